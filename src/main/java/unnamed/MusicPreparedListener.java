/*
 * When the player finishes preparing, seeks to the manager's stored position if it is above zero,
 * then starts playback, clears the manager's paused flag and tells the manager's play listener, if
 * one is set, that the track is ready.
 */
package unnamed;

import android.media.MediaPlayer;

import com.brinedor.music.MusicPlayManager;

/** Starts a prepared track from the manager's seek position. */
public class MusicPreparedListener implements MediaPlayer.OnPreparedListener {
    private final MusicPlayManager manager;

    public MusicPreparedListener(MusicPlayManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A stored position of 0 means play from the start, so no seek is made; the seek comes
        // before start so playback begins at that point.
        if (MusicPlayManager.getSeekPosition(manager) > 0) {
            mp.seekTo(MusicPlayManager.getSeekPosition(manager));
        }
        mp.start();
        MusicPlayManager.setPaused(manager, false);
        if (MusicPlayManager.getPlayListener(manager) != null) {
            MusicPlayManager.getPlayListener(manager).onPlayPrepared();
        }
    }
}
