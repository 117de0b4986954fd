/*
 * Forwards the handle's byte counters to the load listener's onProgress. The counters are read
 * when run executes, not when the notifier is built, so a notifier posted later reports the newer
 * counts.
 */
package unnamed;

import com.brinedor.ad.http.HttpHandle;

public class ProgressCallbackNotifier
        implements Runnable {
    final HttpHandle handle;

    public ProgressCallbackNotifier(HttpHandle handle) {
        this.handle = handle;
    }

    public void run() {
        if (HttpHandle.getLoadListener(this.handle) != null)
            HttpHandle.getLoadListener(this.handle).onProgress(HttpHandle.getBytesDone(this.handle), HttpHandle.getBytesTotal(this.handle));
    }
}
