package app.util;

/**
 * FIRST FORM (issue 7 fills it).
 */
public class LaunchCounter {
    public static String count() {
        return "0";
    }
}
