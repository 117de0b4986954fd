/*
 * Performs one HTTP request described by an HttpHandle on whichever thread runs it, and hands the
 * outcome back through HttpHandle's static helpers. Before sending, it posts a
 * StartCallbackNotifier to the main looper of the handle's context, so the load listener's onStart
 * runs on the UI thread. Timeouts come from the handle and are written onto the params of the
 * client returned by HttpClientFactory. A GET goes one of two ways: a raw response for a load
 * listener, or a body string for a response listener. Any other type is sent as a POST, and any
 * Throwable ends in notifyFailure with code 0.
 */
package unnamed;

import android.os.Handler;

import com.brinedor.ad.http.HttpHandle;

import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpRequestTask implements Runnable {
    /**
     * Holds every input of the request (url, type, headers, timeouts, listeners) and receives the
     * results; StartCallbackNotifier reads it through this field.
     */
    final HttpHandle handle;

    public HttpRequestTask(HttpHandle handle) {
        this.handle = handle;
    }

    @Override
    public void run() {
        try {
            // With no context set, onStart is skipped but the request still runs.
            if (HttpHandle.getContext(this.handle) != null)
                new Handler(HttpHandle.getContext(this.handle).getMainLooper()).post(new StartCallbackNotifier(this));
            HttpClient httpClient = HttpClientFactory.getClient();
            HttpParams httpParams = httpClient.getParams();
            // Both timeouts are re-applied on every run from the handle's values, which
            // HttpConnectionParams reads as milliseconds.
            HttpConnectionParams.setConnectionTimeout(httpParams, HttpHandle.getConnectTimeout(this.handle));
            HttpConnectionParams.setSoTimeout(httpParams, HttpHandle.getSoTimeout(this.handle));


            // A GET with neither listener set sends nothing and reports nothing.
            if (HttpHandle.getType(this.handle) == HttpHandle.HttpType.GET) {
                HttpGet getMethod = new HttpGet(HttpHandle.getUrl(this.handle));
                // The load listener wins: when both listeners are set, only this branch runs and
                // the response listener gets nothing from here.
                if (HttpHandle.getLoadListener(this.handle) != null) {
                    Iterator<String> keyIterator = HttpHandle.getHeaders(this.handle).keySet().iterator();

                    while (keyIterator.hasNext()) {
                        String headerKey = keyIterator.next();
                        getMethod.addHeader(headerKey, HttpHandle.getHeaders(this.handle).get(headerKey));
                    }

                    HttpResponse httpResponse = httpClient.execute(getMethod);
                    Header[] headeres = httpResponse.getAllHeaders();
                    // The handle's header map is cleared only when the response has at least one
                    // header; otherwise the request headers stay in it.
                    if (headeres != null && headeres.length > 0) {
                        // Replace the request headers with the response headers
                        HttpHandle.getHeaders(this.handle).clear();

                        for (int i = 0; i < headeres.length; ++i) {
                            Header header = headeres[i];
                            String name = header.getName();
                            String value = header.getValue();
                            if (name != null && value != null) {
                                HttpHandle.getHeaders(this.handle).put(name, value);
                            }
                        }
                    }

                    // HttpHandle receives the whole response, so reading the status and body is
                    // its job.
                    HttpHandle.handleResponse(this.handle, httpResponse);
                } else if (HttpHandle.getResponseListener(this.handle) != null) {
                    Iterator<String> headerKeys = HttpHandle.getHeaders(this.handle).keySet().iterator();

                    while (headerKeys.hasNext()) {
                        String headerKey = headerKeys.next();
                        getMethod.addHeader(headerKey, HttpHandle.getHeaders(this.handle).get(headerKey));
                    }

                    getMethod.setHeader("Content-Encoding", "gzip, deflate");
                    // BasicResponseHandler returns the body as a string for a success status and
                    // throws for a status of 300 or more; that exception lands in the catch below
                    // and becomes notifyFailure.
                    BasicResponseHandler handler = new BasicResponseHandler();

                    String jsonString = httpClient.execute(getMethod, handler);
                    HttpHandle.handleBody(this.handle, jsonString);
                }
            } else {
                // Every non-GET type is sent as a POST with the handle's headers and no request
                // entity set here.
                HttpPost postMethod = new HttpPost(HttpHandle.getUrl(this.handle));
                Iterator<String> keyIterator = HttpHandle.getHeaders(this.handle).keySet().iterator();

                while (keyIterator.hasNext()) {
                    String headerKey = keyIterator.next();
                    postMethod.addHeader(headerKey, HttpHandle.getHeaders(this.handle).get(headerKey));
                }

                HttpResponse postResponse = httpClient.execute(postMethod);
                HttpHandle.handlePostResponse(this.handle, postResponse);
            }
        } catch (Throwable e) {
            // Code 0 marks a local failure rather than an HTTP status; the message is null when
            // the Throwable carries none.
            HttpHandle.notifyFailure(this.handle, 0, e.getMessage());
        }

    }
}
