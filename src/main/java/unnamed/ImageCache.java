/*
 * Two-level bitmap cache for images loaded by URL: an in-memory LruCache keyed by URL, and a
 * DiskLruCache keyed by the MD5 hex of the URL. The disk cache is opened on a background thread by
 * CacheInitTask, and putBitmap does nothing until that open has succeeded. Reads check memory
 * first, then disk under diskCacheLock, which CacheWriteTask also holds while writing. The two
 * loadImage methods show a cached bitmap at once, or start a download whose listener caches the
 * result and then shows it.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageCache {
    /**
     * Process-wide instance set once by initInstance; getInstance returns null until then.
     */
    private static ImageCache instance = null;
    private LruCache<String, Bitmap> memoryCache;
    /**
     * Package-visible so CacheInitTask and CacheWriteTask can reach it; it stays null until the
     * background open succeeds.
     */
    DiskLruCache diskCache;
    File cacheDir;
    public static Bitmap.CompressFormat compressFormat;

    /**
     * Becomes true only after DiskLruCache.open succeeds and is never reset.
     */
    private boolean diskCacheReady = false;
    /**
     * One lock guards both disk reads here and disk writes in CacheWriteTask.
     */
    final Object diskCacheLock = new Object();

    public ImageCache(Context applicationContext) {
        init(applicationContext);
    }

    /**
     * Later calls keep the first instance and ignore their own context.
     */
    public static void initInstance(Context applicationContext) {
        if (instance == null) {
            instance = new ImageCache(applicationContext);
        }
    }

    public static ImageCache getInstance() {
        return instance;
    }

    private void init(Context applicationContext) {
        // Each entry counts its size in KiB, so the cache holds up to 3072 KiB of bitmaps.
        this.memoryCache = new LruCache<String, Bitmap>(3072) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
        // Disk setup runs on a new thread, so the constructor returns before the disk cache
        // exists; until it is ready, getBitmap can only hit memory.
        new Thread(new CacheInitTask(this, applicationContext)).start();
    }

    /**
     * Opens only when there is no cache yet or the existing one is closed; with a null cacheDir
     * nothing happens.
     */
    final void initDiskCache() {
        if (this.diskCache == null || this.diskCache.isClosed()) {
            if (this.cacheDir != null) {
                if (!this.cacheDir.exists()) {
                    this.cacheDir.mkdirs();
                }

                if (this.cacheDir.isDirectory()) {
                    // Needs more than 2 MiB (2097152 bytes) of usable space; with less, the disk
                    // cache stays unopened and nothing is logged.
                    if (getUsableSpace(this.cacheDir) > 2097152L) {
                        try {
                            // App version 1 and one value per entry, capped at 2 MiB in total;
                            // value index 0 is the only one read or written.
                            this.diskCache = DiskLruCache.open(this.cacheDir, 1, 1, 2097152L);
                            this.diskCacheReady = true;
                        } catch (IOException e) {
                            Log.e("ADIMAGECACHE", "init - " + e);
                        }
                    }
                } else {
                    Log.e("ADIMAGECACHE", "init - failed when creating path:" + this.cacheDir);
                }
            }
        }
    }

    public void putBitmap(String url, Bitmap bitmap, Bitmap.CompressFormat format) {
        // Without a ready disk cache, the bitmap is not even put into memory.
        if (url != null && bitmap != null && this.diskCacheReady) {
            if (this.memoryCache != null) {
                this.memoryCache.put(url, bitmap);
            }

            // Each put starts its own thread; on disk the write is skipped if the key already
            // exists.
            new Thread(new CacheWriteTask(this, url, bitmap, format)).start();
        }
    }

    /**
     * Returns null on a miss and on any Throwable, so callers cannot tell a failure from a miss.
     */
    public Bitmap getBitmap(String url) {
        Bitmap bitmap;
        try {
            bitmap = this.getMemoryBitmap(url);
            if (bitmap != null && bitmap.isRecycled()) {
                bitmap = null;
            }

            if (bitmap == null) {
                synchronized (this.diskCacheLock) {
                    bitmap = this.getDiskBitmap(url);
                }
            }
        } catch (Throwable e) {
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * On a cache hit the view is set immediately. On a miss, or if reading throws, a download
     * starts and FitXyImageLoadListener sets the view later.
     */
    public void loadImageFitXy(Context context, String url, ImageView imageView, boolean isFitXy) {
        try {
            Bitmap bitmap = this.getBitmap(url);
            if (bitmap != null) {
                Log.e("ADIMAGECACHE", "loadImage: fomr cache");
                if (isFitXy) {
                    // Only the displayed copy is transformed; the cache keeps the untransformed
                    // bitmap.
                    bitmap = BitmapTransforms.toFitXy(bitmap);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                imageView.setImageBitmap(bitmap);
                return;
            }
        } catch (Throwable e) {
            ;
        }

        new ImageDownloader().download(context, url, new FitXyImageLoadListener(this, url, isFitXy, imageView));
    }

    public void loadImageRounded(Context context, String url, ImageView imageView, float radius) {
        try {
            Bitmap bitmap = this.getBitmap(url);
            if (bitmap != null) {
                Log.e("ADIMAGECACHE", "loadImage: fomr cache");
                // A radius of 0 or below shows the bitmap unchanged and leaves the scale type as
                // it was.
                if (radius > 0.0F) {
                    bitmap = BitmapTransforms.toRounded(bitmap, radius);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                imageView.setImageBitmap(bitmap);
                return;
            }
        } catch (Throwable e) {
            ;
        }

        new ImageDownloader().download(context, url, new RoundedImageLoadListener(this, url, radius, imageView));
    }

    private Bitmap getMemoryBitmap(String url) {
        Bitmap cacheBitmap = null;
        if (this.memoryCache != null) {
            cacheBitmap = this.memoryCache.get(url);
        }

        if (cacheBitmap != null && cacheBitmap.isRecycled()) {
            Log.e("ADIMAGECACHE", "Memory cache hit, cacheBitmap had been recycled!");
            cacheBitmap = null;
        }

        return cacheBitmap;
    }

    private Bitmap getDiskBitmap(String url) {
        InputStream inputStream = null;
        Bitmap bitmap = null;
        // Disk entries are stored under a hash of the URL, so any URL maps to a fixed-form name.
        String key = md5Key(url);
        if (this.diskCache != null) {
            try {
                DiskLruCache.Snapshot snapshot = this.diskCache.get(key);
                if (snapshot == null) {
                    return null;
                }

                inputStream = snapshot.getInputStream(0);
                if (inputStream == null) {
                    return null;
                }

                // The cast assumes the snapshot stream is a FileInputStream; a ClassCastException
                // is not an IOException, so it escapes to getBitmap's catch and reads as a miss.
                FileDescriptor fd = ((FileInputStream) inputStream).getFD();
                bitmap = decodeDescriptor(fd);
            } catch (IOException e) {
                Log.e("ADIMAGECACHE", "getBitmapFromDiskCache - " + e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        ;
                    }
                }

            }
        }

        return bitmap;
    }

    /**
     * The bounds pass fills in width and height, but the result goes unused: inSampleSize is fixed
     * at 1, so the second pass decodes at full size. A decode exception yields null.
     */
    private static Bitmap decodeDescriptor(FileDescriptor fd) {
        Bitmap bitmap = null;
        BitmapFactory.Options decodeOnlyOptions = new BitmapFactory.Options();
        decodeOnlyOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fd, null, decodeOnlyOptions);
        decodeOnlyOptions.inSampleSize = 1;
        decodeOnlyOptions.inJustDecodeBounds = false;

        try {
            bitmap = BitmapFactory.decodeFileDescriptor(fd, null, decodeOnlyOptions);
        } catch (Exception e) {
            ;
        }

        return bitmap;
    }

    /**
     * If MD5 is unavailable, the key falls back to the decimal String.hashCode of the URL; for
     * example "a" gives "97".
     */
    static String md5Key(String url) {
        String cacheKey;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(url.getBytes());
            cacheKey = toHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(url.hashCode());
        }

        return cacheKey;
    }

    private static String toHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < bytes.length; ++i) {
            // Masking with 255 turns a signed byte into 0..255. For example, -1 gives "ff", and 10
            // gives "a", which is padded to "0a" so every byte takes two characters.
            String hex = Integer.toHexString(255 & bytes[i]);
            if (hex.length() == 1) {
                builder.append('0');
            }

            builder.append(hex);
        }

        return builder.toString();
    }

    static File getDiskCacheDir(Context context, String uniqueName) {
        // Uses the external cache dir when media is mounted or storage is not removable, and that
        // dir exists; otherwise it uses the internal cache dir. For example, removable storage
        // that is unmounted leads to the internal dir.
        String cachePath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !isExternalStorageRemovable() ? (getExternalCacheDir(context) != null ? getExternalCacheDir(context)
                .getPath() : context.getCacheDir().getPath()) : context.getCacheDir().getPath();
        return new File(cachePath + File.separator + uniqueName);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static boolean isExternalStorageRemovable() {
        // Below API 9, external storage is treated as removable.
        if (SdkVersionCheck.isApi9OrLater()) {
            return Environment.isExternalStorageRemovable();
        } else {
            return true;
        }
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    private static File getExternalCacheDir(Context context) {
        File file;
        String cacheDir;
        if (SdkVersionCheck.isApi8OrLater()) {
            file = context.getExternalCacheDir();
        } else {
            // Before API 8, the path is built by hand under the external storage root.
            cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
            file = new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
        }

        return file;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static long getUsableSpace(File path) {
        long nUsableSpace;
        if (SdkVersionCheck.isApi9OrLater()) {
            nUsableSpace = path.getUsableSpace();
        } else {
            // On older APIs, free space is block size times available blocks; for example, 4096 ×
            // 1000 gives 4096000 bytes. Both factors are widened to long first, so the product
            // cannot overflow an int.
            StatFs stats = new StatFs(path.getPath());
            long nBlockSize = stats.getBlockSize();
            long nAvailableBlocks = stats.getAvailableBlocks();
            nUsableSpace = nBlockSize * nAvailableBlocks;
        }

        return nUsableSpace;
    }

    static {
        compressFormat = Bitmap.CompressFormat.JPEG;
    }
}
