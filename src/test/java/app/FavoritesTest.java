/*
 * Robolectric tests for favourites: the FavoriteStore on its own, the favourite button on the main
 * screen, the favourites page in the main pager, and the screen opened from the favourites row.
 * Each test gets a store opened on the test application and closed in tearDown. It also gets a
 * PlayService whose binder answers every bindService, and media sources that report a fixed
 * length, so entries can be played with no real audio. The tests check screen behaviour by reading
 * back through the store what the screens wrote.
 */
package app;

import static gechenghuayin.tingyue3.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.model.RecommendItem;
import app.ui.list.FragmentPagerListAdapter;
import app.ui.list.HistoryFragment;
import app.util.PlayQueue;

import gechenghuayin.tingyue3.ApplicationController;
import gechenghuayin.tingyue3.BendStoreActivity;
import gechenghuayin.tingyue3.FirstImplementionsActivity;
import gechenghuayin.tingyue3.R;
import gechenghuayin.tingyue3.TestSupport;
import gechenghuayin.tingyue3.services.PlayService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class FavoritesTest {
    /**
     * Tests read back through this store what the activities inserted or deleted, so the screens
     * and the test must share the application's storage.
     */
    private FavoriteStore store;
    /**
     * The same instance answers every bindService, so play, isPlaying, items and currentIndex here
     * see the player the screens drive.
     */
    private PlayService service;

    @Before
    public void setUp() {
        // Must run before any playback: without a media info provider, Robolectric's player knows
        // nothing about these sources and cannot prepare them.
        TestSupport.describeAudio();
        service = TestSupport.hostPlayService();
        store = new FavoriteStore(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        store.close();
    }

    /**
     * Fills the three fields the store matches on (title, audio source, count), all as strings.
     */
    private static RecommendItem item(String title, String audio, String count) {
        RecommendItem item = new RecommendItem();
        item.threefenlei = title;
        item.yinpin = audio;
        item.renshu = count;
        return item;
    }

    /**
     * Inserts in index order, so for count 3 the titles end in 0, 1 and 2 and the counts are "0",
     * "1" and "2"; the favourites page test expects row 0 to be the first one inserted.
     */
    private List<RecommendItem> storeItems(int count) {
        List<RecommendItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            items.add(item("收藏" + i, "http://127.0.0.1:18765/files/f" + i + ".wav", String.valueOf(i)));
            store.insert(items.get(i));
        }
        return items;
    }

    @Test
    public void storeMatchesAllThreeFieldsPagesWithinBoundsAndDeletesByTitle() {
        store.insert(item("雨夜读诗", "a.wav", "10"));
        store.insert(item("雨夜读诗", "b.wav", "10"));
        store.insert(item("海边的风", "c.wav", "20"));

        // A match needs all three fields equal: changing only the count (10 to 11) or only the
        // audio fails, and so does a title prefix, so there is no partial or prefix matching.
        assertTrue(store.exists("雨夜读诗", "a.wav", "10"));
        assertFalse(store.exists("雨夜读诗", "a.wav", "11"));
        assertFalse(store.exists("雨夜读诗", "c.wav", "10"));
        assertFalse(store.exists("海边", "c.wav", "20"));

        // With three rows, getPage(offset, limit) gives 2 for (0, 2), only the third row for (2,
        // 10), and an empty list rather than an error for (3, 10), past the end; the rows come
        // back in insertion order.
        assertEquals(2, store.getPage(0, 2).size());
        assertEquals("海边的风", store.getPage(2, 10).get(0).getThreefenlei());
        assertEquals(1, store.getPage(2, 10).size());
        assertEquals(0, store.getPage(3, 10).size());

        // Deleting by title removes both rows with that title, so only the c.wav row is left.
        store.delete("雨夜读诗");
        assertEquals(1, store.getAll().size());
        assertEquals("c.wav", store.getAll().get(0).getYinpin());
    }

    @Test
    public void favouriteButtonStoresTheCurrentEntryOnce() {
        FirstImplementionsActivity activity = Robolectric.buildActivity(FirstImplementionsActivity.class).setup().get();
        List<RecommendItem> queue = new ArrayList<>();
        queue.add(item("清晨的鸟鸣", "http://127.0.0.1:18765/files/a.wav", "1200"));
        queue.add(item("雨夜读诗", "http://127.0.0.1:18765/files/b.wav", "1100"));
        PlayQueue.setQueue(queue);
        // Plays index 1, so the current entry is the second one; idling lets the main looper
        // deliver that state to the activity before the button is pressed.
        service.play(1);
        shadowOf(Looper.getMainLooper()).idle();

        View favourite = activity.findViewById(R.id.mshouchangdiv);
        // The second click on the same current entry must not add a second row; the store is
        // expected to hold exactly one.
        favourite.performClick();
        favourite.performClick();

        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, store.getAll().size());
        assertEquals("雨夜读诗", store.getAll().get(0).getThreefenlei());
    }

    @Test
    public void favouritesPageListsDeletesPagesAndPlays() {
        // The three favourites are stored before the activity is built, so the page's first load
        // sees them.
        storeItems(3);
        FirstImplementionsActivity activity = Robolectric.buildActivity(FirstImplementionsActivity.class).setup().get();
        // Position 2 is the favourites page; idling lets the pager create and attach that fragment
        // before it is fetched from the adapter.
        activity.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        HistoryFragment page = (HistoryFragment) ((FragmentPagerListAdapter) activity.viewPager.getAdapter()).getItem(2);
        // The first load-more fills the list: all three entries, since they fit in one page.
        page.onLoadMore();
        assertEquals(3, page.historyList.size());
        View row = page.recyclerView.getLayoutManager().findViewByPosition(0);
        assertEquals("收藏0", ((TextView) row.findViewById(R.id.content)).getText().toString());
        assertEquals("0", ((TextView) row.findViewById(R.id.renshu)).getText().toString());

        // The delete icon only opens a confirm dialog; the row is removed only when the positive
        // button is clicked, and idling delivers the result.
        row.findViewById(R.id.shanchu).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, page.historyList.size());
        assertEquals(2, store.getAll().size());
        // Deleting row 0 shifts the rest up, so the former second entry is now first.
        assertEquals("收藏1", page.historyList.get(0).getThreefenlei());
        // Row 1 is now the third entry; the wait checks that the service's queue is the page's own
        // list object (reference equality, not just equal contents) and that currentIndex points
        // at the tapped row.
        page.recyclerView.getLayoutManager().findViewByPosition(1).performClick();
        waitFor(() -> service.isPlaying() && PlayQueue.items == page.historyList);
        assertEquals("收藏2", page.historyList.get(service.currentIndex).getThreefenlei());

        // This insert bypasses the page, so only a refresh can show it; the flag is cleared first
        // so the wait sees this refresh finish and not the earlier load.
        store.insert(item("收藏3", "http://127.0.0.1:18765/files/f3.wav", "3"));
        activity.setLoadFinished(false);
        page.recyclerView.refresh();
        waitFor(() -> activity.loadFinished);
        // After the refresh the page holds the store's first page of up to ten, in the same order.
        assertEquals(store.getPage(0, 10).stream().map(RecommendItem::getThreefenlei).toList(),
                page.historyList.stream().map(RecommendItem::getThreefenlei).toList());
        // Four entries fit in one page of ten, so a further load-more finds nothing and the footer
        // shows its finished text.
        page.onLoadMore();
        assertEquals("加载完成", page.loadTextView.getText().toString());
    }

    @Test
    public void favouritesRowOpensTheMainScreenOnItsFavouritesPage() {
        storeItems(2);
        BendStoreActivity activity = Robolectric.buildActivity(BendStoreActivity.class).setup().get();
        // The activity opens on its favourites page with tab 2 in the selected colour, and the
        // application controller's favourite list holds the two stored entries.
        assertEquals(BendStoreActivity.FAVORITES_PAGE, activity.viewPager.getCurrentItem());
        assertEquals(FirstImplementionsActivity.TAB_SELECTED_COLOR, activity.tabs[2].getCurrentTextColor());
        assertEquals(2, ApplicationController.getInstance().getFavoriteList().size());
    }
}
