/*
 * Runs on the main thread after HttpRequestTask posts it, and calls onStart on the parent task's
 * load listener if one is set.
 */
package unnamed;

import com.brinedor.ad.http.HttpHandle;

class StartCallbackNotifier implements Runnable {
    final HttpRequestTask parent;

    StartCallbackNotifier(HttpRequestTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (HttpHandle.getLoadListener(this.parent.handle) != null) {
            HttpHandle.getLoadListener(this.parent.handle).onStart();
        }
    }
}
