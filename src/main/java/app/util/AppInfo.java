/*
 * Holds a package-name string and fixed "ERROR CODE" message texts. All of them are public static
 * and non-final, so any code can read or reassign them.
 */
package app.util;

public class AppInfo {
    public static String packageName = "com.auditv.ai.aitv";

    public static class ErrorMessages {
        public static String errorMinus204 = "ERROR CODE: -204";

        public static String errorMinus203 = "ERROR CODE: -203";

        public static String error1001 = "ERROR CODE: 1001";

        public static String error1002 = "ERROR CODE: 1002";

        public static String errorMinus120 = "ERROR CODE: -120";
    }
}
