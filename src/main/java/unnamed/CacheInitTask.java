/*
 * Background half of ImageCache setup: it picks the "adimagecache" directory and opens the disk
 * cache. It locks on the ImageCache class, so setups for several instances run one after another.
 * Any Throwable is only printed.
 */
package unnamed;

import android.content.Context;

class CacheInitTask implements Runnable {
    final ImageCache cache;
    final Context context;

    CacheInitTask(ImageCache cache, Context context) {
        this.cache = cache;
        this.context = context;
    }

    @Override
    public void run() {
        synchronized (ImageCache.class) {
            try {
                this.cache.cacheDir = ImageCache.getDiskCacheDir(this.context, "adimagecache");
                this.cache.initDiskCache();
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }
}
