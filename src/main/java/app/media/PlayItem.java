/*
 * An entry the player can play: it names the audio, a URL or a local file path.
 */
package app.media;

public interface PlayItem {
    String getYinpin();
}
