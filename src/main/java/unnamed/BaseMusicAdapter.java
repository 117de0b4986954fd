/*
 * Lets subclasses supply rows through getMusicList instead of a stored copy, so changes appear on
 * the next redraw. A null list counts as zero rows, and a position outside the list gives a null
 * item.
 */
package unnamed;

import android.content.Context;

import com.brinedor.videoDownloadSimple.MusicModel;
import com.brinedor.videoDownloadSimple.fragment.BaseListAdapter;

import java.util.List;

/** A list adapter whose rows come from getMusicList, read afresh on every call. */
public abstract class BaseMusicAdapter extends BaseListAdapter {
    public BaseMusicAdapter(Context context) {
        super(context, null);
    }

    public abstract List<MusicModel> getMusicList();

    @Override
    public int getCount() {
        List<MusicModel> list = getMusicList();
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        List<MusicModel> list = getMusicList();
        return list != null && position >= 0 && position < list.size() ? list.get(position) : null;
    }
}
