/*
 * Checks that the manifest's launcher intent names FirstImplementionsActivity, and that the screen
 * built from that intent has four pages in a fixed order, each with a visible labelled tab and
 * with the mini player's controls shown. Tapping the last tab must select page 3, give that tab
 * the selected colour and leave the play service bound. The play service is hosted before the
 * activity is built so its bindService gets a binder.
 */
package gechenghuayin.tingyue3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import app.ui.fragment.HomeFragment;
import app.ui.fragment.MeFragment;
import app.ui.fragment.TopicFragment;
import app.ui.list.FragmentPagerListAdapter;
import app.ui.list.HistoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherShowsFourPagesTheirBarAndTheMiniPlayer() {
        // Must come before the activity is built; without it, the bind made at creation has no
        // binder and playService stays null.
        TestSupport.hostPlayService();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(FirstImplementionsActivity.class.getName(), launch.getComponent().getClassName());

        FirstImplementionsActivity activity = Robolectric.buildActivity(FirstImplementionsActivity.class, launch).setup().get();

        FragmentPagerListAdapter pages = (FragmentPagerListAdapter) activity.viewPager.getAdapter();
        assertEquals(4, pages.getCount());
        assertTrue(pages.getItem(0) instanceof HomeFragment);
        assertTrue(pages.getItem(1) instanceof TopicFragment);
        assertTrue(pages.getItem(2) instanceof HistoryFragment);
        assertTrue(pages.getItem(3) instanceof MeFragment);
        String[] labels = {"首页", "专题", "收藏", "我的"};
        // Tabs are indexed like pages, so tab i must carry the label of page i.
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], activity.tabs[i].getText().toString());
            assertTrue(activity.tabs[i].isShown());
        }
        assertTrue(activity.findViewById(R.id.iv_play).isShown());
        assertTrue(activity.findViewById(R.id.play_progress).isShown());

        // A tab click moves the pager itself, not just the tab colour.
        activity.tabs[3].performClick();
        assertEquals(3, activity.viewPager.getCurrentItem());
        assertEquals(FirstImplementionsActivity.TAB_SELECTED_COLOR, activity.tabs[3].getCurrentTextColor());
        assertNotNull(activity.playService);
    }
}
