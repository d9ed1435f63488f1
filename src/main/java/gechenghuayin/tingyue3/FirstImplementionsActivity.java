/*
 * The main screen: Home, Topics, Favourites and Me in a ViewPager, a bottom bar of their four
 * labels, and the mini player above the bar.
 */
package gechenghuayin.tingyue3;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.fragment.HomeFragment;
import app.ui.fragment.MeFragment;
import app.ui.fragment.TopicFragment;
import app.ui.list.FragmentPagerListAdapter;
import app.ui.list.HistoryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * BendStoreActivity reuses all of this setup and only moves the pager after super.onCreate, so any
 * field it touches must already be set here.
 */
public class FirstImplementionsActivity extends BaseActivity {
    /**
     * Colour of unselected labels; the selected one is the opaque red below.
     */
    public static final int TAB_COLOR = Color.DKGRAY;
    public static final int TAB_SELECTED_COLOR = Color.rgb(0xE0, 0x40, 0x40);

    /**
     * Public so that subclasses can change page; it is null until onCreate has run.
     */
    public ViewPager viewPager;
    public TextView[] tabs;
    /**
     * Both flags are written only through the setters below and are not read anywhere in this
     * class.
     */
    public boolean listPrepared;
    public boolean loadFinished;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loadingView = findViewById(R.id.main_loading);
        // The order here must match the fragment order below, because tab i selects page i.
        tabs = new TextView[]{findViewById(R.id.tab_home), findViewById(R.id.tab_topic),
                findViewById(R.id.tab_favorite), findViewById(R.id.tab_me)};

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new TopicFragment());
        fragments.add(new HistoryFragment());
        fragments.add(new MeFragment());
        viewPager = findViewById(R.id.main_pager);
        // A limit equal to the page count keeps all four fragments alive off screen, so switching
        // tabs does not recreate them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentPagerListAdapter(fragments, getSupportFragmentManager()));
        // Swipes recolour the labels through this listener, and tab clicks reach it too through
        // setCurrentItem, so both paths share selectTab.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local so that each listener captures its own page index.
            final int page = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
        }
        // The pager starts on page 0 without a selection change, so its label is coloured here.
        selectTab(0);
    }

    /**
     * Colours exactly one label; a position outside 0 to 3 leaves all four in the unselected
     * colour.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == position ? TAB_SELECTED_COLOR : TAB_COLOR);
        }
    }

    public void showLoading(boolean show) {
        // GONE rather than INVISIBLE, so the hidden view takes no space.
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setListPrepared(boolean prepared) {
        listPrepared = prepared;
    }

    public void setLoadFinished(boolean finished) {
        loadFinished = finished;
    }
}
