/*
 * Holds the settings of one HTTP request (context, url, GET or POST, headers, timeouts and
 * listeners) and turns its responses into notifier runnables posted to the main looper. start
 * gives the handle to an HttpRequestTask on a new thread. The static accessors expose the private
 * state by handle. The static handle* methods read a response on the calling thread, and only the
 * posted notifiers run on the main thread.
 */
package com.brinedor.ad.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import unnamed.BytesSuccessNotifier;
import unnamed.ErrorCallbackNotifier;
import unnamed.HttpRequestTask;
import unnamed.ImageDownloadListener;
import unnamed.JsonSuccessLogNotifier;
import unnamed.JsonSuccessNotifier;
import unnamed.ProgressCallbackNotifier;
import unnamed.ResponseListener;

/**
 * One HTTP request: what HttpRequestTask sends, and the results it hands back. Every result is
 * posted to the main looper through the notifiers.
 */
public class HttpHandle {
    /**
     * Chosen per request at construction and read back through getType.
     */
    public enum HttpType {GET, POST}

    private final Context context;
    private final String url;
    private final HttpType type;
    /**
     * Starts empty, and getHeaders returns this same map, not a copy.
     */
    private final Map<String, String> headers = new HashMap<String, String>();
    /**
     * Both timeouts stay 15000, because nothing in this class changes them after construction.
     */
    private int connectTimeout = 15000;
    private int soTimeout = 15000;
    private ImageDownloadListener loadListener = null;
    private ResponseListener responseListener = null;
    /**
     * Volatile because handleResponse updates both counters on the reading thread while the
     * notifiers it posts to the main looper are given the same handle.
     */
    private volatile long bytesDone = 0;
    private volatile long bytesTotal = 0;

    public HttpHandle(Context context, String url, HttpType type) {
        this.context = context;
        this.url = url;
        this.type = type;
    }

    public HttpHandle setLoadListener(ImageDownloadListener listener) {
        loadListener = listener;
        return this;
    }

    public HttpHandle setResponseListener(ResponseListener listener) {
        responseListener = listener;
        return this;
    }

    /** Runs the request on its own thread. */
    public void start() {
        new Thread(new HttpRequestTask(this)).start();
    }

    public static Context getContext(HttpHandle handle) { return handle.context; }
    public static int getConnectTimeout(HttpHandle handle) { return handle.connectTimeout; }
    public static int getSoTimeout(HttpHandle handle) { return handle.soTimeout; }
    public static HttpType getType(HttpHandle handle) { return handle.type; }
    public static String getUrl(HttpHandle handle) { return handle.url; }
    public static Map<String, String> getHeaders(HttpHandle handle) { return handle.headers; }
    public static ImageDownloadListener getLoadListener(HttpHandle handle) { return handle.loadListener; }
    public static ResponseListener getResponseListener(HttpHandle handle) { return handle.responseListener; }
    public static long getBytesDone(HttpHandle handle) { return handle.bytesDone; }
    public static long getBytesTotal(HttpHandle handle) { return handle.bytesTotal; }

    /**
     * Builds a new Handler for each post. When the context is null, the process's main looper is
     * used instead of the context's.
     */
    private static void post(HttpHandle handle, Runnable runnable) {
        Looper looper = handle.context != null ? handle.context.getMainLooper() : Looper.getMainLooper();
        new Handler(looper).post(runnable);
    }

    /** Reads the body of a GET for the load listener, reporting progress after each chunk. */
    public static void handleResponse(HttpHandle handle, HttpResponse response) throws Exception {
        int code = response.getStatusLine().getStatusCode();
        // Every status of 300 or more is a failure, redirects included: a 304 reports its reason
        // phrase and the body is never read.
        if (code >= 300) {
            notifyFailure(handle, code, response.getStatusLine().getReasonPhrase());
            return;
        }
        HttpEntity entity = response.getEntity();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (entity != null) {
            // Per the HttpEntity contract, this is negative when the server sends no length, so
            // bytesTotal can be -1 while bytesDone grows.
            handle.bytesTotal = entity.getContentLength();
            InputStream in = entity.getContent();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                handle.bytesDone += count;
                // One progress post per read. A 20000-byte body in 8192-byte reads gives at least
                // three posts, since a read may return fewer bytes.
                post(handle, new ProgressCallbackNotifier(handle));
            }
            in.close();
        }
        // With no entity, this still reports success, with an empty array.
        post(handle, new BytesSuccessNotifier(handle, code, out.toByteArray()));
    }

    /**
     * Posts the given string unchanged. No status code is involved.
     */
    public static void handleBody(HttpHandle handle, String body) {
        post(handle, new JsonSuccessNotifier(handle, body));
    }

    public static void handlePostResponse(HttpHandle handle, HttpResponse response) throws Exception {
        int code = response.getStatusLine().getStatusCode();
        // The body is read before the status is checked so that a failure carries the server's
        // body as its message. A missing entity gives "".
        String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity());
        if (code >= 300) {
            notifyFailure(handle, code, body);
        } else {
            post(handle, new JsonSuccessLogNotifier(handle, code, body));
        }
    }

    /**
     * Used by both response handlers, and public so other code can report a failure with its own
     * code and message.
     */
    public static void notifyFailure(HttpHandle handle, int code, String message) {
        post(handle, new ErrorCallbackNotifier(handle, code, message));
    }
}
