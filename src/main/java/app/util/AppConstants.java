/*
 * Collects fixed app-wide values: server URL templates, the host list for upgrade requests,
 * numeric result codes, a runtime permission set and a month-number lookup. Everything is a public
 * static member, so callers read it directly without creating an instance.
 */
package app.util;

import android.Manifest;
import android.annotation.SuppressLint;

@SuppressLint("NewApi")
public class AppConstants {
    public static int appConstant = 17;
    /**
     * The name to resolve is appended directly after the trailing name= parameter.
     */
    public static String dnsResolveUrl = "https://dns.google.com/resolve?name=";
    /**
     * String.format fills the six %s slots in order: host, content, sign, package, version code
     * and gid. adInfoUrl below uses the same order over https.
     */
    public static String marketAppListUrl = "http://%s/bosscms/market/applist?content=%s&sign=%s&pkg=%s&vcode=%s&gid=%s";
    public static String epgUsUrl = "http://epg.tvhost.example/live/us/epg/";
    public static String epgUrl = "http://epg.epgsource.example/live/epg/";
    public static String feedbackUrl = "http://message.feedbackhost.example/FeedbackCms/FeedbackApi/addExceptioninfo.action";
    public static String upgradeUrl = "http://upgrade.tvhost.example/bosscms/support?";
    public static String adInfoUrl = "https://%s/bosscms/ad/info?content=%s&sign=%s&pkg=%s&vcode=%s&gid=%s";

    /**
     * Months are 1-based, so 1 gives Jan and 12 gives Dec, while 0, 13 or any other value gives an
     * empty string.
     */
    public static String monthAbbreviation(int month) {
        switch (month) {
            case 1:
                return "Jan";
            case 2:
                return "Feb";
            case 3:
                return "Mar";
            case 4:
                return "Apr";
            case 5:
                return "May";
            case 6:
                return "Jun";
            case 7:
                return "Jul";
            case 8:
                return "Aug";
            case 9:
                return "Sept";
            case 10:
                return "Oct";
            case 11:
                return "Nov";
            case 12:
                return "Dec";
            default:
                return "";
        }
    }

    /**
     * SharedPrefs.getServerHost falls back to the first entry when no host is stored.
     */
    public static final String[] upgradeHosts = {"upgrade.tvhost.example", "upgrade1.tvhost.example", "upgrade2.tvhost.example", "203.0.113.40:5880"};

    /**
     * The codes are static but not final, so any caller can reassign one for the whole process.
     */
    public static class ResultCodes {
        public static int codeA = 1;
        public static int codeB = 2;
        public static int codeC = 52;
        public static int codeD = 181;
        public static int codeE = 3;
        public static int codeF = 144;
        public static int codeG = 1000;
        public static int codeH = 1001;
    }

    /**
     * Puts the storage read and write permissions in one array with phone-state access, so a
     * single runtime request can cover all three.
     */
    public final static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
}
