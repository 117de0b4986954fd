/*
 * Runs BT downloads. findAndDownload looks the torrent up on a background task and then, on the
 * main thread, gives the result to the search listener, points the model at the torrent's folder
 * and starts a transfer thread. Each transfer is kept in a map keyed by model, which MusicModel's
 * equals matches by download URL. pause, resume and cancel reach the downloading thread through
 * the Transfer's flags and its monitor. Progress, success and failure are posted to the main
 * thread for the single event listener.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.brinedor.videoDownloadSimple.MusicModel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * BT downloads: looks a torrent up by its magnet link, then fetches its files into a folder
 * named after the torrent, reporting progress and the outcome by model on the main thread.
 */
public class BtDownloadService {
    private static BtDownloadService instance = null;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * An entry exists from start until the finish post or cancel removes it, and resume treats a
     * missing entry as a transfer to start again.
     */
    private final Map<MusicModel, Transfer> transfers = new HashMap<MusicModel, Transfer>();
    private DownloadEventListener listener = null;

    /** One running transfer; the downloading thread waits while it is paused. */
    private static class Transfer {
        boolean paused = false;
        boolean cancelled = false;
    }

    public static BtDownloadService getInstance() {
        if (instance == null) {
            instance = new BtDownloadService();
        }
        return instance;
    }

    public void setListener(DownloadEventListener listener) {
        this.listener = listener;
    }

    /**
     * The lookup runs in the returned task; cancelling it drops the result. When the torrent is
     * found, the model's path becomes the torrent's folder and the transfer starts.
     */
    public AsyncTask findAndDownload(final MusicModel model, final String dir, final BtSearchListener searchListener) {
        // The lookup runs in doInBackground, and onPostExecute runs on the main thread.
        return new AsyncTask<Void, Void, TorrentSession>() {
            @Override
            protected TorrentSession doInBackground(Void... params) {
                try {
                    // Any exception counts as not found, because null takes the failure branch
                    // below.
                    return TorrentSession.find(model.getDownloadUrl());
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(TorrentSession torrent) {
                if (torrent == null) {
                    searchListener.onBtSearchResult(model, false, false);
                    return;
                }
                // The listener gets a new model with the torrent's name, the same download URL and
                // the BT flag, while the caller's model is the one whose path is set and which is
                // transferred.
                MusicModel result = new MusicModel();
                result.setTitle(torrent.name);
                result.setDownloadUrl(model.getDownloadUrl());
                result.setBTDownload(true);
                // The folder is dir plus the torrent name: "/sdcard/bt" and "Album" give
                // "/sdcard/bt/Album". resume later recovers dir as this path's parent.
                model.setNativeFileUrl(new File(dir, torrent.name).getAbsolutePath());
                searchListener.onBtSearchResult(result, true, true);
                start(model, torrent, dir);
            }
        }.execute();
    }

    private void start(final MusicModel model, final TorrentSession torrent, final String dir) {
        final Transfer transfer = new Transfer();
        // Stored before the thread starts, so pause and cancel can find it at once.
        transfers.put(model, transfer);
        new Thread(new Runnable() {
            // Kept per transfer. Its starting value of 0 makes the first piece report a speed of
            // 0.
            private long lastReport = 0;

            @Override
            public void run() {
                boolean completed = false;
                String error = "";
                try {
                    // Receives the parent folder and a callback run for each piece. Its boolean
                    // result is the success reported below.
                    completed = torrent.download(new File(dir), new TorrentSession.PieceListener() {
                        @Override
                        public boolean onPiece(final long bytesDone, final long bytesTotal) {
                            synchronized (transfer) {
                                // The loop re-checks after each wake because wait can return
                                // without a notify. Resume and cancel both call notifyAll, and
                                // cancel also ends the loop.
                                while (transfer.paused && !transfer.cancelled) {
                                    try {
                                        transfer.wait();
                                    } catch (InterruptedException e) {
                                        // Interruption stops the wait and answers false for this
                                        // piece.
                                        return false;
                                    }
                                }
                            }
                            long now = SystemClock.uptimeMillis();
                            // Reports at most one update per 200 ms, plus the final piece. Pieces
                            // at 0, 150 and 260 ms produce reports at 0 and 260 ms.
                            if (!transfer.cancelled && (now - lastReport >= 200 || bytesDone == bytesTotal)) {
                                final float speed = lastReport == 0 ? 0 : bytesDone * 1000f / (now - lastReport);
                                lastReport = now;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The fraction is done over total: 5 MB of 20 MB gives
                                        // 0.25.
                                        listener.onProgress(model, (float) bytesDone / bytesTotal, (int) bytesDone, (int) bytesTotal, speed);
                                    }
                                });
                            }
                            return !transfer.cancelled;
                        }
                    });
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into "null".
                    error = String.valueOf(e.getMessage());
                }
                // A cancelled transfer deletes its folder and posts nothing, since cancel has
                // already removed the map entry.
                if (transfer.cancelled) {
                    com.github.zallenix.torrentstream.utils.FileUtils.recursiveDelete(new File(model.getNativeFileUrl()));
                    return;
                }
                final boolean success = completed;
                final String message = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Removed on the main thread, where the listener is called.
                        transfers.remove(model);
                        if (success) {
                            listener.onSuccess(model);
                        } else {
                            listener.onFailure(model, message);
                        }
                    }
                });
            }
        }).start();
    }

    public boolean pause(MusicModel model) {
        Transfer transfer = transfers.get(model);
        // Returns false when there is no transfer or it is already paused. The thread only blocks
        // when it reaches its next piece.
        if (transfer == null || transfer.paused) {
            return false;
        }
        transfer.paused = true;
        return true;
    }

    /** Continues a paused transfer, or starts again one restored after a restart. */
    public boolean resume(final MusicModel model) {
        Transfer transfer = transfers.get(model);
        if (transfer == null) {
            // With no entry, for example after the app restarts with an empty map, the torrent is
            // looked up again in the folder's parent, and a successful lookup starts a new
            // transfer.
            final String dir = new File(model.getNativeFileUrl()).getParent();
            findAndDownload(model, dir, new BtSearchListener() {
                @Override
                public void onBtSearchResult(MusicModel resultModel, boolean fileAlreadyExists, boolean successful) {
                    if (!successful) {
                        listener.onFailure(model, "torrent not found");
                    }
                }
            });
            // Returns true once the lookup is started, before its result is known.
            return true;
        }
        synchronized (transfer) {
            if (!transfer.paused) {
                // A transfer that is not paused is left running and reports false.
                return false;
            }
            transfer.paused = false;
            transfer.notifyAll();
        }
        return true;
    }

    /** Stops the transfer and deletes what it fetched. */
    public void cancel(MusicModel model) {
        // Removed first, so pause and resume no longer find this transfer.
        Transfer transfer = transfers.remove(model);
        if (transfer == null) {
            // With nothing running, the files are deleted here. Otherwise the thread deletes them
            // after it stops.
            com.github.zallenix.torrentstream.utils.FileUtils.recursiveDelete(new File(model.getNativeFileUrl()));
            return;
        }
        synchronized (transfer) {
            transfer.cancelled = true;
            // Wakes a paused thread so it sees the flag and stops.
            transfer.notifyAll();
        }
    }
}
