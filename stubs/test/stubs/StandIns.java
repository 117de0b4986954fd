/*
 * Sets up the Robolectric stand-ins that the start and the tests share: the stub server, the
 * media store, and media info for Robolectric's own media player (half a second for any source).
 * Each install starts the app as a new process would: its singletons are dropped.
 */
package stubs;

import android.app.Activity;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import mp3.music.downloader.free.soundcloud.pandroa.spotify.three.R;

import static org.robolectric.Shadows.shadowOf;

public class StandIns {
    private static final String[][] SINGLETONS = {
            {"unnamed.DownloadManager", "instance"}, {"unnamed.DownloadService", "instance"},
            {"unnamed.DownloadService", "appContext"}, {"unnamed.BtDownloadService", "instance"},
            {"unnamed.DownloadDao", "instance"}, {"unnamed.ImageCache", "instance"}, {"unnamed.ImageLoader", "instance"},
            {"com.brinedor.music.MusicPlayManager", "instance"},
    };

    private static java.nio.file.Path external = null;

    public static void install() throws Exception {
        for (String[] singleton : SINGLETONS) {
            ReflectionHelpers.setStaticField(Class.forName(singleton[0]), singleton[1], null);
        }
        StubServer.start();
        // The first test's external storage serves them all, as DownloadManager keeps its folder for good.
        if (external == null) {
            external = android.os.Environment.getExternalStoragePublicDirectory("").toPath();
        }
        java.nio.file.Files.createDirectories(external);
        ShadowEnvironment.setExternalStoragePublicDirectory(external);
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create(info);
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** Types the keyword into the launcher's search box and presses search, as a user would. */
    public static void search(Activity activity, String keyword) {
        EditText box = activity.findViewById(R.id.search_box);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Lets the main looper, the network threads and the system download transfer run, in steps
     * of 50 ms of app time, until the condition holds or maxMillis of real time have passed.
     */
    public static boolean settle(BooleanSupplier until, long maxMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            SystemDownloadTransfer.runPending();
            if (until.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
