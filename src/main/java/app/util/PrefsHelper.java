/*
 * String values in the "PrefStore" preferences; a missing key reads as "".
 */
package app.util;

import gechenghuayin.tingyue3.ApplicationController;

public class PrefsHelper {

    public static String getString(String key) {
        return ApplicationController.getPreferences().getString(key, "");
    }

    public static void putString(String key, String value) {
        ApplicationController.getPreferences().edit().putString(key, value).commit();
    }
}
