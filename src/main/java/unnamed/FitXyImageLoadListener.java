/*
 * Download callback for ImageCache.loadImageFitXy. It decodes the downloaded bytes, stores the
 * untransformed bitmap in the cache as PNG, and then shows it, stretched through
 * BitmapTransforms.toFitXy when fitXy is set. Start, progress and failure callbacks do nothing, so
 * a failed download leaves the view unchanged.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

class FitXyImageLoadListener implements ImageDownloadListener {
    final ImageCache cache;
    final String url;
    final boolean fitXy;
    final ImageView view;

    FitXyImageLoadListener(ImageCache cache, String url, boolean isFitXy, ImageView imageView) {
        this.cache = cache;
        this.url = url;
        this.fitXy = isFitXy;
        this.view = imageView;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(long bytesDone, long bytesTotal) {
    }

    @Override
    public void onSuccess(int code, byte[] bytes) {
        try {
            // Null bytes throw a NullPointerException, which is caught below; undecodable bytes
            // give null, and then nothing happens.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                Log.e("ADIMAGECACHE", "loadImage: fomr load");
                // Caching happens before the transform, so later cache hits apply toFitXy again.
                this.cache.putBitmap(this.url, bitmap, Bitmap.CompressFormat.PNG);
                if (this.fitXy) {
                    bitmap = BitmapTransforms.toFitXy(bitmap);
                    this.view.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                this.view.setImageBitmap(bitmap);
            }
        } catch (Throwable e) {
            ;
        }

    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
    }
}
