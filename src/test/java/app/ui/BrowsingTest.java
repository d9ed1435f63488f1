/*
 * Robolectric tests for browsing: the home page's category grid and recommended list, a category
 * screen with paged loading and pull-down refresh, a topic's pages, and a failed list request.
 * Each test starts the content server and hosts the play service before any screen is built. Loads
 * are asynchronous, so each check waits on the main looper until a list reaches its expected size
 * or a loaded or refreshing flag changes. page() reaches into whichever pager an activity owns.
 */
package app.ui;

import static gechenghuayin.tingyue3.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.model.RecommendItem;
import app.ui.fragment.HomeFragment;
import app.ui.list.FragmentPagerListAdapter;
import app.ui.list.ItemListFragment;
import app.ui.list.TopicFragment;
import app.util.ListRequester;

import gechenghuayin.tingyue3.FirstImplementionsActivity;
import gechenghuayin.tingyue3.R;
import gechenghuayin.tingyue3.SecFlActivity;
import gechenghuayin.tingyue3.TestSupport;
import gechenghuayin.tingyue3.zhuantiActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {
    /**
     * The category names the home grid is expected to show, in order; the grid's count and the
     * data array passed to the category screen are both compared with this list.
     */
    private static final String[] CATEGORIES = {"生活", "寓言", "读书", "小说", "故事"};

    @Before
    public void setUp() {
        TestSupport.startContentServer();
        TestSupport.hostPlayService();
    }

    private FirstImplementionsActivity mainScreen() {
        return Robolectric.buildActivity(FirstImplementionsActivity.class).setup().get();
    }

    /**
     * Any activity that is neither SecFlActivity nor zhuantiActivity is cast to
     * FirstImplementionsActivity, so passing another type throws ClassCastException.
     */
    private static Object page(android.app.Activity activity, int position) {
        androidx.viewpager.widget.ViewPager pager = activity instanceof SecFlActivity
                ? ((SecFlActivity) activity).viewPager : activity instanceof zhuantiActivity
                ? ((zhuantiActivity) activity).viewPager : ((FirstImplementionsActivity) activity).viewPager;
        return ((FragmentPagerListAdapter) pager.getAdapter()).getItem(position);
    }

    @Test
    public void homeFillsItsGridWithRecommendedCategoriesAndItsListWithLizhi() {
        FirstImplementionsActivity activity = mainScreen();
        HomeFragment home = (HomeFragment) page(activity, 0);
        // The recommended list is only found once home has finished loading, so the test waits on
        // it before checking anything else.
        waitFor(() -> home.rootView.findViewById(R.id.tuijianlistview) != null);

        GridView grid = home.rootView.findViewById(R.id.mshare_grroup);
        assertEquals(CATEGORIES.length, grid.getAdapter().getCount());
        ListView list = home.rootView.findViewById(R.id.tuijianlistview);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("荔枝", ((TextView) home.rootView.findViewById(R.id.mtextView)).getText().toString());
        // The main screen's loading view is expected to be hidden once home has loaded.
        assertEquals(View.GONE, activity.findViewById(R.id.main_loading).getVisibility());

        // Tapping grid item 1 starts SecFlActivity with that position and the whole category
        // array, not just the tapped name.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecFlActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("position", -1));
        assertEquals(List.of(CATEGORIES), List.of(opened.getStringArrayExtra("data")));
    }

    @Test
    public void withoutNetworkHomeTapsOnlyToast() {
        FirstImplementionsActivity activity = mainScreen();
        HomeFragment home = (HomeFragment) page(activity, 0);
        waitFor(() -> home.rootView.findViewById(R.id.tuijianlistview) != null);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes both taps below take the offline path.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        GridView grid = home.rootView.findViewById(R.id.mshare_grroup);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ListView list = home.rootView.findViewById(R.id.tuijianlistview);
        list.performItemClick(list.getChildAt(0), 0, 0);

        assertNull(shadowOf(activity).getNextStartedActivity());
        // Each offline tap shows one toast and starts nothing, so two taps give exactly two
        // toasts.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("网络不给力，检查下网络吧", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoryPageLoadsItsFirstPageThenTheNextAtTheEnd() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecFlActivity.class)
                .putExtra("data", CATEGORIES).putExtra("position", 0);
        SecFlActivity activity = Robolectric.buildActivity(SecFlActivity.class, intent).setup().get();
        ItemListFragment list = (ItemListFragment) page(activity, 0);
        // The first page holds ten of the category's twelve entries.
        waitFor(() -> list.items.size() == 10);

        assertTrue(activity.loaded);
        View row = list.recyclerView.getLayoutManager().findViewByPosition(0);
        assertEquals("生活第1集", ((TextView) row.findViewById(R.id.itemtitle)).getText().toString());
        assertEquals("生活频道的第1段音频", ((TextView) row.findViewById(R.id.itemmiaosu)).getText().toString());
        assertEquals("300", ((TextView) row.findViewById(R.id.itemrenshu)).getText().toString());
        assertEquals("2026-11-01", ((TextView) row.findViewById(R.id.itemriqi)).getText().toString());

        // Reaching the footer after the tenth row asks for the page at offset 10: the category's
        // last two entries.
        list.recyclerView.smoothScrollToPosition(10);
        // Twelve in total means the second page was appended, not swapped in; every entry belongs
        // to the opened category.
        waitFor(() -> list.items.size() == 12);
        assertEquals("生活第12集", list.items.get(11).getThreefenlei());
        for (RecommendItem item : list.items) {
            assertEquals("生活", item.getSecondfenlei());
        }

        // A pull-down shows the first page in place of the rows already there.
        activity.setLoaded(false);
        // The loaded flag is cleared first so the wait sees this refresh finish; ten rows, not
        // twelve or twenty-two, show the first page replaced the list.
        list.recyclerView.refresh();
        waitFor(() -> activity.loaded);
        assertEquals(10, list.items.size());
    }

    @Test
    public void topicGridOpensTheTopicWhosePagesLoadItsEntries() {
        FirstImplementionsActivity main = mainScreen();
        // The fully qualified name is needed because the imported TopicFragment is a different
        // class, used for the topic screen's pages.
        app.ui.fragment.TopicFragment topics = (app.ui.fragment.TopicFragment) page(main, 1);
        GridView grid = topics.getView().findViewById(R.id.galv_grroup);
        assertEquals(8, grid.getAdapter().getCount());
        // Tapping grid item 2 opens the topic screen, and the asserts below show the pager starts
        // on page 2, the tapped topic.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(zhuantiActivity.class.getName(), opened.getComponent().getClassName());

        zhuantiActivity activity = Robolectric.buildActivity(zhuantiActivity.class, opened).setup().get();
        assertEquals("松弛人生", activity.titles[activity.viewPager.getCurrentItem()]);
        TopicFragment list = (TopicFragment) page(activity, 2);
        // This topic has two entries, so a single page holds all of them.
        waitFor(() -> list.items.size() == 2);
        assertEquals("松弛人生·其1", list.items.get(0).getThreefenlei());
        list.onLoadMore();
        // refreshing is set first so the wait sees this refresh end; the list still has two
        // entries after both the load-more and the refresh, so neither added rows.
        activity.setRefreshing(true);
        list.listView.refresh();
        waitFor(() -> !activity.refreshing);
        assertEquals(2, list.items.size());
        assertEquals("松弛人生", ((TextView) activity.findViewById(R.id.pager_title)).getText().toString());
    }

    @Test
    public void aRejectedRequestReportsAFailedLoad() {
        List<String> heard = new ArrayList<>();
        ListRequester requester = new ListRequester(RuntimeEnvironment.getApplication());
        requester.setCallback(new ListRequester.LoadCallback() {
            @Override
            public void onFirstPageLoaded(List<RecommendItem> items) {
                heard.add("first");
            }

            @Override
            public void onNextPageLoaded(List<RecommendItem> items) {
                heard.add("next");
            }

            @Override
            public void onLoadFailed() {
                heard.add("failed");
            }
        });
        // With these arguments the server rejects the request, and the callback is expected to get
        // onLoadFailed only, with no page callback before or after it.
        requester.loadNextPage("", "生活", "", "9", "0");
        // The callback arrives through the main looper, so waitFor must idle it until something is
        // heard.
        waitFor(() -> !heard.isEmpty());
        assertEquals(List.of("failed"), heard);
    }
}
