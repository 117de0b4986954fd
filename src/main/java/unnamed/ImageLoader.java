package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads list icons by URL into image views: from ImageCache when it holds the URL, otherwise
 * through ImageDownloader, caching what arrives. A view whose request was cancelled or replaced
 * ignores the late result.
 */
public class ImageLoader {
    private static ImageLoader instance = null;
    private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /** Cancels the request in flight for this view, if any. */
    public void cancel(ImageView imageView) {
        pending.remove(imageView);
    }

    public void load(final String url, final ImageView imageView, final ImageLoadListener listener) {
        final ImageCache cache = ImageCache.getInstance();
        Bitmap cached = cache == null ? null : cache.getBitmap(url);
        if (cached != null) {
            listener.onImageLoaded(imageView, url, cached);
            return;
        }
        pending.put(imageView, url);
        new ImageDownloader().download(imageView.getContext(), url, new ImageDownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long bytesDone, long bytesTotal) {
            }

            @Override
            public void onSuccess(int code, byte[] bytes) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null && cache != null) {
                    cache.putBitmap(url, bitmap, Bitmap.CompressFormat.PNG);
                }
                if (bitmap != null && url.equals(pending.remove(imageView))) {
                    listener.onImageLoaded(imageView, url, bitmap);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                pending.remove(imageView);
            }
        });
    }
}
