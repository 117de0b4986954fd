package unnamed;

import android.view.View;

import com.brinedor.videoDownloadSimple.fragment.BaseListFragment;

/** A tap on the dimmed area around the site list closes the popup. */
public class PopupDismissListener implements View.OnClickListener {
    private final BaseListFragment fragment;

    public PopupDismissListener(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissSearchPopup();
    }
}
