/*
 * Robolectric tests of playback, first on PlayService alone and then through the mini player and
 * the list screens that fill the queue. PlayQueue.items is static and shared by the service, the
 * screens and the tests, so each test starts from an empty queue. The service is hosted before any
 * activity is built, so an activity that binds to it gets this same instance. Every audio source
 * reports 5000 ms, which the duration, time-text and completion checks rely on.
 */
package gechenghuayin.tingyue3.services;

import static gechenghuayin.tingyue3.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;

import app.media.PlayItem;
import app.model.RecommendItem;
import app.player.PlaybackListener;
import app.ui.fragment.HomeFragment;
import app.ui.fragment.PlayerControlFragment;
import app.ui.list.FragmentPagerListAdapter;
import app.ui.list.ItemListFragment;
import app.util.PlayQueue;

import gechenghuayin.tingyue3.FirstImplementionsActivity;
import gechenghuayin.tingyue3.R;
import gechenghuayin.tingyue3.SecFlActivity;
import gechenghuayin.tingyue3.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private PlayService service;

    @Before
    public void setUp() {
        // Hosting the service and describing audio come before the queue is emptied, and all of
        // these come before any test builds an activity that binds.
        TestSupport.startContentServer();
        TestSupport.describeAudio();
        service = TestSupport.hostPlayService();
        // Without this reset, a queue left by an earlier test would carry over, because
        // PlayQueue.items is static.
        PlayQueue.setQueue(new ArrayList<>());
    }

    /**
     * Each entry gets the title "第i首" and its own audio URL, so the assertions can tell entries
     * apart by title or by identity.
     */
    private static List<RecommendItem> queue(int size) {
        List<RecommendItem> items = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            RecommendItem item = new RecommendItem();
            item.threefenlei = "第" + i + "首";
            item.yinpin = "http://127.0.0.1:18765/files/t" + i + ".wav";
            item.renshu = "1";
            items.add(item);
        }
        return items;
    }

    /**
     * play prepares asynchronously, so a test idles the main looper before checking that a track
     * started.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void serviceWrapsThroughTheQueueAndGoesOnWhenATrackEnds() {
        List<PlayItem> heard = new ArrayList<>();
        service.setPlaybackListener(new PlaybackListener() {
            @Override
            public void onTrackChanged(PlayItem item) {
                heard.add(item);
            }

            @Override
            public void onRelease() {
            }
        });
        PlayQueue.setQueue(queue(3));

        // With three entries, play(2) then next() gives (2 + 1) % 3 = 0, and previous() gives (0 -
        // 1 + 3) % 3 = 2.
        service.play(2);
        idle();
        assertTrue(service.isPlaying());
        assertEquals(5000, service.getDuration());
        assertSame(PlayQueue.items.get(2), service.getCurrentItem());
        service.next();
        idle();
        assertEquals(0, service.currentIndex);
        service.previous();
        idle();
        assertEquals(2, service.currentIndex);

        // Idling 5100 ms runs past the 5000 ms track, so completion calls next() and playback
        // moves from 2 to 0. Each prepared track told the listener, so heard reads 2, 0, 2, 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals(0, service.currentIndex);
        assertTrue(service.isPlaying());
        assertEquals(List.of(PlayQueue.items.get(2), PlayQueue.items.get(0), PlayQueue.items.get(2),
                PlayQueue.items.get(0)), heard);
    }

    @Test
    public void miniPlayerFollowsTheTrackAndControlsIt() {
        FirstImplementionsActivity activity = Robolectric.buildActivity(FirstImplementionsActivity.class).setup().get();
        PlayerControlFragment control = activity.getPlayerControl();
        // The queue is set after the activity is built. The control's title still follows the
        // track, because the bound activity hears onTrackChanged.
        PlayQueue.setQueue(queue(3));
        service.play(1);
        idle();

        assertEquals("第1首", control.titleText.getText().toString());
        assertEquals(android.R.drawable.ic_media_pause, shadowOf(control.playButton.getDrawable()).getCreatedFromResId());
        assertEquals(5000, control.progressBar.getMax());
        control.progressBar.setProgress(2000);
        // Seeking to 2000 ms and letting 300 ms pass gives 00:02 against the 5000 ms duration
        // shown as 00:05.
        control.seekBarListener.onStopTrackingTouch(control.progressBar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("00:02/00:05", control.timeText.getText().toString());

        // The track is already prepared, so pause and resume take effect without idling. The icon
        // switches between pause and play to match.
        control.playButton.performClick();
        assertFalse(service.isPlaying());
        assertEquals(android.R.drawable.ic_media_play, shadowOf(control.playButton.getDrawable()).getCreatedFromResId());
        control.playButton.performClick();
        assertTrue(service.isPlaying());
        control.nextButton.performClick();
        idle();
        assertEquals("第2首", control.titleText.getText().toString());
        control.prevButton.performClick();
        idle();
        assertEquals(1, service.currentIndex);

        // After a release the next play press starts the entry again.
        service.stop();
        assertEquals(1, activity.pendingRestart);
        assertEquals(-1, service.resume());
        control.playButton.performClick();
        idle();
        assertTrue(service.isPlaying());
        assertEquals(0, activity.pendingRestart);
    }

    @Test
    public void miniPlayerRefusesWithoutNetworkOrQueue() {
        FirstImplementionsActivity activity = Robolectric.buildActivity(FirstImplementionsActivity.class).setup().get();
        PlayerControlFragment control = activity.getPlayerControl();
        // With an empty queue the play button only shows a toast. With one entry but no active
        // network it shows the network toast and plays nothing.
        control.playButton.performClick();
        assertEquals("请选择播放音乐铃声哦", ShadowToast.getTextOfLatestToast());

        PlayQueue.setQueue(queue(1));
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        control.playButton.performClick();
        assertEquals("网络不给力，检查下网络吧", ShadowToast.getTextOfLatestToast());
        assertFalse(service.isPlaying());
    }

    @Test
    public void listRowsAndTheirButtonsPlayTheirListFromTheTappedEntry() {
        FirstImplementionsActivity main = Robolectric.buildActivity(FirstImplementionsActivity.class).setup().get();
        HomeFragment home = (HomeFragment) ((FragmentPagerListAdapter) main.viewPager.getAdapter()).getItem(0);
        // The home list is not there right after setup, so the test runs the looper until it
        // appears.
        waitFor(() -> home.rootView.findViewById(R.id.tuijianlistview) != null);
        ListView list = home.rootView.findViewById(R.id.tuijianlistview);
        // Tapping row 2 makes the list's entries the queue, so the sizes match, and plays position
        // 2.
        list.performItemClick(list.getChildAt(2), 2, 2);
        waitFor(() -> service.isPlaying());
        assertEquals(list.getCount(), PlayQueue.items.size());
        assertEquals("海边的风", ((RecommendItem) service.getCurrentItem()).getThreefenlei());

        // A row's download button plays that row's entry, here index 1.
        list.getChildAt(1).findViewById(R.id.downloadbutton).performClick();
        waitFor(() -> service.currentIndex == 1 && service.isPlaying());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecFlActivity.class)
                .putExtra("data", new String[]{"寓言"});
        SecFlActivity category = Robolectric.buildActivity(SecFlActivity.class, intent).setup().get();
        ItemListFragment page = (ItemListFragment) ((FragmentPagerListAdapter) category.viewPager.getAdapter()).getItem(0);
        // The category page fills asynchronously, and the extra idle lets the RecyclerView lay out
        // its rows before findViewByPosition.
        waitFor(() -> page.items.size() == 3);
        idle();
        page.recyclerView.getLayoutManager().findViewByPosition(1).performClick();
        // The identity check shows that the page hands over its own list, so a row position is its
        // queue index.
        waitFor(() -> PlayQueue.items == page.items && service.currentIndex == 1 && service.isPlaying());
        page.recyclerView.getLayoutManager().findViewByPosition(0).findViewById(R.id.downloadbutton).performClick();
        waitFor(() -> service.currentIndex == 0 && service.isPlaying());
        // Each screen has its own control, and the category's control shows the title of row 0.
        assertEquals("寓言第1集", category.getPlayerControl().titleText.getText().toString());
    }
}
