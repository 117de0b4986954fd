/*
 * Robolectric tests of playback through the shared manager and the player service. A tapped row's
 * preview goes through LocalPlayerService and its state shows on the row, and a player error marks
 * the row "play failed". Next and previous wrap around the playlist and skip entries that are not
 * audio. setUp builds the search screen, searches "mia" and waits for two rows. Each test then
 * works on that list or sets its own playlist on the manager.
 */
package com.brinedor.music;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ListView;

import com.brinedor.videoDownloadSimple.LocalPlayerService;
import com.brinedor.videoDownloadSimple.MusicModel;
import com.brinedor.videoDownloadSimple.SearchActivity;
import com.brinedor.videoDownloadSimple.fragment.MusicListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

import mp3.music.downloader.free.soundcloud.pandroa.spotify.three.R;
import stubs.StandIns;
import unnamed.MusicListAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayManagerTest {
    private SearchActivity activity;
    private MusicListAdapter adapter;

    @Before
    public void setUp() throws Exception {
        StandIns.install();
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        adapter = MusicListFragment.getListAdapter((MusicListFragment) activity.getSupportFragmentManager().findFragmentByTag("music"));
        StandIns.search(activity, "mia");
        // settle reports whether the condition came true within 5000 ms, so the test fails if two
        // rows never show.
        assertTrue(StandIns.settle(() -> adapter.getCount() == 2, 5000));
        // Takes the service started at launch off the queue, so preview's getNextStartedService
        // returns the one the tap starts.
        shadowOf(activity).getNextStartedService();
    }

    /** Taps the row's preview and runs the service it starts. */
    private MusicModel preview(int position) {
        // The lookup goes through the music container because the BT list has a list with the same
        // id.
        ListView list = activity.findViewById(R.id.music_list_container).findViewById(R.id.result_listview);
        adapter.getView(position, null, list).findViewById(R.id.music_item).performClick();
        Intent intent = shadowOf(activity).getNextStartedService();
        assertEquals(LocalPlayerService.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so it is built and given the
        // intent with flags 0 and start id 1.
        Robolectric.buildService(LocalPlayerService.class, intent).create().startCommand(0, 1);
        return (MusicModel) adapter.getItem(position);
    }

    @Test
    public void previewShowsPlayingThenStopped() throws Exception {
        MusicModel song = preview(0);
        // "playing" is the state PlayerStateReceiver sets for the prepared broadcast.
        assertTrue(StandIns.settle(() -> adapter.getPlayState(song.getMid()).equals("playing"), 3000));
        MusicPlayManager manager = MusicPlayManager.getInstance(activity);
        // as on a device, a player refuses to start again once stopped
        shadowOf(manager.getActivePlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        manager.pause();
        manager.getActivePlayer().start();
        assertTrue(manager.isPlaying());
        // After the pause and a direct start on the player, the manager reports playing and the
        // row's state settles to empty, the receiver's text for any other action.
        assertTrue(StandIns.settle(() -> adapter.getPlayState(song.getMid()).isEmpty(), 3000));
    }

    @Test
    public void failedPlayShowsOnTheRow() throws Exception {
        String failing = ((MusicModel) adapter.getItem(1)).getDownloadUrl();
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
            // Each data source gets 500 ms of media and no preparation delay.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(500, 0);
            if (source.equals(DataSource.toDataSource(failing))) {
                // Only row 1's download URL fails, 100 ms into playback, with MEDIA_ERROR_UNKNOWN;
                // other sources play normally.
                info.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            return info;
        });
        MusicModel song = preview(1);
        // "play failed" is the state the receiver sets for the failed-play broadcast.
        assertTrue(StandIns.settle(() -> adapter.getPlayState(song.getMid()).equals("play failed"), 3000));
    }

    /**
     * A model with only a path is enough for next and previous, which look at the file type.
     */
    private static MusicModel file(String path) {
        MusicModel model = new MusicModel();
        model.setNativeFileUrl(path);
        return model;
    }

    @Test
    public void nextAndPreviousWrapAroundAndSkipWhatIsNoAudio() {
        MusicPlayManager manager = MusicPlayManager.getInstance(activity);
        manager.setPlaylist(Arrays.asList(file("/m/a.wav"), file("/m/b.mp4"), file("/m/c.mp3")));
        manager.setCurrentIndex(2);
        // From the last index, 2 of 3, next wraps to index 0, where a.wav is audio.
        manager.playNext();
        assertEquals(0, manager.getCurrentIndex());
        // Playing a track starts a service whose "url" extra is the model's path.
        assertEquals("/m/a.wav", shadowOf(activity).getNextStartedService().getStringExtra("url"));
        // From 0, b.mp4 at index 1 is no audio and is skipped, landing on 2.
        manager.playNext();
        assertEquals(2, manager.getCurrentIndex());
        manager.playPrevious();
        manager.playPrevious();
        // The first previous goes from 2 to 0, skipping 1; the second wraps from 0 back to 2.
        assertEquals(2, manager.getCurrentIndex());
        manager.setPlaylist(Arrays.asList(file("/m/b.mp4")));
        manager.playNext();
        manager.playPrevious();
        // With no audio entry at all, both calls return and the index ends at 0.
        assertEquals(0, manager.getCurrentIndex());
    }
}
