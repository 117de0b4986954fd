package unnamed;

import java.io.InputStream;

/** A read of one DiskLruCache entry. */
public class DiskLruCacheSnapshot {
    private final com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot;

    DiskLruCacheSnapshot(com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot) {
        this.snapshot = snapshot;
    }

    public InputStream getInputStream(int index) {
        return snapshot.getInputStream(index);
    }
}
