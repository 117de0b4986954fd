/*
 * Ends a new search on the fragment's screen. A load turns footer paging on or off by hasMore. It
 * then shows the list when rows came back and the no-data view with the empty-search text when
 * none did. A failure shows the same no-data view.
 */
package unnamed;

import com.brinedor.commonlibrary.view.PullToRefreshView;
import com.brinedor.videoDownloadSimple.fragment.BaseListFragment;

import mp3.music.downloader.free.soundcloud.pandroa.spotify.three.R;

/** Ends a new search: the list when it found something, otherwise the no-data view. */
public class SearchLoadTask implements DataLoadCallback {
    private final BaseListFragment fragment;

    public SearchLoadTask(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(int count, boolean hasMore) {
        // With no view, such as after the fragment's view is gone, nothing is touched.
        if (fragment.getView() == null) {
            return;
        }
        ((PullToRefreshView) fragment.getView().findViewById(R.id.pull_to_fresh)).setFooterRefreshEnabled(hasMore);
        if (count > 0) {
            fragment.showContent();
        } else {
            fragment.setNoDataContent(R.drawable.nodata_default, R.string.search_list_empty);
            fragment.showNoData();
        }
    }

    @Override
    public void onFailed() {
        if (fragment.getView() != null) {
            fragment.setNoDataContent(R.drawable.nodata_default, R.string.search_list_empty);
            fragment.showNoData();
        }
    }
}
