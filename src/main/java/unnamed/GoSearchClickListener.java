package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.brinedor.videoDownloadSimple.fragment.BaseListFragment;

/** When a search found nothing here, offers the same search on the web sites. */
public class GoSearchClickListener implements View.OnClickListener {
    private final BaseListFragment fragment;

    public GoSearchClickListener(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(fragment.getKeyWord())) {
            BaseListFragment.getSearchMoreButton(fragment).performClick();
        }
    }
}
