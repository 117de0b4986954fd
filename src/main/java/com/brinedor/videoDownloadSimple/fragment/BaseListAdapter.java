/*
 * Base list adapter over a list of MusicModel rows, which subclasses render. The list may be null
 * and then reads as empty; setMusicList replaces it and appendMusicList grows it, and each
 * notifies the attached list view. displayImageView lets rows load pictures through ImageLoader,
 * keeping the path each view last requested in a view tag.
 */
package com.brinedor.videoDownloadSimple.fragment;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brinedor.videoDownloadSimple.MusicModel;

import java.util.List;

import mp3.music.downloader.free.soundcloud.pandroa.spotify.three.R;

import unnamed.ImageLoadListener;
import unnamed.ImageLoader;

public abstract class BaseListAdapter extends BaseAdapter {
    private static final String TAG = "BaseListAdapter";
    private List<MusicModel> mValues = null;
    private Context context = null;

    public BaseListAdapter(Context c, List<MusicModel> data) {
        super();
        this.context = c;
        mValues = data;
    }

    @Override
    public int getCount() {
        // A null list counts as 0 rows, which is how setMusicList(null) empties the view.
        return mValues == null ? 0 : mValues.size();
    }

    @Override
    public Object getItem(int position) {
        if (mValues != null && position >= 0 && position < mValues.size()) {
            return mValues.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public Context getContext() {
        return context;
    }

    public void setMusicList(List<MusicModel> list) {
        mValues = list;
        notifyDataSetChanged();
    }

    public void appendMusicList(List<MusicModel> list) {
        // With no current list the given list itself is adopted, so later appends add into the
        // caller's list object.
        if (mValues == null) {
            mValues = list;
        } else {
            mValues.addAll(list);
        }
        notifyDataSetChanged();
    }


    /**
     * The default image is shown at once for no path or a new one, so a recycled row never keeps
     * another row's picture; a row rebound to the same path keeps its own.
     */
    public void displayImageView(ImageView imageView, String path, int defaultResId) {
        if (imageView != null) {
            if (path != null && path.length() > 0) {
                boolean shouldLoad = false;
                // The tag holds the path last requested for this view, or null if none was.
                Object imageId = imageView.getTag(R.id.image_loader_url);
                if (imageId == null) {
                    shouldLoad = true;
                } else if (imageId != null && !imageId.equals(path)) {
                    shouldLoad = true;
                }
                if (shouldLoad) {
                    // The earlier request on this view is cancelled before the tag changes to the
                    // new path.
                    ImageLoader.getInstance().cancel(imageView);
                    imageView.setTag(R.id.image_loader_url, path);
                    imageView.setImageResource(defaultResId);
                    ImageLoader.getInstance().load(path, imageView, new ImageLoadListener(this));
                }
            } else {
                imageView.setImageResource(defaultResId);
            }
        }
    }

}
