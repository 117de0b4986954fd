/*
 * Checks DownloadManager end to end: plain and redirected song downloads that land in the public
 * Music folder and the MyDownload playlist; pause, resume and cancel; a paused download kept
 * across a rebuild of the activity and manager; and the cases where a download is refused or
 * fails. Songs come from song(), whose URLs point at the api.base server, and background work is
 * awaited with StandIns.settle. start() is called again in one test to build everything anew, as a
 * new process would.
 */
package unnamed;

import android.os.Environment;
import android.preference.PreferenceManager;

import com.brinedor.videoDownloadSimple.MusicModel;
import com.brinedor.videoDownloadSimple.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import mp3.music.downloader.free.soundcloud.pandroa.spotify.three.R;
import stubs.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private SearchActivity activity;
    private DownloadManager manager;

    @Before
    public void setUp() throws Exception {
        start();
    }

    /** Starts the app as a new process would. */
    private void start() throws Exception {
        StandIns.install();
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        manager = DownloadManager.getInstance(activity);
    }

    /**
     * Builds a model that has not been submitted yet. For id "1" with redirect false, the URL is
     * the api.base value followed by /files/song/1. Redirected songs use the /song/ path and set
     * needRedirect, so the manager has to obtain a download address for them first.
     */
    static MusicModel song(String id, String title, boolean redirect) {
        MusicModel model = new MusicModel();
        model.setMid(id);
        model.setTitle(title);
        model.setMusicMimeType("wav");
        model.setNeedRedirect(redirect);
        model.setDownloadUrl(System.getProperty("api.base") + (redirect ? "/song/" : "/files/song/") + id);
        return model;
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void plainAndRedirectedDownloadsReachTheFinishedListAndThePlaylist() throws Exception {
        MusicModel plain = song("1", "Blue Love.wav", false);
        MusicModel redirected = song("6", "Endless Love.wav", true);
        // startDownload returns true once the song is queued and toasts tip_add_to_download. The
        // file itself arrives later.
        assertTrue(manager.startDownload(plain, activity));
        assertEquals(activity.getString(R.string.tip_add_to_download), toast());
        assertTrue(manager.startDownload(redirected, activity));
        assertTrue(StandIns.settle(() -> manager.getFinishedList().contains(plain) && manager.getFinishedList().contains(redirected), 8000));
        File file = new File(plain.getNativeFileUrl());
        // A plain song is saved under its title in the public Music directory. Its 4044 bytes
        // match what the server sends for /files/song/1.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory("Music"), "Blue Love.wav"), file);
        assertEquals(4044, file.length());
        MusicModel sameTitle = song("2", "Blue Love.wav", false);
        // A second song with the same title does not overwrite the first. Its path is chosen as
        // soon as the download starts and gets "(2)" before the extension, giving Blue
        // Love(2).wav.
        assertTrue(manager.startDownload(sameTitle, activity));
        assertEquals(new File(file.getParent(), "Blue Love(2).wav"), new File(sameTitle.getNativeFileUrl()));
        assertTrue(new File(redirected.getNativeFileUrl()).exists());
        long playlist = PlayerUtils.getPlaylistId(activity, "MyDownload");
        // The two finished songs are expected in the MyDownload playlist, and that count gets its
        // own wait rather than relying on the finished list.
        assertTrue(StandIns.settle(() -> PlaylistLoader.loadSongs(activity, playlist).size() == 2, 3000));
        // Finished rows stored in DownloadDao carry the SUCCESS status.
        assertEquals(MusicModel.MusicDownloadStatus.SUCCESS, DownloadDao.getInstance(activity).queryFinished().get(0).getStatus());
    }

    @Test
    public void pauseResumeAndCancel() throws Exception {
        MusicModel paused = song("2", "Love Letters.wav", false);
        MusicModel running = song("3", "Summer Love.wav", false);
        MusicModel cancelled = song("4", "Love Me Slow.wav", false);
        manager.startDownload(paused, activity);
        manager.startDownload(running, activity);
        manager.startDownload(cancelled, activity);
        // Pausing succeeds once, and a second pause of the same song returns false.
        assertTrue(manager.pauseDownload(paused));
        assertFalse(manager.pauseDownload(paused));
        // Cancelling removes the song from the manager entirely, while a paused song stays on the
        // downloading list as SUSPEND.
        assertTrue(manager.cancelDownload(cancelled));
        // Waiting on the untouched song shows that the other downloads kept running while one was
        // paused and one cancelled.
        assertTrue(StandIns.settle(() -> manager.getFinishedList().contains(running), 5000));
        assertEquals(MusicModel.MusicDownloadStatus.SUSPEND, paused.getStatus());
        assertTrue(manager.getDownloadingList().contains(paused));
        assertTrue(manager.isNotManaged(cancelled));
        // The cancelled song is gone from the stored downloading rows as well.
        assertTrue(DownloadDao.getInstance(activity).queryDownloading().stream().noneMatch(m -> m.equals(cancelled)));

        assertTrue(manager.resumeDownload(paused));
        assertTrue(StandIns.settle(() -> manager.getFinishedList().contains(paused), 5000));
        // A cancelled download leaves no file at its planned path.
        assertFalse(new File(cancelled.getNativeFileUrl()).exists());
    }

    @Test
    public void pausedDownloadIsRestoredAfterARestart() throws Exception {
        MusicModel model = song("5", "Lovesick Blues.wav", false);
        manager.startDownload(model, activity);
        manager.pauseDownload(model);
        // Rebuilds the activity and manager after the pause.
        start();
        assertEquals(1, manager.getDownloadingList().size());
        MusicModel restored = manager.getDownloadingList().get(0);
        // The listed entry is still SUSPEND and can be resumed. Finishing is then checked with the
        // original model, so the resumed entry has to count as equal to it.
        assertEquals(MusicModel.MusicDownloadStatus.SUSPEND, restored.getStatus());
        assertTrue(manager.resumeDownload(restored));
        assertTrue(StandIns.settle(() -> manager.getFinishedList().contains(model), 5000));
    }

    @Test
    public void refusalsAndFailures() throws Exception {
        // With wifi_only set, the test environment's connection gets the download refused with
        // tip_not_wifi. commit() stores the setting before startDownload reads it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("wifi_only", true).commit();
        assertFalse(manager.startDownload(song("1", "Blue Love.wav", false), activity));
        assertEquals(activity.getString(R.string.tip_not_wifi), toast());
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("wifi_only", false).commit();

        MusicModel song = song("7", "Rainy Night.wav", false);
        assertTrue(manager.startDownload(song, activity));
        // Starting a song that is already managed is refused with tip_already_download.
        assertFalse(manager.startDownload(song, activity));
        assertEquals(activity.getString(R.string.tip_already_download), toast());

        MusicModel youtube = song("8", "Clip", false);
        // The host is written in mixed case and the URL is still refused, so this refusal does not
        // depend on letter case.
        youtube.setDownloadUrl("https://www.YouTube.com/watch?v=1");
        assertFalse(manager.startDownload(youtube, activity));
        assertEquals(activity.getString(R.string.download_youtube_url_warning), toast());

        MusicModel unknown = song("99", "Gone.wav", true);
        // Song 99 is accepted at first because the failure only shows when its download address is
        // looked up. It then leaves the downloading list with tip_get_download_url_failed.
        assertTrue(manager.startDownload(unknown, activity));
        assertTrue(StandIns.settle(() -> !manager.getDownloadingList().contains(unknown), 5000));
        assertEquals(activity.getString(R.string.tip_get_download_url_failed), toast());

        MusicModel badUrl = song("9", "Bad.wav", false);
        badUrl.setDownloadUrl("not a url");
        // A string that is not a URL fails at once: startDownload returns false and toasts
        // tip_do_download_failed.
        assertFalse(manager.startDownload(badUrl, activity));
        assertEquals(activity.getString(R.string.tip_do_download_failed), toast());
    }
}
