/*
 * "Like": the category list (CategoryFragment) above a list of picks (SubListFragment), both fed
 * by ListLoader.
 */
package gechenghuayin.tingyue3;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.data.Article;
import app.ui.fragment.CategoryFragment;
import app.ui.fragment.SubListFragment;
import app.util.ListLoader;

import java.util.ArrayList;

public class likeactivity extends FragmentActivity {
    /**
     * The list ids given to CategoryFragment and ListLoader: "1" feeds the categories and "2"
     * feeds the picks.
     */
    public static final String CATEGORY_ID = "1";
    public static final String PICKS_ID = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like);
        // Starts from an empty list that is filled in place through its public items, before the
        // fragment is attached.
        SubListFragment picks = new SubListFragment(new ArrayList<Article>());
        // load returns its result directly, so the picks are already there when the fragment is
        // first drawn.
        picks.items.addAll(new ListLoader().load(PICKS_ID, 1));
        // Both replacements go into one transaction and are committed together; commit runs the
        // transaction after onCreate returns.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.like_categories, new CategoryFragment(CATEGORY_ID))
                .replace(R.id.like_picks, picks)
                .commit();
    }
}
