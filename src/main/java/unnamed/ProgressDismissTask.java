/*
 * Closes the manager's finding dialog on the main thread and forgets it.
 */
package unnamed;

class ProgressDismissTask implements Runnable {

    final DownloadManager manager;

    ProgressDismissTask(DownloadManager manager) {

        this.manager = manager;
    }

    @Override
    public void run() {

        if (manager.progressDialog != null) {
            if (manager.progressDialog.isShowing()) {
                // Clearing the listener first keeps BtDialogDismissListener from cancelling the
                // task and reporting failure.
                manager.progressDialog.setOnDismissListener(null);
                manager.progressDialog.dismiss();
                manager.progressDialog = null;
            }
        }		
    }
}
