/*
 * Checks what the finished list in SearchActivity does with its rows. Tapping a song starts
 * ApplicationService, then LocalPlayerService with the file's path and id, then
 * NowPlayingActivity. A missing file, or one no app can view, only toasts not_play_music. A video
 * asks through a dialog how to open it, and the edit button deletes the download. setUp downloads
 * one song and waits until the MyDownload playlist holds it, so each test starts with that song at
 * row 0, and finished() adds rows after it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.videoDownloadSimple.ApplicationService;
import com.brinedor.videoDownloadSimple.LocalPlayerService;
import com.brinedor.videoDownloadSimple.MusicModel;
import com.brinedor.videoDownloadSimple.SearchActivity;
import com.naman14.timber.activities.NowPlayingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import mp3.music.downloader.free.soundcloud.pandroa.spotify.three.R;
import stubs.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FinishedListTest {
    private SearchActivity activity;
    private DownloadManager manager;
    private MusicModel song;

    @Before
    public void setUp() throws Exception {
        StandIns.install();
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        manager = DownloadManager.getInstance(activity);
        // Reuses DownloadManagerTest's builder, so the song is fetched from the api.base server.
        song = DownloadManagerTest.song("3", "Summer Love.wav", false);
        manager.startDownload(song, activity);
        long playlist = PlayerUtils.getPlaylistId(activity, "MyDownload");
        // The song showing up in the playlist is the sign here that its download has fully
        // finished.
        assertTrue(StandIns.settle(() -> PlaylistLoader.loadSongs(activity, playlist).size() == 1, 8000));
    }

    private View row(int position) {
        ListView list = activity.findViewById(R.id.complete_list);
        ListAdapter adapter = list.getAdapter();
        // A null convertView inflates a newly bound row on each call, so clicks act on fresh
        // views.
        return adapter.getView(position, null, list);
    }

    @Test
    public void tappingAFinishedSongPlaysThePlaylistFromIt() {
        View row = row(0);
        assertEquals("Summer Love.wav", ((TextView) row.findViewById(R.id.complete_title)).getText().toString());
        // The info line begins with the type and the size: 4044 bytes is 3.949 KB, shown to one
        // decimal as 3.9 KB.
        assertTrue(((TextView) row.findViewById(R.id.music_info)).getText().toString().startsWith("wav | 3.9 KB"));
        row.findViewById(R.id.music_item).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Services are returned in start order: ApplicationService first, then LocalPlayerService
        // carrying the url and id extras.
        assertEquals(ApplicationService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        Intent service = shadow.getNextStartedService();
        assertEquals(LocalPlayerService.class.getName(), service.getComponent().getClassName());
        assertEquals(song.getNativeFileUrl(), service.getStringExtra("url"));
        assertEquals(song.getMid(), service.getStringExtra("id"));
        assertEquals(NowPlayingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFileThatIsGoneIsNotPlayed() {
        // The file is deleted while its row stays listed, so the tap must toast not_play_music and
        // start no activity.
        new File(song.getNativeFileUrl()).delete();
        row(0).findViewById(R.id.music_item).performClick();
        assertEquals(activity.getString(R.string.not_play_music), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Lists a finished download of a new, empty file with this name. */
    private void finished(String name) throws Exception {
        File file = new File(DownloadManager.downloadDir, name);
        file.createNewFile();
        MusicModel model = new MusicModel();
        model.setNativeFileUrl(file.getAbsolutePath());
        // The model is added straight to getFinishedList, and it is then read as row 1 of the
        // adapter, so the adapter shows this same list.
        manager.getFinishedList().add(model);
    }

    @Test
    public void aFileNoAppCanViewIsRefused() throws Exception {
        finished("notes.txt");
        // With checkActivities(true), Robolectric fails a start for an intent nothing resolves.
        // Opening a .txt file therefore fails, and the tap falls back to the not_play_music toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        row(1).findViewById(R.id.music_item).performClick();
        assertEquals(activity.getString(R.string.not_play_music), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoAsksHowToOpenIt() throws Exception {
        finished("clip.mp4");
        row(1).findViewById(R.id.music_item).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // choose_open_way closes the dialog and starts a chooser that wraps an ACTION_VIEW intent.
        dialog.findViewById(R.id.choose_open_way).performClick();
        assertFalse(dialog.isShowing());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_VIEW, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void theEditButtonDeletesTheDownload() {
        // A single tap on edit_music removes the finished entry, its file and its stored row, with
        // no dialog in between.
        row(0).findViewById(R.id.edit_music).performClick();
        assertTrue(manager.getFinishedList().isEmpty());
        assertFalse(new File(song.getNativeFileUrl()).exists());
        assertTrue(DownloadDao.getInstance(activity).queryFinished().isEmpty());
    }
}
