/*
 * Handles the torrent search response. It parses a page with the parser's flag set to true,
 * appends it to the BT list fragment's adapter, and reports the count and whether a full page came
 * to the DataLoadCallback. A failure goes through the base handler before the callback's onFailed.
 */
package unnamed;

import com.brinedor.videoDownloadSimple.MusicModel;
import com.brinedor.videoDownloadSimple.MusicSearchNetManager;
import com.brinedor.videoDownloadSimple.fragment.BTListFragment;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.List;

/** Appends a page of torrents to the BT list. */
public class SearchResultCallback extends JsonResponseHandler {
    private final BTListFragment fragment;
    private final DataLoadCallback callback;

    public SearchResultCallback(BTListFragment fragment, DataLoadCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        List<MusicModel> page = MusicSearchNetManager.parseMusic(response, true);
        BTListFragment.getListAdapter(fragment).appendMusicList(page);
        // hasMore is true only for a page of at least PAGE_SIZE, so a short or empty page stops
        // further paging.
        callback.onLoaded(page.size(), page.size() >= MusicSearchNetManager.PAGE_SIZE);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        callback.onFailed();
    }
}
