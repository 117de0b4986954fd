/*
 * Robolectric stand-in for the transfer that Android's system download service performs, which
 * Robolectric does not: each download enqueued with the system service is fetched from its
 * address into its destination with real bytes, and its status and byte counts are set as the
 * service would. Used by the start and the tests only.
 */
package stubs;

import android.app.DownloadManager;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

public class SystemDownloadTransfer {
    /** Performs every download not yet started. */
    public static void runPending() {
        Map<Long, DownloadManager.Request> requests = ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "requestMap");
        for (DownloadManager.Request request : new ArrayList<>(requests.values())) {
            ShadowDownloadManager.ShadowRequest shadow = Shadow.extract(request);
            if (shadow.getStatus() != 0 && shadow.getStatus() != DownloadManager.STATUS_PENDING) {
                continue;
            }
            shadow.setStatus(DownloadManager.STATUS_RUNNING);
            try (InputStream in = new URL(shadow.getUri().toString()).openStream();
                 OutputStream out = new FileOutputStream(new File(shadow.getDestination().getPath()))) {
                byte[] buffer = new byte[4096];
                long done = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    shadow.setBytesSoFar(done);
                }
                shadow.setTotalSize(done);
                shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (Exception e) {
                shadow.setStatus(DownloadManager.STATUS_FAILED);
            }
        }
    }
}
