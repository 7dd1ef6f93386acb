package app.util;

import com.lanvelor.model.AdInfo;

import java.util.List;

/**
 * FIRST FORM (issue 4 fills it): loads the ad list and posts a sticky AdInfo.
 */
public class AdManager {
    private static AdManager instance;
    private List<AdInfo> adInfoList;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void load() {
    }

    public List<AdInfo> getAdInfoList() {
        return adInfoList;
    }
}
