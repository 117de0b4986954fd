/*
 * Parses a body string into a JSONObject and reports it to the handle's response listener with a
 * fixed status of 200. If parsing throws, for example on an empty or non-JSON body, onFailure is
 * called instead with code 0 and the exception's message.
 */
package unnamed;

import com.brinedor.ad.http.HttpHandle;

import org.json.JSONObject;

public class JsonSuccessNotifier implements Runnable {
    final HttpHandle handle;
    final String json;

    public JsonSuccessNotifier(HttpHandle handle, String json) {
        this.handle = handle;
        this.json = json;
    }

    @Override
    public void run() {
        if (HttpHandle.getResponseListener(this.handle) != null) {
            try {
                JSONObject jsonObject = new JSONObject(this.json);
                HttpHandle.getResponseListener(this.handle).onSuccess(200, jsonObject);
            } catch (Throwable e) {
                HttpHandle.getResponseListener(this.handle).onFailure(0, e.getMessage());
            }
        }

    }
}
