/*
 * Registers one downloaded file with the media scanner. The constructor connects, and the
 * connected callback scans the model's file. The completion callback disconnects, writes the media
 * id into the model's mid and stored row, and adds the file to the MyDownload playlist when that
 * playlist exists.
 */
package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.brinedor.videoDownloadSimple.MusicModel;

public class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

    final DownloadManager manager;
    
    private Context mContext;
    private MediaScannerConnection connection;
    private MusicModel model;

    public MediaScanClient(DownloadManager manager, Context ctx, MusicModel model) {

        this.manager = manager;
        this.mContext = ctx;
        this.model = model;

        connection = new MediaScannerConnection(ctx, this);
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        connection.scanFile(model.getNativeFileUrl(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();

        if (uri != null) {
            // The id is the content URI's last segment, so a URI ending in /123 gives 123; a
            // non-numeric segment would throw NumberFormatException.
            long id = Long.parseLong(uri.getLastPathSegment());

            model.setMid(String.valueOf(id));
            DownloadDao store = DownloadDao.getInstance(mContext);

            store.update(model);

            long[] ids = {id};

            //add to playlist
            long playlistId = PlayerUtils.getPlaylistId(mContext, "MyDownload");
            if (playlistId != -1) {
                PlayerUtils.addToPlaylist(mContext, ids, playlistId);
            }
        }
    }
}
