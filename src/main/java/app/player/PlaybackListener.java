/*
 * Callback interface notified when the track changes and when the player is released.
 */
package app.player;

import app.media.PlayItem;

public interface PlaybackListener {
    void onTrackChanged(PlayItem item);
    void onRelease();
}
