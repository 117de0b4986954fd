/*
 * When playback finishes, marks the manager as paused and then tells its play listener, if one is
 * set; the paused flag is set first so it is already in place when the listener runs.
 */
package unnamed;

import android.media.MediaPlayer;

import com.brinedor.music.MusicPlayManager;

public class MusicCompletionListener implements MediaPlayer.OnCompletionListener {
    private final MusicPlayManager manager;

    public MusicCompletionListener(MusicPlayManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        MusicPlayManager.setPaused(manager, true);
        if (MusicPlayManager.getPlayListener(manager) != null) {
            MusicPlayManager.getPlayListener(manager).onPlayComplete();
        }
    }
}
