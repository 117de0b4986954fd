/*
 * Cleans up when the BT search dialog is closed by anything other than ProgressDismissTask. It
 * cancels the search task, with interruption, if one was set, removes the model from the manager's
 * downloadingList and reports onFailure to every listener.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.brinedor.videoDownloadSimple.MusicModel;

class BtDialogDismissListener implements DialogInterface.OnDismissListener {

    final DownloadManager manager;
    private MusicModel model = null;
    private AsyncTask task = null;

    public BtDialogDismissListener(DownloadManager manager, MusicModel model) {

        this.manager = manager;
        this.model = model;
    }

    public void setTask(AsyncTask task) {
        this.task = task;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (task != null) {
            task.cancel(true);
        }

        manager.downloadingList.remove(model);
        for (DownloadStatusListener listener : manager.listeners) {
            listener.onFailure(model, "");
        }
    }

}
