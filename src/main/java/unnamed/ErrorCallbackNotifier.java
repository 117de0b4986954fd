/*
 * Delivers one failure to both listeners of a handle, and either may be absent. The response
 * listener gets the message prefixed "throwable : ", and the load listener gets it prefixed
 * "throwable in thread : ". When both are set, both are called.
 */
package unnamed;

import com.brinedor.ad.http.HttpHandle;

public class ErrorCallbackNotifier implements Runnable {
    final HttpHandle handle;
    final int code;
    final String message;

    public ErrorCallbackNotifier(HttpHandle handle, int code, String message) {
        this.handle = handle;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        if (HttpHandle.getResponseListener(this.handle) != null) {
            HttpHandle.getResponseListener(this.handle).onFailure(this.code, "throwable : " + this.message);
        }

        if (HttpHandle.getLoadListener(this.handle) != null) {
            HttpHandle.getLoadListener(this.handle).onFailure(this.code, "throwable in thread : " + this.message);
        }

    }
}
