package app.util;

/**
 * FIRST FORM (issue 7 fills it): device fields for the request params.
 */
public class DeviceInfo2 {
    public static String launcher = "";

    public static String serial() {
        return "";
    }

    public static String mac() {
        return "";
    }

    public static String wifiMac() {
        return "";
    }

    public static String versionCode() {
        return "";
    }

    public static String versionName() {
        return "";
    }

    public static String packageName() {
        return "";
    }
}
