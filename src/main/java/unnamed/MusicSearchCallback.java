/*
 * Handles the music search response. It parses a page of songs, appends it to the music list
 * fragment's adapter, and reports the page size and whether more pages may follow to the given
 * DataLoadCallback. A failed request goes through the base handler first and then calls the
 * callback's onFailed.
 */
package unnamed;

import com.brinedor.videoDownloadSimple.MusicModel;
import com.brinedor.videoDownloadSimple.MusicSearchNetManager;
import com.brinedor.videoDownloadSimple.fragment.MusicListFragment;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.List;

/** Appends a page of songs to the music list. */
public class MusicSearchCallback extends JsonResponseHandler {
    private final MusicListFragment fragment;
    private final DataLoadCallback callback;

    public MusicSearchCallback(MusicListFragment fragment, DataLoadCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        List<MusicModel> page = MusicSearchNetManager.parseMusic(response, false);
        MusicListFragment.getListAdapter(fragment).appendMusicList(page);
        // Only a full page reports more: were PAGE_SIZE 20, a page of 20 gives hasMore true and a
        // page of 7 gives false, so an empty page also ends paging.
        callback.onLoaded(page.size(), page.size() >= MusicSearchNetManager.PAGE_SIZE);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // The base handler's failure handling runs before the callback's onFailed.
        super.onFailure(statusCode, headers, responseString, throwable);
        callback.onFailed();
    }
}
