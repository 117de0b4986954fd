package unnamed;

import com.brinedor.commonlibrary.view.PullToRefreshView;
import com.brinedor.videoDownloadSimple.fragment.BaseListFragment;

/** Ends a footer refresh; a short page means there is nothing more to page in. */
public class FooterLoadTask implements DataLoadCallback {
    private final BaseListFragment fragment;
    private final PullToRefreshView view;

    public FooterLoadTask(BaseListFragment fragment, PullToRefreshView view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onLoaded(int count, boolean hasMore) {
        view.onFooterRefreshComplete();
        view.setFooterRefreshEnabled(hasMore);
    }

    @Override
    public void onFailed() {
        view.onFooterRefreshComplete();
    }
}
