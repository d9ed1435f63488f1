/*
 * Robolectric tests run the download flow end to end. They check that a file is saved or a failure
 * is toasted, that the mini player's download and share buttons depend on the stored permission
 * flag, that the permission page stores that flag only when everything is granted, and that the
 * downloads screen lists, plays and sets a notification ringtone. Before each test, setUp starts
 * the content server, describes the audio, hosts a PlayService and registers external storage.
 * Background work is awaited through waitFor, which polls a condition. An in-memory media store
 * records inserted paths, so the ringtone URI can be checked against the id it was given.
 */
package app;

import static gechenghuayin.tingyue3.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import app.model.RecommendItem;
import app.ui.list.DownloadFragment;
import app.ui.list.FragmentPagerListAdapter;
import app.util.DownloadManager;
import app.util.PlayQueue;
import app.util.PrefsHelper;

import gechenghuayin.tingyue3.DownloadlistActivity;
import gechenghuayin.tingyue3.FirstImplementionsActivity;
import gechenghuayin.tingyue3.R;
import gechenghuayin.tingyue3.TestSupport;
import gechenghuayin.tingyue3.Tishiactivity;
import gechenghuayin.tingyue3.services.PlayService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * The saved file takes its name from the URL's last segment, which is why the tests look for
     * saved("lizhi1.wav").
     */
    private static final String AUDIO = "http://127.0.0.1:18765/files/lizhi1.wav";
    /**
     * The same two permissions Tishiactivity asks for, written out so that each result array
     * handed back has two matching entries.
     */
    private static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private Application app;
    /**
     * Hosted in setUp; the downloads test reads its playing state and its current index.
     */
    private PlayService service;

    /** The host's media store: audio rows in memory, found again by their file path. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * A row's id is its position plus one, so the first path inserted has id 1, the same
         * number insert puts on its URI.
         */
        private final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the two columns; selection is not read, and args[0] must hold the path being
            // looked up.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data"});
            for (int i = 0; i < paths.size(); i++) {
                // A path inserted twice matches twice and gives two rows with different ids.
                if (paths.get(i).equals(args[0])) {
                    cursor.addRow(new Object[]{i + 1, paths.get(i)});
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString("_data"));
            // Appends the new count to the URI, so the first insert returns an id of 1.
            return Uri.withAppendedPath(uri, String.valueOf(paths.size()));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Delete and update change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        TestSupport.startContentServer();
        TestSupport.describeAudio();
        service = TestSupport.hostPlayService();
        app = RuntimeEnvironment.getApplication();
        // Registers an external directory, so the app's download folder has somewhere to live.
        ShadowEnvironment.addExternalDir("sdcard");
    }

    /**
     * The expected location of a download, by file name, inside the app's download folder.
     */
    private File saved(String name) {
        return new File(FileHelper.getDownloadDir(app), name);
    }

    @Test
    public void downloadSavesTheFileOrSaysItFailed() {
        // The download runs in the background, so the test polls until the toast shows the title
        // followed by the completion text.
        new DownloadManager(app).download(AUDIO, "海边的风");
        waitFor(() -> "海边的风 下载完成".equals(ShadowToast.getTextOfLatestToast()));
        // 8044 bytes is the full size of the served file, so a partly written file fails here.
        assertEquals(8044, saved("lizhi1.wav").length());

        // The server has no such path; the failure toast is built from the title in the same way,
        // and no file is left behind.
        new DownloadManager(app).download("http://127.0.0.1:18765/files/missing.mp3", "不存在");
        waitFor(() -> "不存在 下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(saved("missing.mp3").exists());
    }

    @Test
    public void miniPlayerDownloadAndShareWaitForThePermissionThenSaveAndOffer() {
        // setup runs create, start and resume, so the mini player's views exist.
        FirstImplementionsActivity activity = Robolectric.buildActivity(FirstImplementionsActivity.class).setup().get();
        RecommendItem item = new RecommendItem();
        item.threefenlei = "清晨的鸟鸣";
        item.yinpin = AUDIO;
        List<RecommendItem> queue = new ArrayList<>();
        queue.add(item);
        // A one-entry queue, so the mini player's current item is this entry.
        PlayQueue.setQueue(queue);

        // Without the stored flag, download opens the permission page with the audio and title as
        // extras and saves nothing yet.
        activity.findViewById(R.id.mxiazaidiv).performClick();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(Tishiactivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(AUDIO, ask.getStringExtra("yinpin"));
        assertEquals("清晨的鸟鸣", ask.getStringExtra("content"));
        assertFalse(saved("lizhi1.wav").exists());

        // With the flag already set, share downloads at once behind a progress dialog and then
        // offers the file.
        PrefsHelper.putString("huoququanxian", "1");
        activity.findViewById(R.id.mfenxiangdiv).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The dialog closes when the download ends, and the chooser is started only after that.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser carries the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/mpeg", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI from the app's FileProvider authority, not a file path.
        assertEquals("gechenghuayin.tingyue3.fileprovider", stream.getAuthority());
        assertTrue(saved("lizhi1.wav").exists());
    }

    @Test
    public void permissionPageDownloadsOnlyOnceGranted() {
        Intent intent = new Intent(app, Tishiactivity.class).putExtra("yinpin", AUDIO).putExtra("content", "清晨的鸟鸣");
        Tishiactivity activity = Robolectric.buildActivity(Tishiactivity.class, intent).setup().get();
        activity.findViewById(R.id.tishi_allow).performClick();
        // Allow only sends the request; nothing else happens until a result is delivered.
        assertEquals(Tishiactivity.REQUEST_STORAGE, shadowOf(activity).getLastRequestedPermission().requestCode);

        int denied = PackageManager.PERMISSION_DENIED;
        // The result is delivered by hand: with two denials the flag stays empty and the page
        // stays open.
        activity.onRequestPermissionsResult(Tishiactivity.REQUEST_STORAGE, STORAGE, new int[]{denied, denied});
        assertEquals("", PrefsHelper.getString("huoququanxian"));
        assertFalse(activity.isFinishing());

        // The app really holds the permissions from here on, matching the granted results
        // delivered next.
        shadowOf(app).grantPermissions(STORAGE);
        int granted = PackageManager.PERMISSION_GRANTED;
        activity.onRequestPermissionsResult(Tishiactivity.REQUEST_STORAGE, STORAGE, new int[]{granted, granted});
        assertEquals("1", PrefsHelper.getString("huoququanxian"));
        // The download started inside onRequestPermissionsResult finishes on its own, after the
        // activity has already called finish.
        waitFor(() -> saved("lizhi1.wav").exists() && "清晨的鸟鸣 下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadsListTheFolderPlayAndSetARingtoneAfterTheSettingsScreens() throws IOException {
        // Two 16-byte files written b first, so the listing has to reorder them by name.
        FileHelper.getDownloadDir(app).mkdirs();
        for (String name : new String[]{"b.wav", "a.wav"}) {
            try (FileOutputStream out = new FileOutputStream(saved(name))) {
                out.write(new byte[16]);
            }
        }
        // The in-memory media store is registered under the authority "media", which the ringtone
        // step inserts into and queries.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        DownloadlistActivity activity = Robolectric.buildActivity(DownloadlistActivity.class).setup().get();
        // The sort puts a.wav first; b.wav follows with its full path as the audio.
        assertEquals("a.wav", DownloadlistActivity.downloadItems.get(0).getSecondfenlei());
        assertEquals(saved("b.wav").getPath(), DownloadlistActivity.downloadItems.get(1).getYinpin());
        // The single page's fragment is taken from the pager's adapter at index 0.
        DownloadFragment page = (DownloadFragment) ((FragmentPagerListAdapter)
                ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.pager)).getAdapter()).getItem(0);
        // The fragment fills its own rows asynchronously, so the test waits for both.
        waitFor(() -> page.items.size() == 2);
        // The test clears loaded and then refreshes, to check that a reload sets loaded again and
        // still leaves exactly two rows, with no duplicates.
        activity.setLoaded(false);
        page.recyclerView.refresh();
        waitFor(() -> activity.loaded);
        assertEquals(2, page.items.size());
        // Runs pending main-thread work so the rows are laid out before findViewByPosition.
        shadowOf(Looper.getMainLooper()).idle();

        View row = page.recyclerView.getLayoutManager().findViewByPosition(1);
        row.performClick();
        // Clicking row 1 makes the page's own list the play queue (the same instance) and plays
        // index 1.
        waitFor(() -> service.isPlaying() && PlayQueue.items == page.items && service.currentIndex == 1);

        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Both special accesses are denied first, so the button walks through the settings screens
        // in order: write settings before all-files access.
        ops.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        ops.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        View settings = row.findViewById(R.id.settingtubutton);
        settings.performClick();
        // With write settings denied, the button opens the write-settings screen and nothing more.
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        ops.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        settings.performClick();
        // Once write settings is allowed, all-files access is asked for next.
        assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", shadowOf(activity).getNextStartedActivity().getAction());
        ops.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // With both allowed, the button opens a confirmation dialog instead of a settings screen.
        settings.performClick();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button sets the ringtone, and idling lets its toast be posted before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("设置通知铃声成功！", ShadowToast.getTextOfLatestToast());
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION);
        // The URI comes from the in-memory store: authority "media" and id 1 from its first
        // insert.
        assertEquals("media", ringtone.getAuthority());
        assertTrue(ringtone.getPath().endsWith("/audio/media/1"));
        // Only the notification ringtone is set; the alarm ringtone stays unset.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
    }
}
