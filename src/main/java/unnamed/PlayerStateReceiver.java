/*
 * Maps LocalPlayerService's broadcast actions to a state text and sets it on the music list
 * adapter for the track named by the intent's "id" extra. Prepared becomes "playing", buffering
 * "loading" and a failed play "play failed". Any other action clears the row's state to an empty
 * string.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinedor.videoDownloadSimple.fragment.MusicListFragment;

/** Turns LocalPlayerService's broadcasts into the previewed row's state. */
public class PlayerStateReceiver extends BroadcastReceiver {
    private final MusicListFragment fragment;

    public PlayerStateReceiver(MusicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String state;
        // The action strings are compared exactly as written, so each must match the service's
        // broadcast action character for character.
        switch (intent.getAction()) {
            case "PlayerService_prepared":
                state = "playing";
                break;
            case "PlayerServic_buff":
                state = "loading";
                break;
            case "PlayerService_play_failed":
                state = "play failed";
                break;
            default:
                // Any action not listed above, such as a stop, clears the row's state.
                state = "";
                break;
        }
        // The row is found by the "id" extra, so an intent without it passes null to setPlayState.
        MusicListFragment.getListAdapter(fragment).setPlayState(intent.getStringExtra("id"), state);
    }
}
