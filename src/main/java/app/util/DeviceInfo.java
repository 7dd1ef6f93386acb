/*
 * Gathers device and package facts used as request parameters: the default home app's package, the
 * serial, the wired and wireless MAC addresses, and this app's version. Every value comes from
 * Android APIs through the application instance. Each lookup that can fail falls back to a fixed
 * value instead of throwing.
 */
package app.util;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.lanvelor.application.MyApplication;

import java.net.NetworkInterface;

/**
 * 设备信息：请求的通用参数（ParamSigner）及播放请求里的mac。
 */
public class DeviceInfo {
    /** 设备默认桌面（HOME）应用的包名，取不到时为本应用包名；也是ParamSigner签名的key。 */
    public static String launcher = homePackage();

    /**
     * This runs once, when the class is initialised. The application instance must therefore exist
     * before DeviceInfo is first used, and the result is not refreshed if the home app changes
     * later.
     */
    private static String homePackage() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = MyApplication.getInstance().getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null ? info.activityInfo.packageName : packageName();
    }

    public static String serial() {
        try {
            // From Android O the serial comes from Build.getSerial(), which throws
            // SecurityException without the required permission; the deprecated field is returned
            // then.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
        } catch (SecurityException e) {
            return Build.SERIAL;
        }
    }

    /** 有线网卡的mac。 */
    public static String mac() {
        return macOf("eth0");
    }

    public static String wifiMac() {
        return macOf("wlan0");
    }

    private static String macOf(String name) {
        try {
            NetworkInterface ni = NetworkInterface.getByName(name);
            // An interface that does not exist, or that has no hardware address, falls through to
            // the default string below.
            byte[] bytes = ni == null ? null : ni.getHardwareAddress();
            if (bytes != null && bytes.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    // Each byte becomes two uppercase hex digits, a negative byte as its unsigned
                    // value, and the pairs are joined by colons: bytes 0x00, 0x1A and (byte) 0xF0
                    // give "00:1A:F0".
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    public static String versionCode() {
        PackageInfo info = packageInfo();
        // The int versionCode field is returned as decimal text.
        return info == null ? "0" : String.valueOf(info.versionCode);
    }

    public static String versionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String packageName() {
        return MyApplication.getInstance().getPackageName();
    }

    private static PackageInfo packageInfo() {
        try {
            return MyApplication.getInstance().getPackageManager().getPackageInfo(packageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
