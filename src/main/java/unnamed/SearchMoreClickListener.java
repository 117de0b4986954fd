/*
 * On a tap, shows the fragment's search popup at the bottom of the given view's window, with no
 * offset.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;

import com.brinedor.videoDownloadSimple.fragment.BaseListFragment;

/** Opens the search-in-web popup over the fragment's view. */
public class SearchMoreClickListener implements View.OnClickListener {
    private final BaseListFragment fragment;
    private final View view;

    public SearchMoreClickListener(BaseListFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The popup is anchored through the view given at construction, not the tapped one.
        BaseListFragment.getSearchPopup(fragment).showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
}
