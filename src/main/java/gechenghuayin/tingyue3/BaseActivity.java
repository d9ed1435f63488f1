/*
 * Base of the screens with the mini player (a PlayerControlFragment with the id player_control in
 * their layout). It binds PlayService and is its PlaybackListener while in front, keeps the
 * screen's loading flags, and lays a translucent warm overlay over the screen while the eye shield
 * is on.
 */
package gechenghuayin.tingyue3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.media.PlayItem;
import app.player.PlaybackListener;
import app.ui.fragment.PlayerControlFragment;
import app.ui.list.FragmentPagerListAdapter;

import gechenghuayin.tingyue3.services.PlayService;

import java.util.List;

public class BaseActivity extends FragmentActivity implements PlaybackListener {
    /**
     * Alpha 0x40 is 64 of 255, so the orange overlay is about a quarter opaque.
     */
    public static final int EYE_SHIELD_COLOR = Color.argb(0x40, 0xFF, 0x99, 0x00);

    /**
     * null until the binding connects and again after it drops; onResume and onTrackChanged check
     * it before use.
     */
    public PlayService playService;
    /**
     * Set to 1 when the service reports onRelease.
     */
    public int pendingRestart;
    public boolean loaded;
    public boolean loading;
    public boolean refreshing;
    private View eyeShieldView;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playService = ((PlayService.PlayBinder) service).getService();
            // Binding completes asynchronously, often after onResume, so the listener is also set
            // here.
            playService.setPlaybackListener(BaseActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound for the activity's whole life and unbound in onDestroy; BIND_AUTO_CREATE starts
        // the service if it isn't running.
        bindService(new Intent(this, PlayService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playService != null) {
            // Taking the listener back on resume matters when several screens are bound: the
            // screen that came to the front last receives the callbacks.
            playService.setPlaybackListener(this);
        }
        // Checked on every resume, so a flag changed on another screen takes effect when this one
        // returns.
        applyEyeShield();
    }

    @Override
    protected void onDestroy() {
        unbindService(connection);
        super.onDestroy();
    }

    /**
     * Shows or removes the overlay as ApplicationController.eyeShieldEnabled says.
     */
    public void applyEyeShield() {
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        // eyeShieldView tracks the single overlay, so repeated calls never stack a second one;
        // when the flag and the overlay already agree, nothing happens.
        if (ApplicationController.getInstance().eyeShieldEnabled && eyeShieldView == null) {
            eyeShieldView = new View(this);
            eyeShieldView.setBackgroundColor(EYE_SHIELD_COLOR);
            // Added to the decor view on top of the content and stretched over the whole window.
            decor.addView(eyeShieldView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (!ApplicationController.getInstance().eyeShieldEnabled && eyeShieldView != null) {
            decor.removeView(eyeShieldView);
            eyeShieldView = null;
        }
    }

    /**
     * Shows the pager screen: one page per name, the current page's name above it, opened on the
     * "position" extra.
     */
    protected ViewPager showPages(final String[] names, List<Fragment> pages) {
        setContentView(R.layout.activity_pager);
        final TextView title = findViewById(R.id.pager_title);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerListAdapter(pages, getSupportFragmentManager()));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                title.setText(names[position]);
            }
        });
        // position must be a valid index into names, or reading the title throws.
        int position = getIntent().getIntExtra("position", 0);
        pager.setCurrentItem(position, false);
        // Set directly because moving to page 0, which is already current, fires no
        // onPageSelected.
        title.setText(names[position]);
        return pager;
    }

    public PlayerControlFragment getPlayerControl() {
        // Found by id in the current layout; null when the layout has none.
        return (PlayerControlFragment) getSupportFragmentManager().findFragmentById(R.id.player_control);
    }

    public void onControllerStart() {
        // Both controller methods assume the fragment exists and call it without a null check.
        getPlayerControl().updateProgress();
        getPlayerControl().refreshPlayState();
    }

    public void onControllerStop() {
        getPlayerControl().cancelProgressUpdate();
    }

    @Override
    public void onTrackChanged(PlayItem item) {
        // Run on the UI thread so the fragment calls happen there; nothing happens while the
        // fragment is missing, its view isn't created yet, or the service is disconnected.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlayerControlFragment control = getPlayerControl();
                if (control != null && control.getView() != null && playService != null) {
                    control.showPlayerAt(playService.currentIndex);
                    control.updateProgress();
                }
            }
        });
    }

    @Override
    public void onRelease() {
        pendingRestart = 1;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }
}
