package unnamed;

import android.os.Handler;

import com.brinedor.music.MusicPlayManager;

import java.util.TimerTask;

/** A tick of the manager's progress timer, run on the handler's thread when one is given. */
public class PlayProgressTask extends TimerTask {
    private final MusicPlayManager manager;
    private final Handler handler;

    public PlayProgressTask(MusicPlayManager manager, Handler handler) {
        this.manager = manager;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler == null) {
            MusicPlayManager.runProgressTick(manager);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                MusicPlayManager.runProgressTick(manager);
            }
        });
    }
}
