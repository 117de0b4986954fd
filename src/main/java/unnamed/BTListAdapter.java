/*
 * Shows torrent search results as rows built by MusicListAdapter.bindRow. It passes the BT default
 * drawable as the image and the model's mime type as the row's extra text.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.videoDownloadSimple.MusicModel;
import com.brinedor.videoDownloadSimple.fragment.BTListFragment;
import com.brinedor.videoDownloadSimple.fragment.BaseListAdapter;

import mp3.music.downloader.free.soundcloud.pandroa.spotify.three.R;

/** Torrent search results; each row's button starts the BT download. */
public class BTListAdapter extends BaseListAdapter {
    private final BTListFragment fragment;

    public BTListAdapter(BTListFragment fragment, Context context) {
        // The second superclass argument is null here, as it is in BaseMusicAdapter.
        super(context, null);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicModel model = (MusicModel) getItem(position);
        // Row layout and binding are shared with the music list, and only the drawable and text
        // differ.
        return MusicListAdapter.bindRow(this, convertView, parent, model, R.drawable.bt_default, model.getMusicMimeType());
    }
}
