/*
 * Formats millisecond durations as minutes and seconds for display.
 */
package app.util;

import java.util.Locale;

public class TimeFormatter {

    /**
     * Milliseconds as "mm:ss": 65000 gives "01:05".
     */
    public static String format(int ms) {
        // Leftover milliseconds are dropped, so 65999 also gives 01:05.
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
