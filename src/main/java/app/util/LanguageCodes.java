/*
 * Maps a system language tag to the code the speech recogniser expects. Chinese tags map to
 * Mandarin or Cantonese codes by region.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 系统语言标签 -> 语音识别语言代码。
 */
public class LanguageCodes {
    /**
     * A tag that is not listed gets null from get, so callers need their own fallback.
     */
    public static final Map<String, String> speechLanguageMap = new HashMap<>();

    static {
        speechLanguageMap.put("zh-CN", "cmn-Hans-CN");
        speechLanguageMap.put("zh-TW", "cmn-Hant-TW");
        speechLanguageMap.put("zh-HK", "yue-Hant-HK");
        speechLanguageMap.put("en-US", "en-US");
        speechLanguageMap.put("en-GB", "en-GB");
        speechLanguageMap.put("ja-JP", "ja-JP");
        speechLanguageMap.put("ko-KR", "ko-KR");
    }
}
