/*
 * Robolectric tests for the Me page, pager position 3 of a fresh main screen built in setUp. The
 * tests cover: the two switches, which persist to preferences; an eye shield overlay added to and
 * removed from open screens; rows that start other screens; and the search bar. tap() clicks a
 * view and takes the next started intent, so each check uses up one queued intent. Some rows start
 * screens only when a condition holds: a resolvable market intent for the evaluate row, storage
 * permission for downloads, and written text for feedback and search.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.fragment.MeFragment;
import app.ui.list.FragmentPagerListAdapter;
import app.util.PrefsHelper;

import gechenghuayin.tingyue3.ApplicationController;
import gechenghuayin.tingyue3.Autolistactivity;
import gechenghuayin.tingyue3.BaseActivity;
import gechenghuayin.tingyue3.BendStoreActivity;
import gechenghuayin.tingyue3.DownloadlistActivity;
import gechenghuayin.tingyue3.ErtouYinshiActivity;
import gechenghuayin.tingyue3.FirstImplementionsActivity;
import gechenghuayin.tingyue3.HGHUXieyiActivity;
import gechenghuayin.tingyue3.MainActivity;
import gechenghuayin.tingyue3.R;
import gechenghuayin.tingyue3.TestSupport;
import gechenghuayin.tingyue3.VSYinshiActivity;
import gechenghuayin.tingyue3.likeactivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeTest {
    /**
     * Built anew for each test after the play service is hosted, so the main screen's bind
     * succeeds.
     */
    private FirstImplementionsActivity activity;
    private MeFragment me;

    @Before
    public void setUp() {
        TestSupport.hostPlayService();
        activity = Robolectric.buildActivity(FirstImplementionsActivity.class).setup().get();
        me = (MeFragment) ((FragmentPagerListAdapter) activity.viewPager.getAdapter()).getItem(3);
    }

    /**
     * Only direct children of the decor view are scanned; true on the first one whose background
     * is a ColorDrawable of the shield colour, false if none is, including when no child has a
     * background.
     */
    private static boolean hasEyeShield(BaseActivity screen) {
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i).getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) decor.getChildAt(i).getBackground()).getColor() == BaseActivity.EYE_SHIELD_COLOR) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the click started nothing, which the evaluate and feedback checks rely on.
     */
    private Intent tap(int id) {
        me.rootView.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void switchesKeepTheirStateAndTheEyeShieldCoversTheScreens() {
        // One click turns each switch on; the shield takes effect on the open screen at once, not
        // only on the next one.
        me.eyeShieldSwitch.performClick();
        me.noWifiSwitch.performClick();
        assertTrue(me.eyeShieldSwitch.isSelected());
        assertTrue(ApplicationController.getInstance().eyeShieldEnabled);
        assertTrue(hasEyeShield(activity));

        // A second main screen reads the saved state, so both switches show as selected and the
        // shield is added when it is created.
        FirstImplementionsActivity again = Robolectric.buildActivity(FirstImplementionsActivity.class).setup().get();
        MeFragment reopened = (MeFragment) ((FragmentPagerListAdapter) again.viewPager.getAdapter()).getItem(3);
        assertTrue(reopened.eyeShieldSwitch.isSelected());
        assertTrue(reopened.noWifiSwitch.isSelected());
        assertTrue(hasEyeShield(again));

        reopened.eyeShieldSwitch.performClick();
        reopened.noWifiSwitch.performClick();
        // The default passed is true, so reading false proves a stored false and not a missing
        // key.
        assertFalse(ApplicationController.getPreferences().getBoolean("sp_key_eye_shield_switch", true));
        assertFalse(ApplicationController.getPreferences().getBoolean("sp_key_no_wifi_play_video_switch", true));
        // Turning the switch off removes the shield from the screen that is already open.
        assertFalse(hasEyeShield(again));
    }

    @Test
    public void rowsOpenTheirScreens() {
        // Each entry pairs a view id with the screen it must start; the order matters because the
        // title loop below uses entries 1 to 3.
        Object[][] rows = {{R.id.rl_me_feedback, MainActivity.class}, {R.id.rl_me_yinszhengc, ErtouYinshiActivity.class},
                {R.id.rl_me_protocol, HGHUXieyiActivity.class}, {R.id.rl_me_yinsi, VSYinshiActivity.class},
                {R.id.ll_me_like, likeactivity.class}, {R.id.rl_me_shouchang, BendStoreActivity.class}};
        for (Object[] row : rows) {
            assertEquals(((Class<?>) row[1]).getName(), tap((Integer) row[0]).getComponent().getClassName());
        }
        // titles[i] belongs to rows[i + 1], the three text screens, each of which must show that
        // title and a non-empty body.
        String[] titles = {"隐私政策", "用户协议", "隐私声明"};
        for (int i = 0; i < titles.length; i++) {
            Activity page = Robolectric.buildActivity(((Class<?>) rows[i + 1][1]).asSubclass(Activity.class)).setup().get();
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.text_title)).getText().toString());
            assertTrue(((TextView) page.findViewById(R.id.text_body)).getText().length() > 0);
        }
        // The ringtone row opens the system sound settings, not a screen of this app.
        assertEquals(Settings.ACTION_SOUND_SETTINGS, tap(R.id.rl_me_lingshengshez).getAction());
        Intent recommend = tap(R.id.rl_me_tuijian);
        assertEquals(Intent.ACTION_CHOOSER, recommend.getAction());
        assertEquals("http://app-site.example//index.php",
                ((Intent) recommend.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // With nothing to resolve a market intent, the evaluate row starts nothing; once a
        // resolver is registered, the tap starts a market intent for this app's package.
        assertNull(tap(R.id.rl_me_evaluate));
        Intent market = new Intent().setData(Uri.parse("market://details?id=android.browser"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
        assertEquals("market://details?id=gechenghuayin.tingyue3", tap(R.id.rl_me_evaluate).getDataString());

        // Downloads wait for the storage permission.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", tap(R.id.rl_me_yjxiazai).getAction());
        // The permission request uses request code 1; the tap starts no screen until both storage
        // permissions are granted, after which the same row opens the downloads list.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        assertEquals(DownloadlistActivity.class.getName(), tap(R.id.rl_me_yjxiazai).getComponent().getClassName());
    }

    @Test
    public void feedbackSendsOnlyWrittenText() {
        MainActivity feedback = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An empty field starts nothing and shows a toast instead.
        feedback.findViewById(R.id.feedback_send).performClick();
        assertNull(shadowOf(feedback).getNextStartedActivity());
        assertEquals("请先写下反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.feedback_input)).setText("播放很流畅");
        // With text written, the tap starts a chooser whose wrapped intent carries exactly that
        // text.
        feedback.findViewById(R.id.feedback_send).performClick();
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals("播放很流畅", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void searchBarShowsTheFieldAndSearchesOnlyWithText() {
        assertEquals("我的", me.titleText.getText().toString());
        // At first the title shows and the search field is hidden; clicking the bar swaps them.
        assertEquals(View.GONE, me.searchInput.getVisibility());
        me.searchBar.performClick();
        assertEquals(View.VISIBLE, me.searchInput.getVisibility());
        assertEquals(View.GONE, me.titleText.getVisibility());

        // A search key press with an empty field starts nothing.
        me.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(activity).getNextStartedActivity());
        me.searchInput.setText("果园");
        // With text present, clicking the bar saves it under cur_search and opens the article
        // list, which reads that key.
        me.searchBar.performClick();
        assertEquals(Autolistactivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("果园", PrefsHelper.getString("cur_search"));

        // refresh puts the title back and hides the field again.
        me.searchHelper.refresh();
        assertEquals(View.VISIBLE, me.titleText.getVisibility());
        assertEquals(View.GONE, me.searchInput.getVisibility());
    }
}
