/*
 * A topic's lists: one list.TopicFragment per topic title in the "data" extra.
 */
package gechenghuayin.tingyue3;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.list.TopicFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Every page is a bare list.TopicFragment; the titles array is the only thing that tells them
 * apart.
 */
public class zhuantiActivity extends BaseActivity {
    public String[] titles;
    public ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers must pass the "data" string array, and its length sets the page count.
        titles = getIntent().getStringArrayExtra("data");
        List<Fragment> pages = new ArrayList<>();
        // One new fragment per title, so pages and titles always have the same length.
        for (int i = 0; i < titles.length; i++) {
            pages.add(new TopicFragment());
        }
        // The pager that showPages returns is kept in the public field.
        viewPager = showPages(titles, pages);
    }
}
