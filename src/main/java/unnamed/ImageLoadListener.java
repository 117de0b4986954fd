package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.brinedor.videoDownloadSimple.fragment.BaseListAdapter;

import mp3.music.downloader.free.soundcloud.pandroa.spotify.three.R;

/** Shows a loaded icon in a row of the adapter, unless the row has since moved to another URL. */
public class ImageLoadListener {
    private final BaseListAdapter adapter;

    public ImageLoadListener(BaseListAdapter adapter) {
        this.adapter = adapter;
    }

    public void onImageLoaded(ImageView imageView, String url, Bitmap bitmap) {
        if (url.equals(imageView.getTag(R.id.image_loader_url))) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
