/*
 * Download callback for ImageCache.loadImageRounded. It decodes the downloaded bytes, caches the
 * unrounded bitmap as PNG, and shows it rounded by BitmapTransforms.toRounded when the radius is
 * positive. Start, progress and failure callbacks do nothing, so a failed download leaves the view
 * unchanged.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

class RoundedImageLoadListener implements ImageDownloadListener {
    final ImageCache cache;
    final String url;
    final float radius;
    final ImageView view;

    RoundedImageLoadListener(ImageCache cache, String url, float radius, ImageView imageView) {
        this.cache = cache;
        this.url = url;
        this.radius = radius;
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
            // Null bytes throw and are caught below; bytes that do not decode give null, and
            // nothing is shown.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                Log.e("ADIMAGECACHE", "loadImage: fomr load");
                this.cache.putBitmap(this.url, bitmap, Bitmap.CompressFormat.PNG);
                // A radius of 0 or below shows the image unrounded and leaves the scale type
                // unchanged.
                if (this.radius > 0.0F) {
                    bitmap = BitmapTransforms.toRounded(bitmap, this.radius);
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
