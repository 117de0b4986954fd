/*
 * Reports a downloaded byte array to both listeners. The load listener gets the raw bytes first.
 * The response listener then gets them decoded with the platform default charset and parsed as
 * JSON. A parse failure goes to onFailure with the same status code.
 */
package unnamed;

import android.util.Log;

import com.brinedor.ad.http.HttpHandle;

import org.json.JSONObject;

public class BytesSuccessNotifier implements Runnable {
    final HttpHandle handle;
    final int code;
    final byte[] data;

    public BytesSuccessNotifier(HttpHandle handle, int code, byte[] data) {
        this.handle = handle;
        this.code = code;
        this.data = data;
    }

    public void run() {
        // The load listener is called before parsing, so it sees the bytes even when JSON parsing
        // later fails.
        if (HttpHandle.getLoadListener(this.handle) != null) {
            HttpHandle.getLoadListener(this.handle).onSuccess(this.code, this.data);
        }

        if (HttpHandle.getResponseListener(this.handle) != null) {
            String jsonString = new String(this.data);
            Log.e("HttpHandle", "onsuccess " + this.code + ", " + jsonString);

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                HttpHandle.getResponseListener(this.handle).onSuccess(this.code, jsonObject);
            } catch (Throwable e) {
                HttpHandle.getResponseListener(this.handle).onFailure(this.code, e.getMessage());
            }
        }

    }
}
