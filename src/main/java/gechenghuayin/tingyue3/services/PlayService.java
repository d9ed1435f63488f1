/*
 * Plays PlayQueue.items through one MediaPlayer. Activities bind to it; the bound activity is its
 * PlaybackListener and hears of each track that starts and of the player's release. play may be
 * called from any thread; preparing runs asynchronously and the track starts once prepared. A
 * finished track goes on to the next, and the queue wraps at both ends.
 */
package gechenghuayin.tingyue3.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import app.media.PlayItem;
import app.player.PlaybackListener;
import app.player.PlayerControl;
import app.util.PlayQueue;

import java.io.IOException;

public class PlayService extends Service implements PlayerControl, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {

    public static final int PLAY_MODE_LIST_LOOP = 0;

    public int currentIndex;
    public int playMode = PLAY_MODE_LIST_LOOP;
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private PlaybackListener listener;
    private final IBinder binder = new PlayBinder();

    public class PlayBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * Plays queue entry index; an index outside the queue plays nothing.
     */
    public synchronized void play(int index) {
        if (index < 0 || index >= PlayQueue.items.size()) {
            return;
        }
        currentIndex = index;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }
        prepared = false;
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(PlayQueue.items.get(index).getYinpin());
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.w("PlayService", "cannot play " + PlayQueue.items.get(index).getYinpin(), e);
        }
    }

    @Override
    public synchronized void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.start();
        if (listener != null) {
            listener.onTrackChanged(getCurrentItem());
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        next();
    }

    /**
     * Continues the current entry; returns its index, or -1 when nothing is loaded.
     */
    public synchronized int resume() {
        if (!prepared) {
            return -1;
        }
        mediaPlayer.start();
        return currentIndex;
    }

    /**
     * Plays the current entry again from its start; returns its index, or -1 for an empty queue.
     */
    public synchronized int restart() {
        if (currentIndex >= PlayQueue.items.size()) {
            return -1;
        }
        play(currentIndex);
        return currentIndex;
    }

    public synchronized void previous() {
        int size = PlayQueue.items.size();
        if (size > 0) {
            play((currentIndex - 1 + size) % size);
        }
    }

    @Override
    public synchronized void next() {
        int size = PlayQueue.items.size();
        if (size > 0) {
            play((currentIndex + 1) % size);
        }
    }

    @Override
    public int getPlayMode() {
        return playMode;
    }

    @Override
    public int getPlaylistSize() {
        return PlayQueue.items.size();
    }

    @Override
    public synchronized void reset() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    @Override
    public synchronized void start() {
        if (prepared) {
            mediaPlayer.start();
        }
    }

    @Override
    public synchronized void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Releases the player; the listener hears onRelease, and the next play has to restart.
     */
    @Override
    public synchronized void stop() {
        if (mediaPlayer == null) {
            return;
        }
        prepared = false;
        mediaPlayer.release();
        mediaPlayer = null;
        if (listener != null) {
            listener.onRelease();
        }
    }

    @Override
    public synchronized void seekTo(int msec) {
        if (prepared) {
            mediaPlayer.seekTo(msec);
        }
    }

    @Override
    public synchronized int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public synchronized int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public synchronized boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public PlayItem getCurrentItem() {
        return currentIndex < PlayQueue.items.size() ? PlayQueue.items.get(currentIndex) : null;
    }
}
