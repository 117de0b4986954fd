/*
 * Robolectric stand-in for Android's media scanner connection, which Robolectric does not
 * perform: connecting reports at once, and scanning an audio file enters it in the media store's
 * audio table (MediaStoreStandIn) and reports its new URI. Used by the start and the tests only.
 */
package stubs;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

import unnamed.MusicUtils;

@Implements(MediaScannerConnection.class)
public class MediaScannerStandIn {
    private Context context;
    private MediaScannerConnection.MediaScannerConnectionClient client;
    private final Handler main = new Handler(Looper.getMainLooper());

    @Implementation
    protected void __constructor__(Context context, MediaScannerConnection.MediaScannerConnectionClient client) {
        this.context = context;
        this.client = client;
    }

    @Implementation
    protected void connect() {
        main.post(() -> client.onMediaScannerConnected());
    }

    @Implementation
    protected void scanFile(String path, String mimeType) {
        main.post(() -> {
            Uri uri = null;
            if (new File(path).exists() && MusicUtils.isAudioFile(path)) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Audio.Media.DATA, path);
                values.put(MediaStore.Audio.Media.TITLE, new File(path).getName());
                uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            }
            client.onScanCompleted(path, uri);
        });
    }

    @Implementation
    protected void disconnect() {
    }
}
