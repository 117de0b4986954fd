package unnamed;

import android.media.MediaPlayer;

import com.brinedor.music.MusicPlayManager;

/** Reports a player error; the error is handled, so no completion follows it. */
public class MusicErrorListener implements MediaPlayer.OnErrorListener {
    private final MusicPlayManager manager;

    public MusicErrorListener(MusicPlayManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        MusicPlayManager.setPaused(manager, true);
        if (MusicPlayManager.getPlayListener(manager) != null) {
            MusicPlayManager.getPlayListener(manager).onPlayError(what, extra);
        }
        return true;
    }
}
