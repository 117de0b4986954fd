package unnamed;

import android.content.Context;

import com.brinedor.ad.http.HttpHandle;

/** Fetches the bytes of an image URL through the HTTP helper. */
public class ImageDownloader {
    public void download(Context context, String url, ImageDownloadListener listener) {
        new HttpHandle(context, url, HttpHandle.HttpType.GET).setLoadListener(listener).start();
    }
}
