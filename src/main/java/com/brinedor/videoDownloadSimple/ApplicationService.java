/*
 * Watches the system clipboard from a background service and reacts when another app copies a
 * link. A copy is skipped when the foreground process is this app, when the first clip item has no
 * text, or when that text is neither an http/https URL nor starts with "magnet". For a link, a
 * floating tip shows it above other apps if overlay permission is granted. A notification is also
 * posted whose tap opens WebActivity with the link. onCreate registers the listener and builds the
 * tip view once, and onDestroy unregisters it.
 */
package com.brinedor.videoDownloadSimple;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.TextView;

import java.util.List;

import mp3.music.downloader.free.soundcloud.pandroa.spotify.three.R;

import unnamed.ClipTipHideTask;
import unnamed.TopAppInfo;

public class ApplicationService extends Service implements ClipboardManager.OnPrimaryClipChangedListener {

    private ClipboardManager clipboardManager = null;
    private NotificationManager notificationManager = null;
    private NotificationCompat.Builder notificationBuilder = null;

    private WindowManager.LayoutParams tipLayoutParams = null;
    private WindowManager mWindowManager = null;
    private View tipView = null;

    public ApplicationService() {
    }

    // Accessors used by the tip hide task.
    public static View getTipView(ApplicationService service) {
        return service.tipView;
    }

    public static WindowManager getTipWindowManager(ApplicationService service) {
        return service.mWindowManager;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so the service can only be started, not bound.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("ApplicationService", "onCreate: ");
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The service itself is the listener, so onDestroy must remove it to drop the clipboard's
        // reference to this service.
        clipboardManager.addPrimaryClipChangedListener(this);
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
        createTipView();
    }

    @Override
    public void onDestroy() {
        clipboardManager.removePrimaryClipChangedListener(this);
        super.onDestroy();
        Log.i("ApplicationService", "onDestroy: ");
    }

    @Override
    public int onStartCommand(Intent intent, int startForegroundFlag, int startId) {
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    /**
     * Treats the first entry of the running-process list as the top app. Its process name is
     * copied as the package name, and the label set to empty, only when that process has
     * foreground importance.
     */
    private TopAppInfo getTopAppInfo() {
        ActivityManager activeManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        TopAppInfo topAppInfo = new TopAppInfo();
        List<ActivityManager.RunningAppProcessInfo> processInfos = activeManager.getRunningAppProcesses();
        ActivityManager.RunningAppProcessInfo topProcess = processInfos.get(0);
        if (topProcess != null && topProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            topAppInfo.packageName = topProcess.processName;
            topAppInfo.label = "";
        }
        return topAppInfo;
    }

    @Override
    public void onPrimaryClipChanged() {
        Log.i("ApplicationService", "onPrimaryClipChanged: clip data changed");
        TopAppInfo topAppInfo = getTopAppInfo();
        // Links copied within this app raise no tip and no notification.
        if (topAppInfo.packageName.equalsIgnoreCase(getPackageName())) {
            Log.i("ApplicationService", "onPrimaryClipChanged: top app package=" + topAppInfo.packageName);
            return;
        }
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData == null || clipData.getItemCount() == 0) {
            Log.i("ApplicationService", "onPrimaryClipChanged: not found clip data");
            return;
        }
        // Only the first item of the clip is checked.
        ClipData.Item item = clipData.getItemAt(0);
        CharSequence clipText = item.getText();
        if (TextUtils.isEmpty(clipText)) {
            Log.i("ApplicationService", "onPrimaryClipChanged: clip data text is empty");
            return;
        }
        String url = clipText.toString();
        if (!isUrl(url)) {
            Log.i("ApplicationService", "onPrimaryClipChanged: clip data text is not url");
            return;
        }
        // Without overlay permission the tip is skipped, but the notification below is still
        // posted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED) {
            showTip(url);
        }
        postNotification(url);
        Log.i("ApplicationService", "onPrimaryClipChanged: start activity");
    }

    private void createTipView() {
        tipLayoutParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        // TYPE_PHONE puts the tip in an overlay window above other apps, and FLAG_NOT_FOCUSABLE
        // leaves key focus with the window underneath. The tip is centred horizontally, 50 pixels
        // below the top.
        tipLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        tipLayoutParams.format = PixelFormat.RGBA_8888;
        tipLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        tipLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        tipLayoutParams.x = 0;
        tipLayoutParams.y = 50;
        tipLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        tipLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        tipView = LayoutInflater.from(getApplication()).inflate(R.layout.float_tip_layout, null);
        // Measuring with UNSPECIFIED specs gives the view its natural size before it is first
        // attached.
        tipView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    private void showTip(String url) {
        if (mWindowManager != null && tipView != null) {
            TextView tipTextView = (TextView) tipView.findViewById(R.id.clip_data_text);
            tipTextView.setText(url);
            // A tip still shown for an earlier link only gets the new text.
            if (tipView.getParent() == null) {
                mWindowManager.addView(tipView, tipLayoutParams);
            }
        }
        // Handler() uses the calling thread's Looper. Each tip schedules its own ClipTipHideTask
        // 3000 ms later. If two links are copied a second apart, two tasks are pending, and the
        // first runs only two seconds after the second link appeared.
        Handler handler = new Handler();
        handler.postDelayed(new ClipTipHideTask(this), 1000 * 3);
    }

    private void postNotification(String url) {
        // The modulo keeps the id in int range, at most 99,999,999. Example: 123,456,789,012 ms
        // gives 56,789,012. Notifications posted in different milliseconds get different ids and
        // stack, unless their times differ by an exact multiple of 100,000,000 ms.
        int notificationId = (int) (System.currentTimeMillis() % 100000000);
        notificationManager.notify(notificationId, buildNotification(url));
    }

    private Notification buildNotification(String url) {
        Intent activityIntent = new Intent(this, WebActivity.class);
        activityIntent.putExtra("web_url", url);
        // Request code 1 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // whose extras are replaced each time. As a result, tapping an older notification opens
        // the most recently copied link.
        PendingIntent pendingActIntent = PendingIntent.getActivity(this, 1, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The builder is a single field reused for every notification, and setAutoCancel clears
        // each notification when it is tapped.
        notificationBuilder.setContentTitle(getString(R.string.app_name))
                .setContentText(url)
                .setSmallIcon(R.drawable.logo)
                .setContentIntent(pendingActIntent)
                .setAutoCancel(true);
        return notificationBuilder.build();
    }

    private boolean isUrl(String text) {
        return !TextUtils.isEmpty(text) && (URLUtil.isNetworkUrl(text) || text.startsWith("magnet"));
    }
}
