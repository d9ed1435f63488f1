package gechenghuayin.tingyue3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import gechenghuayin.tingyue3.services.PlayService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.net.BindException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.ContentServer;

/** Starts the content server stand-in once per JVM and waits on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    public static void startContentServer() {
        try {
            ContentServer.start(Paths.get("stubs/server"), ContentServer.DEFAULT_PORT);
        } catch (BindException e) {
            // started by an earlier test class
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** As Android would: creates PlayService and hands its binder to every bindService. */
    public static PlayService hostPlayService() {
        Application app = RuntimeEnvironment.getApplication();
        PlayService service = Robolectric.setupService(PlayService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayService.class), service.onBind(null));
        return service;
    }

    /** As the host would: every audio source is five seconds long and ready at once. */
    public static void describeAudio() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    /** Runs the main looper (its clock too) until done holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
