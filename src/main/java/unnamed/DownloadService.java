/*
 * Wraps Android's system DownloadManager behind stable ids and keeps each request in
 * SharedPreferences under request_<id>, where id is the first system id. A paused download is
 * marked by paused_<id>, and after a resume the live system id is stored under system_<id>. While
 * a download is watched, a main-thread Handler polls the system service, compares each result with
 * the last status and byte count, and turns the changes into ById callbacks on the single
 * listener. init must run before the first getInstance, or getInstance throws
 * IllegalStateException.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import static android.app.DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR;
import static android.app.DownloadManager.COLUMN_STATUS;
import static android.app.DownloadManager.COLUMN_TOTAL_SIZE_BYTES;
import static android.app.DownloadManager.STATUS_FAILED;
import static android.app.DownloadManager.STATUS_PAUSED;
import static android.app.DownloadManager.STATUS_PENDING;
import static android.app.DownloadManager.STATUS_RUNNING;
import static android.app.DownloadManager.STATUS_SUCCESSFUL;

/**
 * Plain downloads through Android's system download service. The system service cannot pause,
 * so a pause removes the system download and remembers its request, and a resume enqueues it
 * again; the first id stays the download's id throughout, also across restarts. The service is
 * polled while downloads run and its changes are reported through the ById callbacks.
 */
public class DownloadService {
    /**
     * This interval is also the time base of the reported speed, which is the bytes gained since
     * the last poll expressed per second.
     */
    private static final long POLL_MILLIS = 500;
    private static Context appContext = null;
    private static DownloadService instance = null;

    private final android.app.DownloadManager system;
    private final SharedPreferences requests;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by stable id, each value is [last status, last bytes so far], the baseline that every
     * poll compares against.
     */
    private final Map<Long, long[]> watched = new HashMap<Long, long[]>();
    private DownloadEventListener listener = null;
    /**
     * True while a poll is posted, so watch schedules at most one chain of polls.
     */
    private boolean polling = false;

    /** Called once by the app before the first getInstance. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static DownloadService getInstance() {
        if (instance == null) {
            if (appContext == null) {
                throw new IllegalStateException("DownloadService.init has not been called");
            }
            instance = new DownloadService(appContext);
        }
        return instance;
    }

    private DownloadService(Context context) {
        system = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        requests = context.getSharedPreferences("system_downloads", Context.MODE_PRIVATE);
    }

    public void setListener(DownloadEventListener listener) {
        this.listener = listener;
    }

    /** The download's id, or -1 when the system refuses the request. */
    public long enqueue(String title, String singer, String url, String dir, String file) {
        try {
            // Title and singer are URL-encoded, so a newline inside them cannot break the
            // five-line record; for example the title "A\nB" is stored as "A%0AB". URL, directory
            // and file name are stored raw.
            String request = Uri.encode(title) + "\n" + Uri.encode(singer) + "\n" + url + "\n" + dir + "\n" + file;
            long id = startSystemDownload(request);
            // The request is stored only after the system has accepted it, under the first system
            // id, which stays the download's id.
            requests.edit().putString("request_" + id, request).apply();
            watch(id);
            return id;
        } catch (Exception e) {
            Log.e("DownloadService", "enqueue: " + url, e);
            return -1;
        }
    }

    private long startSystemDownload(String request) {
        // The -1 limit keeps trailing empty fields, so an empty file name still yields five parts.
        String[] parts = request.split("\n", -1);
        android.app.DownloadManager.Request systemRequest = new android.app.DownloadManager.Request(Uri.parse(parts[2]));
        systemRequest.setTitle(Uri.decode(parts[0]));
        systemRequest.setDescription(Uri.decode(parts[1]));
        systemRequest.setDestinationInExternalPublicDir(parts[3], parts[4]);
        return system.enqueue(systemRequest);
    }

    private long systemId(long id) {
        // Until the first resume the system id is the stable id itself, which is why id is the
        // default.
        return requests.getLong("system_" + id, id);
    }

    private boolean isPaused(long id) {
        return requests.getBoolean("paused_" + id, false);
    }

    public boolean pause(long id) {
        // Unknown ids and already paused ones return false, so pausing twice never removes a
        // download twice.
        if (!requests.contains("request_" + id) || isPaused(id)) {
            return false;
        }
        // Removing the system download discards its partial file, so a later resume starts again
        // from byte zero.
        system.remove(systemId(id));
        requests.edit().putBoolean("paused_" + id, true).apply();
        // Dropping the id from watched stops polls on a system id that no longer exists.
        watched.remove(id);
        return true;
    }

