/*
 * Wraps one private SharedPreferences file, Aplayer_Shared, which each call opens from the context
 * given to the constructor. String getters and all put methods catch exceptions and report failure
 * as an empty string or false. getInt and getLong instead let a type mismatch reach the caller.
 * getSpeechLanguage and getServerHost add defaults: a stored value wins, otherwise they use a
 * value derived from the system locale or the first upgrade host.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.lanvelor.application.MyApplication;

import java.util.Locale;

public class SharedPrefs {

    private Context mContext;

    public SharedPrefs(Context mContext) {
        this.mContext = mContext;
    }

    public String getString(String key) {
        String defValue = "";
        try {
            // Mode 0 is Context.MODE_PRIVATE, and a missing key reads as the empty string.
            SharedPreferences sharedPreferences = this.mContext.getSharedPreferences("Aplayer_Shared", 0);
            return sharedPreferences.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    public String getString(String key, String defValue) {
        try {
            SharedPreferences sharedPreferences = this.mContext.getSharedPreferences("Aplayer_Shared", 0);
            return sharedPreferences.getString(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure this returns the empty string, not defValue.
            return "";
        }
    }


    public String getSpeechLanguage() {
        try {
            SharedPreferences sharedPreferences = this.mContext.getSharedPreferences("Aplayer_Shared", 0);
            String string = sharedPreferences.getString("speech_recognition_language_new", "");
            if (TextUtils.isEmpty(string)) {
                // With nothing stored, the system language tag is looked up in the speech-language
                // map, and en-US is used when the tag is absent.
                if (LanguageCodes.speechLanguageMap.containsKey(getSystemLanguageTag())) {
                    return LanguageCodes.speechLanguageMap.get(getSystemLanguageTag());
                }
                return "en-US";
            }
            return string;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public Boolean putString(String key, String value) {
        try {
            SharedPreferences sharedPreferences = this.mContext.getSharedPreferences("Aplayer_Shared", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            // apply writes to disk asynchronously, so true means the in-memory edit was accepted,
            // not that the file write finished.
            editor.apply();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取当前系统的首选语言的语言标签.
     *
     * @return 系统首选语言的语言标签
     */
    public String getSystemLanguageTag() {
        Locale locale;
        // From API 24 the configuration holds a locale list whose first entry is the preferred
        // one, while older versions expose a single locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = MyApplication.getInstance().getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = MyApplication.getInstance().getResources().getConfiguration().locale;
        }
        // toLanguageTag gives the hyphenated form, such as en-US, which is the form the
        // speech-language map is queried with.
        return locale.toLanguageTag();
    }

    /**
     * The host every request goes to; a run points it at its own server.
     */
    public String getServerHost() {
        return getString("server_host", AppConstants.upgradeHosts[0]);
    }

    public int getInt(String key, int defValue) {
        // There is no try block here, so a value stored under key with another type makes getInt
        // throw ClassCastException to the caller.
        SharedPreferences sharedPreferences = this.mContext.getSharedPreferences("Aplayer_Shared", 0);
        return sharedPreferences.getInt(key, defValue);
    }

    public long getLong(String key) {
        SharedPreferences sharedPreferences = this.mContext.getSharedPreferences("Aplayer_Shared", 0);
        // A missing key reads as 0.
        return sharedPreferences.getLong(key, 0);
    }

    public boolean putInt(String key, int value) {
        try {
            SharedPreferences sharedPreferences = this.mContext.getSharedPreferences("Aplayer_Shared", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(key, value);
            editor.apply();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean putLong(String key, long value) {
        try {
            SharedPreferences sharedPreferences = this.mContext.getSharedPreferences("Aplayer_Shared", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(key, value);
            editor.apply();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
