/*
 * Receives the outcome of the BT search that DownloadManager.startDownload begins. It closes the
 * finding dialog without triggering that dialog's dismiss cleanup, and then either starts the
 * download or undoes the request.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.brinedor.videoDownloadSimple.MusicModel;

import mp3.music.downloader.free.soundcloud.pandroa.spotify.three.R;

class BtSearchCallback implements BtSearchListener {

    final DownloadManager manager;

    final MusicModel model;
    final Context context;

    BtSearchCallback(DownloadManager manager, MusicModel model, Context context) {

        this.manager = manager;
        this.model = model;
        this.context = context;
    }

    @Override
    public void onBtSearchResult(MusicModel resultModel, boolean fileAlreadyExists, boolean successful) {
        manager.dismissProgressDialog();

        // Both flags must be true. The notification is sent before startModel so later progress
        // updates find its id. resultModel's file URL is set to the folder itself, which
        // completeModel later scans file by file.
        if (fileAlreadyExists && successful) {
            resultModel.setNativeFileUrl(DownloadManager.downloadDir);
            model.setStatus(MusicModel.MusicDownloadStatus.DOWNLOADING);
            manager.sendNotification(model);
            manager.saveModel(model);
            manager.startModel(model);
            Toast.makeText(context, context.getString(R.string.tip_add_to_download), Toast.LENGTH_SHORT).show();
        } else {
            manager.downloadingList.remove(model);
            for (DownloadStatusListener listener : manager.listeners) {
                listener.onFailure(model, "");
            }
        }
    }
}