    public boolean resume(long id) {
        if (!isPaused(id)) {
            return false;
        }
        // pause sets paused_ only when request_ exists, and remove clears both together, so the
        // stored record is present here.
        long systemId = startSystemDownload(requests.getString("request_" + id, ""));
        // A single edit stores the new system id and clears the pause flag together.
        requests.edit().putLong("system_" + id, systemId).remove("paused_" + id).apply();
        watch(id);
        return true;
    }

    /** Cancels the download and forgets it. */
    public boolean remove(long id) {
        if (!requests.contains("request_" + id)) {
            return false;
        }
        // A paused download has no system download left, because pause already removed it.
        if (!isPaused(id)) {
            system.remove(systemId(id));
        }
        requests.edit().remove("request_" + id).remove("paused_" + id).remove("system_" + id).apply();
        watched.remove(id);
        return true;
    }

    /** A STATUS_* value of the system service, or 0 when it knows no such download. */
    public int queryStatus(long id) {
        // A paused download no longer exists in the system service, so its state comes from the
        // flag instead.
        if (isPaused(id)) {
            return STATUS_PAUSED;
        }
        long[] row = querySystem(id);
        int status = row == null ? 0 : (int) row[0];
        // Querying a pending or running download restarts polling, for example after a restart,
        // when watched starts out empty.
        if (status == STATUS_PENDING || status == STATUS_RUNNING) {
            watch(id);
        }
        return status;
    }

    /** Status, bytes so far and total bytes, or null. */
    private long[] querySystem(long id) {
        // The query uses the current system id, which differs from id once the download has been
        // resumed.
        Cursor cursor = system.query(new android.app.DownloadManager.Query().setFilterById(systemId(id)));
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return new long[]{cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_STATUS)),
                    cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_BYTES_DOWNLOADED_SO_FAR)),
                    cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_TOTAL_SIZE_BYTES))};
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Resets the baseline to pending with zero bytes, so the next running status fires onStartById
     * again and the first speed is counted from zero.
     */
    private void watch(long id) {
        // last status and last byte count
        watched.put(id, new long[]{STATUS_PENDING, 0});
        if (!polling) {
            polling = true;
            handler.postDelayed(poll, POLL_MILLIS);
        }
    }

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // Iterates over a copy of the keys because entries are removed inside the loop;
            // iterating keySet directly would throw ConcurrentModificationException.
            for (Long id : watched.keySet().toArray(new Long[0])) {
                long[] last = watched.get(id);
                long[] row = querySystem(id);
                // A download the system no longer knows is dropped silently, with no callback.
                if (row == null) {
                    watched.remove(id);
                    continue;
                }
                int status = (int) row[0];
                // Final states leave watched after this poll reports them, so each one is reported
                // exactly once.
                if (status == STATUS_SUCCESSFUL || status == STATUS_FAILED) {
                    watched.remove(id);
                }
                if (listener != null) {
                    if (status == STATUS_RUNNING && last[0] != STATUS_RUNNING) {
                        listener.onStartById(id);
                    }
                    // Progress needs a known total; while the size is unknown the system reports
                    // -1 and no progress is sent.
                    if (status == STATUS_RUNNING && row[2] > 0) {
                        // For example, 250000 bytes gained over 500 ms gives a speed of 500000
                        // bytes per second.
                        float speed = (row[1] - last[1]) * 1000f / POLL_MILLIS;
                        listener.onProgressById(id, (int) row[1], (int) row[2], speed);
                    } else if (status == STATUS_PAUSED && last[0] != STATUS_PAUSED) {
                        listener.onSuspendById(id);
                    } else if (status == STATUS_SUCCESSFUL) {
                        listener.onSuccessById(id);
                    } else if (status == STATUS_FAILED) {
                        listener.onFailureById(id);
                    }
                }
                // The baseline is updated even without a listener, so a listener set later does
                // not see old transitions.
                last[0] = status;
                last[1] = row[1];
            }
            // Polling stops once nothing is watched, and a later watch starts it again.
            polling = !watched.isEmpty();
            if (polling) {
                handler.postDelayed(this, POLL_MILLIS);
            }
        }
    };
}
