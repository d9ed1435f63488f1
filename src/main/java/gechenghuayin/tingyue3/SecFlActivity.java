/*
 * A home category's lists: one ItemListFragment per category name in the "data" extra.
 */
package gechenghuayin.tingyue3;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.list.ItemListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Each page is a bare ItemListFragment; the names array is the only thing that tells the pages
 * apart.
 */
public class SecFlActivity extends BaseActivity {
    public String[] categories;
    public ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers must pass the "data" string array, and its length sets the page count.
        categories = getIntent().getStringArrayExtra("data");
        List<Fragment> pages = new ArrayList<>();
        // One new fragment per name, so pages and names always have the same length.
        for (int i = 0; i < categories.length; i++) {
            pages.add(new ItemListFragment());
        }
        // The pager that showPages returns is kept in the public field.
        viewPager = showPages(categories, pages);
    }
}
