/*
 * The list the player plays from. Callers hand it the very list their screen shows, so a row's
 * position is its queue index.
 */
package app.util;

import app.model.RecommendItem;

import java.util.ArrayList;
import java.util.List;

public class PlayQueue {
    public static List<RecommendItem> items = new ArrayList<>();

    public static void setQueue(List<RecommendItem> list) {
        items = list;
    }
}
