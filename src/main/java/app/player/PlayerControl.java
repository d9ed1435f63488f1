/*
 * Player contract: start, pause, stop, next, seeking, position and duration queries, mode,
 * playlist size and current item.
 */
package app.player;

import app.media.PlayItem;

public interface PlayerControl {

	int getPlayMode();

	int getPlaylistSize();

	void reset();

	void start();

	void pause();

	void stop();

	void next();

	void seekTo(int msec);

	int getCurrentPosition();

	int getDuration();

	boolean isPlaying();

	PlayItem getCurrentItem();
}
