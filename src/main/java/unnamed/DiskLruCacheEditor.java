package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/** A write of one DiskLruCache entry, visible to readers once committed. */
public class DiskLruCacheEditor {
    private final com.jakewharton.disklrucache.DiskLruCache.Editor editor;

    DiskLruCacheEditor(com.jakewharton.disklrucache.DiskLruCache.Editor editor) {
        this.editor = editor;
    }

    public OutputStream newOutputStream(int index) throws IOException {
        return editor.newOutputStream(index);
    }

    public void commit() throws IOException {
        editor.commit();
    }
}
