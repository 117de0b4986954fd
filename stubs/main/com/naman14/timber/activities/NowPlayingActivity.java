/*
 * Stand-in for the Timber music player's now-playing screen (outside code, not served): a plain
 * screen that says whether MusicPlayManager is playing.
 */
package com.naman14.timber.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.brinedor.music.MusicPlayManager;

public class NowPlayingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(MusicPlayManager.getInstance(this).isPlaying() ? "Now playing" : "Not playing");
        setContentView(view);
    }
}
