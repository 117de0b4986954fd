/*
 * Plays a track named by a start intent through the shared MusicPlayManager and registers itself
 * as the manager's play listener. Each player event becomes a broadcast tagged with the id of the
 * track last started, so receivers can tell which item's state changed.
 */
package com.brinedor.videoDownloadSimple;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.webkit.URLUtil;

import com.brinedor.music.MUSICTYPE;
import com.brinedor.music.MusicPlayManager;

import unnamed.MusicPlayListener;

/**
 * Plays what MusicPlayManager.startPlayerService and the search list's preview send, a local
 * file or a URL, and broadcasts the player's state with the track's "id".
 */
public class LocalPlayerService extends Service implements MusicPlayListener {
    /**
     * Replaced by every start command. An intent without an "id" extra leaves it null.
     */
    private String currentId = "";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Acts only when "MSG" is 0 or absent, because 0 is also the default. Intents with any
        // other value are ignored.
        if (intent != null && intent.getIntExtra("MSG", 0) == 0) {
            String url = intent.getStringExtra("url");
            currentId = intent.getStringExtra("id");
            MusicPlayManager manager = MusicPlayManager.getInstance(this);
            manager.setPlayListener(this);
            if (URLUtil.isNetworkUrl(url)) {
                // Only network URLs get this buffering broadcast, sent before playback is
                // requested.
                broadcast("PlayerServic_buff");
                manager.play(url, MUSICTYPE.ONLINE);
            } else {
                manager.play(url, MUSICTYPE.LOCAL);
            }
        }
        // If the system kills the service, it is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    private void broadcast(String action) {
        sendBroadcast(new Intent(action).putExtra("id", currentId));
    }

    @Override
    public void onPlayPrepared() {
        broadcast("PlayerService_prepared");
    }

    @Override
    public void onPlayComplete() {
        broadcast("PlayerService_complete");
    }

    @Override
    public void onPlayError(int what, int extra) {
        broadcast("PlayerService_play_failed");
    }

    @Override
    public void onDestroy() {
        // Releases the shared player when the service goes away.
        MusicPlayManager.destory();
        super.onDestroy();
    }
}
