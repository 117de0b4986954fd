/*
 * Runs on a thread that completeModel starts for a BT download saved as a folder. For each file
 * listed there it builds a new model from the file's path and name, scans it and adds it to the
 * manager's finishedList.
 */
package unnamed;

import com.brinedor.videoDownloadSimple.MusicModel;

import java.io.File;

class LocalFileScanTask implements Runnable {
    final DownloadManager manager;

    final File file;

    LocalFileScanTask(DownloadManager manager, File file) {
        this.manager = manager;
        this.file = file;
    }

    @Override
    public void run() {
        File[] files = FileUtils.listFiles(file);
        for (File f : files) {
            MusicModel model = new MusicModel();
            model.setNativeFileUrl(f.getAbsolutePath());
            model.setTitle(f.getName());
            manager.scanMedia(model);
            manager.finishedList.add(model);
        }
    }
}
