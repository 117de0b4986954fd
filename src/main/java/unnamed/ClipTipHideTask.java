/*
 * Runnable that removes the service's tip view from the service's window manager.
 */
package unnamed;

import android.view.View;

import com.brinedor.videoDownloadSimple.ApplicationService;

/** Takes the floating clipboard tip off the screen again. */
public class ClipTipHideTask implements Runnable {
    private final ApplicationService service;

    public ClipTipHideTask(ApplicationService service) {
        this.service = service;
    }

    @Override
    public void run() {
        View tipView = ApplicationService.getTipView(service);
        // Skips when there is no tip view or it is not attached, because WindowManager.removeView
        // throws IllegalArgumentException for a view it does not hold, so running the task twice
        // does no harm.
        if (tipView != null && tipView.getParent() != null) {
            ApplicationService.getTipWindowManager(service).removeView(tipView);
        }
    }
}
