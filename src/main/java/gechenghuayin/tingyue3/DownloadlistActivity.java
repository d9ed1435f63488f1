/*
 * The downloads: one entry per file in the download folder, listed by a DownloadFragment.
 */
package gechenghuayin.tingyue3;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.FileHelper;
import app.model.RecommendItem;
import app.ui.list.DownloadFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The listing lives in a public static field, so other code (the tests among it) reads it without
 * holding the activity.
 */
public class DownloadlistActivity extends BaseActivity {
    /**
     * Starts empty, and each onCreate replaces the whole list rather than adding to it.
     */
    public static List<RecommendItem> downloadItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The folder is read before the page is built, so the listing is already in place when the
        // fragment is created two lines below.
        downloadItems = listDownloads(FileHelper.getDownloadDir(this));
        List<Fragment> pages = new ArrayList<>();
        pages.add(new DownloadFragment());
        showPages(new String[]{getString(R.string.downloads_title)}, pages);
    }

    /**
     * The files of dir by name: the file name as title, its path as audio, its date.
     */
    public static List<RecommendItem> listDownloads(File dir) {
        List<RecommendItem> items = new ArrayList<>();
        File[] files = dir.listFiles();
        // listFiles gives null when dir is missing or is not a folder; an empty list comes back
        // then, never null.
        if (files == null) {
            return items;
        }
        // File order compares path names, so within one folder the entries come out by name: a.wav
        // before b.wav, whatever order they were written in.
        Arrays.sort(files);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (File file : files) {
            // Subfolders are skipped; only plain files become entries.
            if (file.isFile()) {
                RecommendItem item = new RecommendItem();
                item.secondfenlei = file.getName();
                item.threefenlei = file.getName();
                item.yinpin = file.getPath();
                // lastModified is in milliseconds and is formatted as a date in the default time
                // zone.
                item.shijian = format.format(new Date(file.lastModified()));
                // Fields with no source in a file get empty strings rather than null.
                item.miaoshu = "";
                item.renshu = "";
                items.add(item);
            }
        }
        return items;
    }
}
