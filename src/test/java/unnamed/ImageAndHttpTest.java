/*
 * Covers two helpers behind the app's lists: image loading through BaseListAdapter and ImageCache,
 * and HttpHandle requests that report to listeners. Both are served by StubServer, whose base
 * address setUp keeps. A row icon counts as loaded when its drawable was not created from the
 * icon_music placeholder. Each HTTP test runs a handle with a Recorder, waits until the last event
 * is a success or failure, and then reads the events in order.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.brinedor.ad.http.HttpHandle;
import com.brinedor.videoDownloadSimple.SearchActivity;
import com.brinedor.videoDownloadSimple.fragment.BaseListAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import mp3.music.downloader.free.soundcloud.pandroa.spotify.three.R;
import stubs.StandIns;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageAndHttpTest {
    private Context context;
    private String base;

    @Before
    public void setUp() throws Exception {
        StandIns.install();
        context = RuntimeEnvironment.getApplication();
        // start() returns the base address that every request below is built on.
        base = StubServer.start();
    }

    @Test
    public void rowIconLoadsThenComesFromTheCacheAndABadUrlKeepsThePlaceholder() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        StandIns.search(activity, "mia");
        ListView list = activity.findViewById(R.id.music_list_container).findViewById(R.id.result_listview);
        assertTrue(StandIns.settle(() -> list.getCount() == 2, 5000));
        View row = list.getAdapter().getView(0, null, list);
        ImageView first = row.findViewById(R.id.complete_imageview);
        // The icon is fetched in the background, so the row first needs time to swap the
        // placeholder out.
        assertTrue(StandIns.settle(() -> loaded(first), 5000));
        // rebinding the row, as a refresh does, keeps its picture
        list.getAdapter().getView(0, row, list);
        assertTrue(loaded(first));
        // a new row for the same URL shows the bitmap at once, before any request could answer
        ImageView again = list.getAdapter().getView(0, null, list).findViewById(R.id.complete_imageview);
        assertTrue(loaded(again));

        ImageView bad = new ImageView(activity);
        ((BaseListAdapter) list.getAdapter()).displayImageView(bad, base + "/no/such/icon.png", R.drawable.icon_music);
        // Spends a second so that a late answer for the bad URL would have had time to replace the
        // placeholder.
        StandIns.settle(() -> false, 1000);
        assertEquals(R.drawable.icon_music, shadowOf(bad.getDrawable()).getCreatedFromResId());
    }

    private static boolean loaded(ImageView view) {
        // Any drawable not created from icon_music counts as loaded.
        return shadowOf(view.getDrawable()).getCreatedFromResId() != R.drawable.icon_music;
    }

    @Test
    public void roundedAndFitXyLoadsSetTheViewFromDownloadAndCache() throws Exception {
        // initInstance must run before getInstance, because this test never builds an activity.
        ImageCache.initInstance(context);
        ImageView rounded = new ImageView(context);
        ImageCache.getInstance().loadImageRounded(context, base + "/icon/9.png", rounded, 4f);
        assertTrue(StandIns.settle(() -> rounded.getDrawable() instanceof BitmapDrawable, 5000));
        // A rounded load also leaves the view scaled FIT_XY.
        assertEquals(ImageView.ScaleType.FIT_XY, rounded.getScaleType());
        ImageView fitXy = new ImageView(context);
        ImageCache.getInstance().loadImageFitXy(context, base + "/icon/9.png", fitXy, true);
        // The second load of the same URL is checked without waiting, so the bitmap from the first
        // load is set at once.
        assertTrue(fitXy.getDrawable() instanceof BitmapDrawable);
        assertEquals(ImageView.ScaleType.FIT_XY, fitXy.getScaleType());
    }

    /** Records what the HTTP helper reports, in order. */
    private static class Recorder implements ImageDownloadListener, ResponseListener {
        /**
         * Events are kept as strings so that a whole sequence can be compared in one assertion,
         * such as "[ok 200]".
         */
        final List<String> events = new ArrayList<>();
        byte[] bytes;
        JSONObject json;

        public void onStart() { events.add("start"); }
        public void onProgress(long bytesDone, long bytesTotal) { events.add(bytesDone + "/" + bytesTotal); }
        /**
         * Both onSuccess overloads record "ok" plus the status. The byte form belongs to the load
         * listener, the JSON form to the response listener.
         */
        public void onSuccess(int code, byte[] bytes) { this.bytes = bytes; events.add("ok " + code); }
        public void onSuccess(int statusCode, JSONObject json) { this.json = json; events.add("ok " + statusCode); }
        public void onFailure(int errorCode, String errorMessage) { events.add("failed " + errorCode); }

        /**
         * A request counts as done only when its last event is a final one, so onStart or
         * onProgress alone keep settle waiting.
         */
        boolean done() { return !events.isEmpty() && events.get(events.size() - 1).matches("ok.*|failed.*"); }
    }

    /**
     * The bytes flag picks the listener: a load listener gets progress and raw bytes, and a
     * response listener gets parsed JSON. Either way the handle is started and must finish within
     * 5000 ms.
     */
    private Recorder run(HttpHandle handle, boolean bytes) throws Exception {
        Recorder recorder = new Recorder();
        (bytes ? handle.setLoadListener(recorder) : handle.setResponseListener(recorder)).start();
        assertTrue(StandIns.settle(recorder::done, 5000));
        return recorder;
    }

    @Test
    public void getBytesReportsStartProgressThenTheBytes() throws Exception {
        Recorder got = run(new HttpHandle(context, base + "/files/song/1", HttpHandle.HttpType.GET), true);
        assertEquals("start", got.events.get(0));
        // The last progress event before success reports all 4044 of 4044 bytes.
        assertEquals("4044/4044", got.events.get(got.events.size() - 2));
        assertEquals("ok 200", got.events.get(got.events.size() - 1));
        assertEquals(4044, got.bytes.length);
    }

    @Test
    public void getAndPostJsonHandBackTheParsedBody() throws Exception {
        // This JSON GET also works with a null context.
        Recorder got = run(new HttpHandle(null, base + "/search/music?keyword=mia", HttpHandle.HttpType.GET), false);
        // The JSON path reports no start or progress events, only the result.
        assertEquals("[ok 200]", got.events.toString());
        assertEquals(2, got.json.getJSONArray("data").length());
        Recorder posted = run(new HttpHandle(context, base + "/download_url?id=2", HttpHandle.HttpType.POST), false);
        assertEquals("[ok 200]", posted.events.toString());
        // POST to download_url answers with the file address for the id, here base +
        // /files/song/2.
        assertEquals(base + "/files/song/2", posted.json.getJSONArray("data").getJSONObject(0).getString("url"));
    }

    @Test
    public void failuresReportTheStatusOrZero() throws Exception {
        assertEquals("failed 404", last(run(new HttpHandle(context, base + "/nothing", HttpHandle.HttpType.GET), true)));
        // Byte GETs and JSON POSTs pass the server's 404 status on.
        assertEquals("failed 404", last(run(new HttpHandle(context, base + "/nothing", HttpHandle.HttpType.POST), false)));
        // a JSON GET's error status and a body that is no JSON are both local failures
        assertEquals("failed 0", last(run(new HttpHandle(context, base + "/nothing", HttpHandle.HttpType.GET), false)));
        assertEquals("failed 0", last(run(new HttpHandle(context, base + "/icon/1.png", HttpHandle.HttpType.GET), false)));
        // Nothing answers on localhost port 1, and a request that gets no response reports 0.
        assertEquals("failed 0", last(run(new HttpHandle(context, "http://localhost:1/x", HttpHandle.HttpType.GET), true)));
    }

    private static String last(Recorder recorder) {
        return recorder.events.get(recorder.events.size() - 1);
    }
}
