/*
 * The SongItems bundled with the app in assets/songlist.tsv, one per line with the tab-separated
 * columns indexid, fenlei, wcategory, downurl, images, name and cateid; load gives one category's
 * entries ten a page, pages counted from 1. An image path that starts with "/" is on the content
 * server.
 */
package app.util;

import android.content.Context;

import app.ui.fragment.SongItem;

import gechenghuayin.tingyue3.ApplicationController;
import gechenghuayin.tingyue3.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ListLoader {
    public static final int PAGE_SIZE = 10;

    public List<SongItem> load(String cateid, int page) {
        Context context = ApplicationController.getInstance();
        String server = context.getString(R.string.s_url_server);
        List<SongItem> matches = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open("songlist.tsv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.split("\t", -1);
                if (f.length == 7 && f[6].equals(cateid)) {
                    String images = f[4].startsWith("/") ? server + f[4] : f[4];
                    matches.add(new SongItem(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]),
                            f[3], images, f[5], Integer.parseInt(f[6])));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("songlist.tsv is missing from the assets", e);
        }
        int from = Math.min((page - 1) * PAGE_SIZE, matches.size());
        return new ArrayList<>(matches.subList(from, Math.min(from + PAGE_SIZE, matches.size())));
    }
}
