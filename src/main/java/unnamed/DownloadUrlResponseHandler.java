/*
 * Handles the reply to the download-URL lookup that startDownload sends for redirected models. On
 * a 200 reply it takes the url of the first element of the data array, stores it on the model, and
 * hands the model to doDownload and then startModel. An empty array, a thrown exception, or the
 * HTTP or array failure callback each lead to the same steps: a toast, removal from
 * downloadingList so the model can be requested again, and onFailure with an empty message to the
 * listeners.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.brinedor.videoDownloadSimple.MusicModel;

import mp3.music.downloader.free.soundcloud.pandroa.spotify.three.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class DownloadUrlResponseHandler extends JsonResponseHandler {

    final DownloadManager manager;
    final MusicModel model;
    final Context context;

    DownloadUrlResponseHandler(DownloadManager manager, MusicModel model, Context context) {
        this.manager = manager;
        this.model = model;
        this.context = context;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);

        try {
            // A non-200 status or a null body does nothing, leaving the model in downloadingList
            // with no toast or listener call.
            if (statusCode == 200 && response != null) {
                JSONArray dataArray = JsonUtils.optJSONArray(response,"data", null);
                if (dataArray != null && dataArray.length() > 0) {
                    JSONObject data = JsonUtils.optJSONObject(dataArray, 0);
                    // A missing url yields an empty string, which is stored and passed on as it
                    // is.
                    model.setDownloadUrl(JsonUtils.optString(data, "url", ""));
                    Log.v("DownloadManager", ""+model.getDownloadUrl());
                    if (!manager.doDownload(model)) {
                        Toast.makeText(context, context.getString(R.string.tip_do_download_failed), Toast.LENGTH_SHORT).show();
                        manager.downloadingList.remove(model);
                        for (DownloadStatusListener listener : manager.listeners) {
                            listener.onFailure(model, "");
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.tip_add_to_download), Toast.LENGTH_SHORT).show();
                        // doDownload has already saved DOWNLOADING; startModel saves again and
                        // notifies listeners through onStart.
                        manager.startModel(model);
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.tip_get_download_url_failed), Toast.LENGTH_SHORT).show();
                    manager.downloadingList.remove(model);
                    for (DownloadStatusListener listener : manager.listeners) {
                        listener.onFailure(model, "");
                    }
                }
            }
        } catch (Exception e) {
            // The catch also covers exceptions from doDownload and the toasts, and handles them
            // like an empty reply.
            Toast.makeText(context, context.getString(R.string.tip_get_download_url_failed), Toast.LENGTH_SHORT).show();
            manager.downloadingList.remove(model);
            for (DownloadStatusListener listener : manager.listeners) {
                listener.onFailure(model, "");
            }

            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        Toast.makeText(context, context.getString(R.string.tip_get_download_url_failed), Toast.LENGTH_SHORT).show();
        manager.downloadingList.remove(model);
        for (DownloadStatusListener listener : manager.listeners) {
            listener.onFailure(model, "");
        }
    }

    @Override
    public void onFailureArray(int statusCode, Header[] headers, Throwable e, JSONArray d) {
        super.onFailureArray(statusCode, headers, e, d);
        Toast.makeText(context, context.getString(R.string.tip_get_download_url_failed), Toast.LENGTH_SHORT).show();
        manager.downloadingList.remove(model);
        for (DownloadStatusListener listener : manager.listeners) {
            listener.onFailure(model, "");
        }
    }
}
