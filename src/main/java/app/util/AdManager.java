/*
 * Loads the ad list on a new background thread each time load is called. The thread builds the
 * signed common parameters, fills the ad URL with the saved server host and the app's identity,
 * parses the JSON array and posts its first element as a sticky EventBus event. getAdInfoList
 * returns the last parsed list, which is null before any load has parsed one.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvelor.application.MyApplication;
import com.lanvelor.model.AdInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Map;

/**
 * The ad list from the ad service on the server host. load() fetches it in the background, keeps
 * it and posts a sticky AdInfo, so a screen registered later still refreshes its ad text.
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
        // The host is read on the calling thread, before the background thread starts.
        final String host = new SharedPrefs(MyApplication.getInstance()).getServerHost();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = ParamSigner.buildCommonParams();
                    String content = ParamSigner.getInstance().buildEncodedQuery(params);
                    String url = String.format(AppConstants.adInfoUrl, host, content, params.get("sign"),
                            DeviceInfo.packageName(), DeviceInfo.versionCode(), AppConstants.appConstant);
                    adInfoList = new Gson().fromJson(Catalog.fetch(url), new TypeToken<List<AdInfo>>() {
                    }.getType());
                    // An empty list makes get(0) throw, which the catch below logs like a network
                    // or parse failure. The list itself has already been stored by then.
                    EventBus.getDefault().postSticky(adInfoList.get(0));
                } catch (Exception e) {
                    // Failures are only logged and no event is posted, so subscribers keep
                    // whatever sticky AdInfo they last received.
                    Logger.getInstance().info("ad load failed: " + e);
                }
            }
        }).start();
    }

    public List<AdInfo> getAdInfoList() {
        return adInfoList;
    }
}
