/*
 * Writes one bitmap to an ImageCache's disk cache on its own thread while holding diskCacheLock,
 * so it never overlaps getBitmap's disk read. The entry key is the MD5 of the URL, matching the
 * read side. An entry already on disk is kept rather than replaced; otherwise the bitmap is
 * compressed at quality 70 into a new entry. Every exception is logged and dropped.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.IOException;
import java.io.OutputStream;

class CacheWriteTask implements Runnable {
    final ImageCache cache;
    final String key;
    final Bitmap bitmap;
    final Bitmap.CompressFormat format;

    CacheWriteTask(ImageCache cache, String key, Bitmap bitmap, Bitmap.CompressFormat format) {
        this.cache = cache;
        this.key = key;
        this.bitmap = bitmap;
        this.format = format;
    }

    @Override
    public void run() {
        // diskCache is checked before the lock is taken; if setup has not finished, the write is
        // dropped.
        if (this.cache.diskCache != null) {
            synchronized (this.cache.diskCacheLock) {
                String key = ImageCache.md5Key(this.key);
                OutputStream outputStream = null;

                try {
                    DiskLruCache.Snapshot snapshot = this.cache.diskCache.get(key);
                    if (snapshot != null) {
                        // An existing entry only has its stream closed; the new bitmap is not
                        // written.
                        snapshot.getInputStream(0).close();
                    } else {
                        DiskLruCache.Editor editor = this.cache.diskCache.edit(key);
                        // A null editor skips the write without logging anything.
                        if (editor != null) {
                            outputStream = editor.newOutputStream(0);
                            // Quality 70 affects only lossy formats; PNG, which both load
                            // listeners pass, ignores it.
                            this.bitmap.compress(this.format, 70, outputStream);
                            editor.commit();
                            outputStream.close();
                        }
                    }

                } catch (IOException e) {
                    Log.e("ADIMAGECACHE", "addBitmapToCache - " + e);
                } catch (Exception e) {
                    Log.e("ADIMAGECACHE", "addBitmapToCache - " + e);
                } finally {
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        ;
                    }

                }
            }
        }
    }
}
