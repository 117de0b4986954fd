/*
 * Works like JsonSuccessNotifier, but passes the real status code to both onSuccess and onFailure.
 * It also logs the code and body at error level before parsing. When no response listener is set,
 * nothing runs, not even the log.
 */
package unnamed;

import android.util.Log;

import com.brinedor.ad.http.HttpHandle;

import org.json.JSONObject;

public class JsonSuccessLogNotifier implements Runnable {
    final HttpHandle handle;
    final int code;
    final String json;

    public JsonSuccessLogNotifier(HttpHandle handle, int code, String json) {
        this.handle = handle;
        this.code = code;
        this.json = json;
    }

    @Override
    public void run() {
        if (HttpHandle.getResponseListener(this.handle) != null) {
            Log.e("HttpHandle", "onsuccess " + this.code + ", " + this.json);

            try {
                JSONObject jsonObject = new JSONObject(this.json);
                HttpHandle.getResponseListener(this.handle).onSuccess(this.code, jsonObject);
            } catch (Throwable e) {
                HttpHandle.getResponseListener(this.handle).onFailure(this.code, e.getMessage());
            }
        }

    }
}
