package app.util;

import java.util.HashMap;
import java.util.Map;

/**
 * FIRST FORM (issue 7 fills it): language tag to speech recognition code.
 */
public class LanguageCodes {
    public static final Map<String, String> speechLanguageMap = new HashMap<>();
}
