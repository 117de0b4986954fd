/*
 * Keeps the app's single list of downloads: it starts, pauses, resumes, cancels and deletes them,
 * saves each state change through DownloadDao, and mirrors progress in status-bar notifications.
 * Plain downloads are queued on DownloadService and report back by id through the *ById callbacks,
 * which look the model up in downloadingList. BT downloads go through BtDownloadService and report
 * with the model itself. Each event callback funnels into suspendModel, startModel, completeModel,
 * failModel or notifyProgress, which set the status, save it and fan out to the registered
 * listeners. downloadingList, finishedList, listeners and progressDialog are package-visible so
 * the helper callbacks can change them directly.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.brinedor.http.RequestParams;
import com.brinedor.videoDownloadSimple.MusicModel;
import com.brinedor.videoDownloadSimple.SearchActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mp3.music.downloader.free.soundcloud.pandroa.spotify.three.R;

public class DownloadManager implements DownloadEventListener, DownloadStatusListener {

    /**
     * The public Music directory on external storage; downloadDir is the same path and is where
     * doDownload and the BT search place files.
     */
    private static final String musicDir = Environment.getExternalStoragePublicDirectory("Music").getAbsolutePath();
    public static final String downloadDir = musicDir;
    /**
     * Created lazily by getInstance; the first Context passed is the one this instance keeps.
     */
    private static DownloadManager instance = null;

    private DownloadService downloader = null;
    private BtDownloadService btDownloader = null;
    private Context context = null;
    private Handler handler = null;
    /**
     * Maps a download URL to the id given out by sendNotification; cancelNotification removes the
     * entry when it clears that notification.
     */
    private Map<String, Integer> notificationIds = new HashMap<String, Integer>();
    private NotificationManager notificationManager = null;
    /**
     * One builder is shared by both notification kinds, so each build must set every field it
     * relies on; both builders below set the same six.
     */
    private NotificationCompat.Builder notificationBuilder = null;

    List<DownloadStatusListener> listeners = new ArrayList<DownloadStatusListener>();
    /**
     * Incremented on each sendNotification, so each call gets a new id.
     */
    private int nextNotificationId = 0;
    /**
     * Models accepted but not yet finished. startDownload rejects a model already in this list, so
     * each startDownload failure path removes the model again.
     */
    ArrayList<MusicModel> downloadingList = new ArrayList<MusicModel>();
    /**
     * Replaced wholesale by loadDownloads with the stored finished downloads.
     */
    ArrayList<MusicModel> finishedList = new ArrayList<MusicModel>();
    private DownloadDao downloadStore = null;
    /**
     * Shared with ProgressDismissTask, which sets it to null after dismissing it.
     */
    ProgressDialog progressDialog = null;

    public DownloadManager(Context ctx) {

        if (ctx == null) {
            throw new NullPointerException("context of DownloadManager cannot be null");
        }
        this.downloadStore = DownloadDao.getInstance(ctx);
        context = ctx;
        handler = new Handler(ctx.getMainLooper());
        try {
            downloader = DownloadService.getInstance();
        } catch (Exception e) {

            e.printStackTrace();
        }
        
        // Registering as listener of both services routes their events into the on* and *ById
        // callbacks below.
        btDownloader = BtDownloadService.getInstance();
        downloader.setListener(this);
        btDownloader.setListener(this);
        notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(ctx);
        // loadDownloads uses downloadStore and downloader, so it must stay after both are set.
        loadDownloads();
    }

    /**
     * Later calls ignore their argument and return the first instance.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }

        return instance;
    }

    /**
     * Returns -1 both for a null model and for a URL with no active notification; callers test id
     * >= 0.
     */
    private int getNotificationId(MusicModel model) {
        if (model == null) {
            return -1;
        }
        String url = model.getDownloadUrl();
        Integer id = notificationIds.get(url);

        return id == null ? -1 : id.intValue();
    }

    private Notification buildProgressNotification(MusicModel model, int percent) {
        // Tapping the notification reopens SearchActivity.
        Intent intent = new Intent(context, SearchActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        // The maximum is 100, so percent is expected in 0..100. Auto-cancel is off, so the
        // notification stays until cancelNotification removes it.
        notificationBuilder
            .setContentTitle(model.getTitle())
            .setContentText(String.format("download complete %d%%", percent))
            .setSmallIcon(R.drawable.logo)
            .setProgress(100, percent, false)
            .setContentIntent(pendingIntent)
            .setAutoCancel(false);

        return notificationBuilder.build();
    }

    private Notification buildPreparingNotification(MusicModel model) {
        Intent intent = new Intent(context, SearchActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        // setProgress(0, 0, true) shows an indeterminate bar while no byte counts are known.
        notificationBuilder
            .setContentTitle(model.getTitle())
            .setContentText("download prepare")
            .setSmallIcon(R.drawable.logo)
            .setProgress(0, 0, true)
            .setContentIntent(pendingIntent)
            .setAutoCancel(false);

        return notificationBuilder.build();
    }

    public void addListener(DownloadStatusListener listener) {

        // Null is ignored but duplicates are not filtered, so a listener added twice gets each
        // event twice.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadStatusListener listener) {

        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Returns true when the request was accepted. For redirected and BT downloads this only means
     * the async step started, and the outcome reaches listeners later. The checks run in order
     * (Wi-Fi-only setting, duplicate, YouTube URL, directory creation), and each failing check
     * shows a toast and returns false without adding to downloadingList.
     */
    public boolean startDownload(MusicModel model, Context context) {
        boolean result = true;
        // The setting is read through the manager's stored context, while toasts use the caller's
        // context.
        if (NetworkUtils.isWifiOnlyEnabled(this.context) && ! WifiUtils.isWifiConnected(this.context)) {
            Toast.makeText(context, context.getString(R.string.tip_not_wifi), Toast.LENGTH_SHORT).show();
            result = false;
        } else if (downloadingList.contains(model)) {
            Toast.makeText(context, context.getString(R.string.tip_already_download), Toast.LENGTH_SHORT).show();
            result = false;
        } else if (model.getDownloadUrl().toLowerCase().contains("youtube")) {
            Toast.makeText(context, context.getString(R.string.download_youtube_url_warning), Toast.LENGTH_SHORT).show();
            result = false;
        } else {
            File downloadDirFile = new File(downloadDir);
            
            if (!downloadDirFile.exists()) {                
            	if (!downloadDirFile.mkdirs()) {
            		Toast.makeText(context, context.getString(R.string.tip_fail_to_make_dir), Toast.LENGTH_SHORT).show();
            		result = false;
            		return result;
            	}
            }
            
            // The model is added before dispatch, so a second call during the async URL lookup or
            // BT search is rejected as a duplicate.
            downloadingList.add(model);
            if (!model.isBTDownload()) {
                // Redirected models first ask ApiUrl.DOWNLOAD_URL for the real URL, sending the
                // mid and current URL. DownloadUrlResponseHandler then calls doDownload.
                if (model.isNeedRedirect()) {
                    RequestParams params = new RequestParams();
                    params.put("id", model.getMid());
                    params.put("url", model.getDownloadUrl());

                    new JsonHttpClient().request(ApiUrl.DOWNLOAD_URL, params, new DownloadUrlResponseHandler(this, model, context));
                } else if (doDownload(model)) {
                    Toast.makeText(context, context.getString(R.string.tip_add_to_download), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getString(R.string.tip_do_download_failed), Toast.LENGTH_SHORT).show();
                    // Removing the model lets the user ask again; listeners get onFailure with an
                    // empty message.
                    downloadingList.remove(model);
                    for (DownloadStatusListener listener : listeners) {
                        listener.onFailure(model, "");
                    }
                    result = false;
                }
            } else {
                // The dismiss listener exists before the task and receives it through setTask, so
                // dismissing the dialog can cancel the search.
                final BtDialogDismissListener dismissListener = new BtDialogDismissListener(this, model);
                showFindingDialog(context, dismissListener);
                AsyncTask task = btDownloader.findAndDownload(model, downloadDir, new BtSearchCallback(this, model, context));
                dismissListener.setTask(task);
            }
        }

        return result;
    }

    /**
     * The dialog is created once per activity and reused while that activity asks again. The
     * dismiss listener is reset on every call because it is bound to the current model.
     */
    private void showFindingDialog(Context context, BtDialogDismissListener dismissListener) {
        // The dialog's own context wraps the one it was built with, so its base context is
        // compared with the caller's to tell whether this is the same activity.
        if (progressDialog == null || ((ContextWrapper) progressDialog.getContext()).getBaseContext() != context) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        progressDialog.setMessage("Wait for finding bt file...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setOnDismissListener(dismissListener);
        progressDialog.show();
    }

    /**
     * Posts to the main thread so the BT search callback can call this from its own thread;
     * ProgressDismissTask does the work.
     */
    final void dismissProgressDialog() {
        new Handler(context.getMainLooper()).post(new ProgressDismissTask(this));
    }

    /**
     * Builds a file name from the title and queues it on DownloadService. On success it marks the
     * model DOWNLOADING with its local path and saves it. Returns false when enqueue gives a
     * negative id, leaving the model changed only in downloadId.
     */
    public boolean doDownload(MusicModel model) {
        // characters removed from the title before it is used as a file name
        final String invalidChars
            = "`~!@#$%^&*|{}:;,\\[\\]<>/?\uff01\uffe5\u2026\u2014\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f";

        String title = model.getTitle();
        String filename = "";

        if (title != null && title.length() > 0) {
            // A null or empty title leaves the name empty, which gives names like "_42.mp3"
            // further down.
            filename = title.replaceAll("[" + invalidChars + "]", "");
        }

        // Names without an audio extension get the mid and an extension appended. The extension is
        // getMusicMimeType's text, or mp3 when that is empty. For example, title "a/b?" with mid
        // "42" and no type becomes "ab_42.mp3".
        if (!FileUtils.hasAudioExtension(filename)) {
            String ext = model.getMusicMimeType();
            if (ext != null && ext.length() > 0) {
                filename = String.format("%s_%s.%s", filename, model.getMid(), ext);
            } else {
                filename = String.format("%s_%s.mp3", filename, model.getMid());
            }
        }

        // The split is at the last dot, so uniqueFileName varies only the stem; a dot at index 0
        // or no dot at all skips the uniqueness check.
        int pos = filename.lastIndexOf(".");
        if (pos > 0) {
            filename = uniqueFileName(downloadDir, filename.substring(0, pos), filename.substring(pos), 0);
        }

        // The file is queued under the Music directory with the final name; a negative id means
        // enqueue failed.
        model.downloadId = downloader.enqueue(model.getTitle(), model.getSinger(), model.getDownloadUrl(), "Music", filename);

        if (model.downloadId < 0) {
            return false;
        }

        // These analytics events are logged only for accepted downloads.
        Map<String, String> flurryParam = new HashMap<String, String>();
        flurryParam.put("MEDIA", "\u4e0b\u8f7d\u5f00\u59cb");
        FlurryAgent.logEvent("\u4e0b\u8f7d\u9875->MEDIA\u4e0b\u8f7d", flurryParam);
        Analytics.getInstance().logEvent(new AnalyticsEvent("\u4e0b\u8f7d\u9875->MEDIA\u4e0b\u8f7d").put("\u540d\u79f0", "\u4e0b\u8f7d\u5f00\u59cb"));
        model.setStatus(MusicModel.MusicDownloadStatus.DOWNLOADING);
        // The stored path must match the enqueued name, because the media scan and deleteDownload
        // both use it.
        model.setNativeFileUrl(downloadDir + "/" + filename);
        saveModel(model);
        return true;
    }


    /**
     * Probes dir recursively for a free name and returns the name alone, not the path. Attempts 0
     * and 1 both give the bare name, and the first suffix is (2). For example, with song.mp3
     * present: 0 finds song.mp3 taken, 1 checks song.mp3 again, and 2 returns song(2).mp3 if that
     * is free.
     */
    private String uniqueFileName(String dir, String fileName, String ext, int attempts) {

        String name = fileName + (attempts > 1 ? String.format("(%d)", attempts) : "") + ext;
        String basePath = dir + "/" + name;
        File file = new File(basePath);

        if (file.exists()) {
            return uniqueFileName(dir, fileName, ext, attempts + 1);
        } else {
            return name;
        }
    }

    /**
     * Acts only on models in downloadingList. Status and store change only when the service
     * accepts the pause; otherwise it returns false.
     */
    public boolean pauseDownload(MusicModel model) {

        boolean result = false;

        if (downloadingList.contains(model)) {
            if (!model.isBTDownload()) {
                if (downloader.pause(model.downloadId)) {
                    model.setStatus(MusicModel.MusicDownloadStatus.SUSPEND);
                    saveModel(model);
                    result = true;
                }
            } else {
                if (btDownloader.pause(model)) {
                    model.setStatus(MusicModel.MusicDownloadStatus.SUSPEND);
                    saveModel(model);
                    result = true;
                }
            }
        }
        
        return result;
    }

    public boolean resumeDownload(MusicModel model) {
        boolean result = false;

        // Like pauseDownload, but returns false with no toast when Wi-Fi-only is set and Wi-Fi is
        // off.
        if (NetworkUtils.isWifiOnlyEnabled(context) && !WifiUtils.isWifiConnected(context)) {
            return result;
        } else if (downloadingList.contains(model)) {
            if (!model.isBTDownload()) {
                if (downloader.resume(model.downloadId)) {
                    model.setStatus(MusicModel.MusicDownloadStatus.DOWNLOADING);
                    saveModel(model);
                    result = true;
                }
            } else {
                if (btDownloader.resume(model)) {
                    model.setStatus(MusicModel.MusicDownloadStatus.DOWNLOADING);
                    saveModel(model);
                    result = true;
                }
            }
        }
        
        return result;
    }

    /**
     * A plain download is dropped only if DownloadService.remove succeeds, while a BT cancel is
     * treated as always successful. On success the model leaves downloadingList and its stored
     * row, and listeners are told through onSuccess, not a separate cancel event.
     */
    public boolean cancelDownload(MusicModel model) {
        boolean canceled = false;

        if (downloadingList.contains(model)) {
            if (!model.isBTDownload()) {
                canceled = downloader.remove(model.downloadId);
                if (canceled) {
                    downloadingList.remove(model);
                    for (DownloadStatusListener listener : listeners) {
                        listener.onSuccess(model);
                    }
                    downloadStore.deleteByUrl(model.getDownloadUrl());
                }
            } else {
                btDownloader.cancel(model);
                downloadStore.deleteByUrl(model.getDownloadUrl());
                downloadingList.remove(model);
                canceled = true;
                for (DownloadStatusListener listener : listeners) {
                    listener.onSuccess(model);
                }
            }
        }
        
        return canceled;
    }

    @Override
    public void onStart(MusicModel model) {
        startModel(model);
    }

    @Override
    public void onSuspend(MusicModel model) {
        suspendModel(model);
    }

    @Override
    public void onSuccess(MusicModel model) {
        // The notification is cleared before completeModel so a finished download no longer shows
        // progress.
        cancelNotification(model);
        completeModel(model);
    }

    @Override
    public void onProgress(MusicModel model, float progress, int completedBytes, int totalBytes, float speed) {
        // progress is a 0..1 fraction; 0.456 becomes 45 after truncation for the notification,
        // while listeners get the raw fraction.
        updateNotification(model, (int)(progress * 100));
        notifyProgress(model, progress, completedBytes, totalBytes, speed);
    }

    @Override
    public void onFailure(MusicModel model, String errorMessage) {
        cancelNotification(model);
        failModel(model);
    }

    public boolean isNotManaged(MusicModel model) {
        // True only when the model is in neither list, as judged by MusicModel.equals.
        return !downloadingList.contains(model) && !finishedList.contains(model);
    }

    public ArrayList<MusicModel> getDownloadingList() {
        // Returns the live list, so callers see and can change manager state.
        return downloadingList;
    }

    public ArrayList<MusicModel> getFinishedList() {
        return finishedList;
    }

    /**
     * Gives the model a new id keyed by its download URL and shows the preparing notification. A
     * second call for the same URL replaces the mapping and leaves the old notification showing.
     */
    final void sendNotification(MusicModel model) {
        int id = nextNotificationId ++;
        Log.i("DownloadManager", "sendNotification: id = " + id);
        Notification notification = buildPreparingNotification(model);
        notificationIds.put(model.getDownloadUrl(), id);
        notificationManager.notify(id, notification);
    }

    private void updateNotification(MusicModel model, int newProgress) {
        // In this code only BtSearchCallback calls sendNotification, so plain downloads have no id
        // here and this does nothing for them.
        int id = getNotificationId(model);

        if (id >= 0) {
            Log.i("DownloadManager", "updateNotification: id=" + id);
            Notification notification = buildProgressNotification(model, newProgress);
            notificationManager.notify(id, notification);
        }
    }

    private void cancelNotification(MusicModel model) {
        int id = getNotificationId(model);
        if (id >= 0) {
            Log.i("DownloadManager", "cancelNotification: id=" + id);
            notificationManager.cancel(id);
            // Dropping the mapping means later progress for the same URL does not show the
            // notification again.
            notificationIds.remove(model.getDownloadUrl());
        } 
    }

    /**
     * Scans only downloadingList, so finished or unknown ids return null and the *ById callbacks
     * skip the model.
     */
    private MusicModel findModelById(long id) {
        for (MusicModel model : downloadingList) {
            if (model.downloadId == id) {
                return model;
            }
        }
        
        return null;
    }

    @Override
    public void onSuspendById(long id) {
        MusicModel model = findModelById(id);
        if (model != null) {
            suspendModel(model);
        }
    }

    @Override
    public void onStartById(long id) {
        MusicModel model = findModelById(id);
        if (model != null) {
            startModel(model);
        }
    }

    @Override
    public void onSuccessById(long id) {
        MusicModel model = findModelById(id);
        if (model != null) {
            completeModel(model);
        }
        // These analytics events are logged even when no listed model matches the id.
        Map<String, String> flurryParam = new HashMap<String, String>();
        flurryParam.put("MEDIA", "\u4e0b\u8f7d\u6210\u529f");
        FlurryAgent.logEvent("\u4e0b\u8f7d\u9875->MEDIA\u4e0b\u8f7d", flurryParam);
        Analytics.getInstance().logEvent(new AnalyticsEvent("\u4e0b\u8f7d\u9875->MEDIA\u4e0b\u8f7d").put("\u540d\u79f0", "\u4e0b\u8f7d\u6210\u529f"));
    }

    @Override
    public void onFailureById(long id) {
        MusicModel model = findModelById(id);
        if (model != null) {
            failModel(model);
        }
        Map<String, String> flurryParam = new HashMap<String, String>();
        flurryParam.put("MEDIA", "\u4e0b\u8f7d\u5931\u8d25");
        FlurryAgent.logEvent("\u4e0b\u8f7d\u9875->MEDIA\u4e0b\u8f7d", flurryParam);
        Analytics.getInstance().logEvent(new AnalyticsEvent("\u4e0b\u8f7d\u9875->MEDIA\u4e0b\u8f7d").put("\u540d\u79f0", "\u4e0b\u8f7d\u5931\u8d25"));
    }

    @Override
    public void onProgressById(long id, int completedBytes, int totalBytes, float speed) {
        MusicModel model = findModelById(id);
        if (model != null) {
            // Float division: 512 of 2048 bytes gives 0.25, and a totalBytes of 0 gives NaN or
            // infinity, not an exception. Unlike onProgress, this updates no notification.
            float complete = (completedBytes * 1.0f) / totalBytes;
            notifyProgress(model, complete, completedBytes, totalBytes, speed);
        }
    }

    private void suspendModel(MusicModel model) {
        model.setStatus(MusicModel.MusicDownloadStatus.SUSPEND);
        saveModel(model);
        for (DownloadStatusListener listener : listeners) {
            listener.onSuspend(model);
        }
    }

    final void startModel(MusicModel model) {
        model.setStatus(MusicModel.MusicDownloadStatus.DOWNLOADING);
        saveModel(model);
        for (DownloadStatusListener listener : listeners) {
            listener.onStart(model);
        }
    }

    /**
     * Saves SUCCESS and moves the model out of downloadingList. If the model is not yet finished,
     * it starts a media scan and adds the model to finishedList. A BT result whose file URL is a
     * directory is not listed itself; a background LocalFileScanTask lists and scans each file in
     * it instead. Listeners get onSuccess even when the model was already finished.
     */
    private void completeModel(MusicModel model) {
        model.setStatus(MusicModel.MusicDownloadStatus.SUCCESS);
        saveModel(model);
        downloadingList.remove(model);
        if (!finishedList.contains(model)) {
            if (model.isBTDownload()) {
                String uri = model.getNativeFileUrl();
                File file = new File(uri);
                if (!uri.isEmpty() && file.isDirectory()) {
                    new Thread(new LocalFileScanTask(this, file)).start();
                } else {
                    scanMedia(model);
                    finishedList.add(model);
                }
            } else {
                scanMedia(model);
                finishedList.add(model);
            }
        }
        for (DownloadStatusListener listener : listeners) {
            listener.onSuccess(model);
        }
    }

    void scanMedia(MusicModel model) {
        // Only names FileUtils.isMediaFileName accepts are scanned; MediaScanClient connects in
        // its constructor, so creating it is the whole call.
        if (FileUtils.isMediaFileName(model.getTitle())) {
            new MediaScanClient(this, context, model);
        }
    }

    private void notifyProgress(MusicModel model, float complete, int completedBytes, int totalBytes, float speed) {
        // Sets DOWNLOADING but does not save, unlike the other state helpers.
        model.setStatus(MusicModel.MusicDownloadStatus.DOWNLOADING);
        for (DownloadStatusListener listener : listeners) {
            listener.onProgress(model, complete, completedBytes, totalBytes, speed);
        }
    }

    /**
     * Unlike the startDownload failure paths, this leaves the model in downloadingList marked
     * FAILURE, where pause, resume and cancel still see it.
     */
    private void failModel(MusicModel model) {
        model.setStatus(MusicModel.MusicDownloadStatus.FAILURE);
        saveModel(model);
        for (DownloadStatusListener listener : listeners) {
            listener.onFailure(model, "");
        }
    }

    /**
     * Rebuilds both lists from the store: finishedList is replaced by the stored finished rows,
     * and each stored in-progress row is placed by its current state. downloadingList is not
     * cleared first, so each call appends to it.
     */
    public void loadDownloads() {
        List<MusicModel> allDownloads = downloadStore.queryDownloading();

        finishedList = downloadStore.queryFinished();

        for (MusicModel model : allDownloads) {
        	if (!model.isBTDownload()) {
	            // A plain download takes its state from the system download status for its id.
	            // Successful ones move to finishedList, and the rest stay in downloadingList as
	            // FAILURE, SUSPEND or DOWNLOADING. A status outside these five cases leaves the
	            // model in neither list.
	            switch (downloader.queryStatus(model.downloadId)) {
	            case android.app.DownloadManager.STATUS_SUCCESSFUL:
	                model.setStatus(MusicModel.MusicDownloadStatus.SUCCESS);
	                finishedList.add(model);
	                break;
	            case android.app.DownloadManager.STATUS_FAILED:
	                model.setStatus(MusicModel.MusicDownloadStatus.FAILURE);
	                downloadingList.add(model);
	                break;
	            case android.app.DownloadManager.STATUS_PAUSED:
	            case android.app.DownloadManager.STATUS_PENDING:
	                model.setStatus(MusicModel.MusicDownloadStatus.SUSPEND);
	                downloadingList.add(model);
	                break;
	            case android.app.DownloadManager.STATUS_RUNNING:
	                model.setStatus(MusicModel.MusicDownloadStatus.DOWNLOADING);
	                downloadingList.add(model);
	                break;
	            }
        	} else {
                // BT downloads keep FAILURE, any other saved state is reset to SUSPEND, and all of
                // them go into downloadingList.
                if (model.getStatus() != MusicModel.MusicDownloadStatus.FAILURE) {
                    model.setStatus(MusicModel.MusicDownloadStatus.SUSPEND);
        		}
        		
        		downloadingList.add(model);
        	}
        }
    }

    void saveModel(MusicModel model) {
        downloadStore.save(model);
    }

    /**
     * Removes a finished item from finishedList. It deletes the stored row only for plain
     * downloads, and deletes the local file when the path is set and exists.
     */
    public void deleteDownload(MusicModel model) {

        finishedList.remove(model);
        if (!model.isBTDownload()) {
            downloadStore.deleteByUrl(model.getDownloadUrl());
        }

        if(!TextUtils.isEmpty(model.getNativeFileUrl())) {
            File file=new File(model.getNativeFileUrl());
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
