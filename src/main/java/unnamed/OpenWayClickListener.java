/*
 * Handles a tap in the open-with dialog. It closes the dialog if one was handed over, then either
 * offers other apps through a system chooser for the given intent or starts LocalPlayerService
 * with the file path to play it in the app.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.brinedor.videoDownloadSimple.CompleteAdapter;
import com.brinedor.videoDownloadSimple.LocalPlayerService;

import mp3.music.downloader.free.soundcloud.pandroa.spotify.three.R;

/** The choice of how to open a video: with another app, or its sound in the app's player. */
public class OpenWayClickListener implements View.OnClickListener {
    private final CompleteAdapter adapter;
    private final Context context;
    private final Intent intent;
    private final String path;
    /**
     * Stays null until setDialog is called, because the listener is built before the dialog that
     * uses it; a tap then skips dismissing.
     */
    private AlertDialog dialog = null;

    public OpenWayClickListener(CompleteAdapter adapter, Context context, Intent intent, String path) {
        this.adapter = adapter;
        this.context = context;
        this.intent = intent;
        this.path = path;
    }

    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Any view other than choose_open_way takes the in-app player path.
        if (v.getId() == R.id.choose_open_way) {
            // FLAG_ACTIVITY_NEW_TASK lets the chooser start from a context that need not be an
            // activity.
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.open_with)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            // The file path goes in "url" and the "id" extra is left empty.
            context.startService(new Intent(context, LocalPlayerService.class).putExtra("url", path).putExtra("id", ""));
        }
    }
}
