package unnamed;

import java.io.File;
import java.io.IOException;

/** The image cache's view of com.jakewharton.disklrucache.DiskLruCache. */
public class DiskLruCache {
    private final com.jakewharton.disklrucache.DiskLruCache cache;

    private DiskLruCache(com.jakewharton.disklrucache.DiskLruCache cache) {
        this.cache = cache;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        return new DiskLruCache(com.jakewharton.disklrucache.DiskLruCache.open(directory, appVersion, valueCount, maxSize));
    }

    public boolean isClosed() {
        return cache.isClosed();
    }

    /** Null when there is no readable entry for the key. */
    public DiskLruCacheSnapshot get(String key) throws IOException {
        com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot = cache.get(key);
        return snapshot == null ? null : new DiskLruCacheSnapshot(snapshot);
    }

    /** Null when another edit of the key is in progress. */
    public DiskLruCacheEditor edit(String key) throws IOException {
        com.jakewharton.disklrucache.DiskLruCache.Editor editor = cache.edit(key);
        return editor == null ? null : new DiskLruCacheEditor(editor);
    }
}
