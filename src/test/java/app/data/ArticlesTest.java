/*
 * Robolectric tests for article lists and the like page, against the content server started before
 * each test. The article screen is chosen by two preference keys, a grade and a search text.
 * articlesFor writes both before building the activity, and the like page writes the same keys
 * before starting that screen. The ListLoader test pins down paging by ten with page numbers
 * starting at 1.
 */
package app.data;

import static gechenghuayin.tingyue3.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.fragment.CategoryFragment;
import app.ui.fragment.SongItem;
import app.ui.fragment.SubListFragment;
import app.util.ListLoader;
import app.util.PrefsHelper;

import gechenghuayin.tingyue3.Autolistactivity;
import gechenghuayin.tingyue3.R;
import gechenghuayin.tingyue3.TestSupport;
import gechenghuayin.tingyue3.likeactivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    @Before
    public void setUp() {
        TestSupport.startContentServer();
    }

    /**
     * A search value of "0" gives the whole grade's list; it is also the value the like page
     * writes when a category is picked.
     */
    private static Autolistactivity articlesFor(String grade, String search) {
        PrefsHelper.putString("cur_nianji", grade);
        PrefsHelper.putString("cur_search", search);
        return Robolectric.buildActivity(Autolistactivity.class).setup().get();
    }

    @Test
    public void articlesOfAGradeListTheirTitlesAndATapShowsTheContent() {
        Autolistactivity activity = articlesFor("三年级", "0");
        // Articles load asynchronously, so the test drives the main looper until all three for
        // this grade have arrived.
        waitFor(() -> activity.articles.size() == 3);
        ListView list = activity.findViewById(R.id.autolist);
        // Robolectric does not lay out the ListView by itself; populateItems creates its rows so
        // getChildAt(0) exists.
        shadowOf(list).populateItems();
        assertEquals("我的妈妈", ((TextView) list.getChildAt(0).findViewById(R.id.itemNameList)).getText().toString());

        shadowOf(list).performItemClick(0);
        // The content dialog is only created once the tapped article's content has loaded, so the
        // test waits for it before reading the message.
        waitFor(() -> activity.contentDialog != null);
        assertEquals("我的妈妈很勤劳，每天早早起床做饭。",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void searchTextNarrowsTheList() {
        Autolistactivity searched = articlesFor("三年级", "果园");
        // With this search text only one of the grade's articles remains in the adapter.
        waitFor(() -> searched.adapter.getCount() == 1);
        assertEquals("秋天的果园", searched.articles.get(0).getBiaoti());
    }

    @Test
    public void listLoaderPagesACategoryByTen() {
        // Category "1" has twelve entries: page 1 gives entries 1 to 10, page 2 gives entries 11
        // and 12, and page 3 gives an empty list rather than failing; image paths come back as
        // absolute content server URLs.
        List<SongItem> first = new ListLoader().load("1", 1);
        List<SongItem> second = new ListLoader().load("1", 2);
        assertEquals(10, first.size());
        assertEquals("一年级", first.get(0).getName());
        assertEquals(2, second.size());
        assertEquals("高三", second.get(1).getName());
        assertTrue(second.get(0).getImages().startsWith("http://127.0.0.1:18765/files/"));
        assertEquals(0, new ListLoader().load("1", 3).size());
    }

    @Test
    public void likePageListsCategoriesAndPicksThatOpenTheirArticles() {
        // recreate() rebuilds the activity once after setup, so the fragments checked are the ones
        // present after a configuration change.
        likeactivity activity = Robolectric.buildActivity(likeactivity.class).setup().recreate().get();
        CategoryFragment categories = (CategoryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.like_categories);
        assertEquals(10, categories.listView.getAdapter().getCount());
        // Picking category 2 writes its grade and search "0" to preferences, then starts the
        // article list.
        shadowOf(categories.listView).performItemClick(2);
        assertEquals("三年级", PrefsHelper.getString("cur_nianji"));
        assertEquals("0", PrefsHelper.getString("cur_search"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Autolistactivity.class.getName(), opened.getComponent().getClassName());

        SubListFragment picks = (SubListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.like_picks);
        ListView pickList = picks.getView().findViewById(R.id.ListView1);
        assertEquals(6, pickList.getAdapter().getCount());
        // The last of the six picks sets its own grade and also opens the article list.
        shadowOf(pickList).performItemClick(5);
        assertEquals("高一", PrefsHelper.getString("cur_nianji"));
        assertEquals(Autolistactivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
