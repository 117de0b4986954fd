/*
 * Called with the pull view whose footer pull asks for more.
 */
package unnamed;

import com.brinedor.commonlibrary.view.PullToRefreshView;

public interface OnFooterRefreshListener {
    void onFooterRefresh(PullToRefreshView view);
}
