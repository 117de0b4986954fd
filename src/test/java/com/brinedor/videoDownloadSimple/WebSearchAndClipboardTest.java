/*
 * Robolectric tests of the search-in-web popup and of copied links. The popup opens from the
 * search-more button or from the no-data view's go-search button, and a tap on its content closes
 * it. Picking a site opens WebActivity with that site's address for the keyword. With another app
 * in front, copying a link shows a tip that hides after a few seconds and posts one notification
 * that opens the link; copying plain text does neither.
 */
package com.brinedor.videoDownloadSimple;

import android.Manifest;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinedor.videoDownloadSimple.fragment.BaseListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import mp3.music.downloader.free.soundcloud.pandroa.spotify.three.R;
import stubs.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebSearchAndClipboardTest {
    @Before
    public void setUp() throws Exception {
        StandIns.install();
    }

    /**
     * Builds the screen, runs a search and waits for the music list to stop loading.
     */
    private SearchActivity searched(String keyword) throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Takes the launch service off the queue so later checks see only what the test starts.
        shadowOf(activity).getNextStartedService();
        StandIns.search(activity, keyword);
        View list = activity.findViewById(R.id.music_list_container);
        // The settle result is not checked, so the helper returns after 5000 ms even if loading
        // still shows.
        StandIns.settle(() -> list.findViewById(R.id.loading).getVisibility() != View.VISIBLE, 5000);
        return activity;
    }

    @Test
    public void siteInThePopupOpensItsSearchForTheKeyword() throws Exception {
        SearchActivity activity = searched("love");
        BaseListFragment fragment = (BaseListFragment) activity.getSupportFragmentManager().findFragmentByTag("music");
        // The popup is fetched before it is shown; the same instance is then shown and hidden.
        PopupWindow popup = BaseListFragment.getSearchPopup(fragment);
        activity.findViewById(R.id.music_list_container).findViewById(R.id.search_more_button).performClick();
        assertTrue(popup.isShowing());
        // A tap on the popup's content view closes it.
        popup.getContentView().performClick();
        assertFalse(popup.isShowing());

        activity.findViewById(R.id.music_list_container).findViewById(R.id.search_more_button).performClick();
        // The site list is the first child of the popup's content view.
        ListView sites = (ListView) ((ViewGroup) popup.getContentView()).getChildAt(0);
        // Builds row 0 of the site list and taps it.
        sites.getAdapter().getView(0, null, sites).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // getSearchUrl appends Uri.encode of the keyword, and "love" encodes to itself, so the
        // address ends in "love".
        assertTrue(web.getStringExtra("web_url").endsWith("love"));
        // Picking a site also closes the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void goSearchOnTheNoDataViewOpensThePopup() throws Exception {
        // A keyword that matches nothing leaves the no-data view showing.
        SearchActivity activity = searched("nothing-matches-this");
        View list = activity.findViewById(R.id.music_list_container);
        assertEquals(View.VISIBLE, list.findViewById(R.id.nodata).getVisibility());
        // The go-search button on the no-data view opens the same popup.
        list.findViewById(R.id.nodata_btn_go_search).performClick();
        BaseListFragment fragment = (BaseListFragment) activity.getSupportFragmentManager().findFragmentByTag("music");
        assertTrue(fragment.isSearchPopupShowing());
    }

    private ApplicationService watchingFromAnotherApp() {
        ActivityManager.RunningAppProcessInfo browser = new ActivityManager.RunningAppProcessInfo();
        browser.processName = "org.example.browser";
        // A process from another package is marked as running in the foreground, so the service
        // sees another app in front.
        browser.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(browser));
        // The overlay permission is granted because the tip is shown as a window over other apps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW);
        // Only create is run on the service, without a start command.
        return Robolectric.buildService(ApplicationService.class).create().get();
    }

    private static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is empty; only the text counts.
        clipboard.setPrimaryClip(ClipData.newPlainText("", text));
    }

    @Test
    public void copiedLinkShowsAHidingTipAndANotificationThatOpensIt() throws Exception {
        ApplicationService service = watchingFromAnotherApp();
        copy("https://example.com/song");
        View tip = ApplicationService.getTipView(service);
        // A parent means the tip view is attached to a window.
        assertNotNull(tip.getParent());
        assertEquals("https://example.com/song", ((TextView) tip.findViewById(R.id.clip_data_text)).getText().toString());
        // Advancing the main looper 3 seconds is enough for the tip to be removed.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(tip.getParent());

        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // One copied link posts exactly one notification.
        assertEquals(1, shadowOf(notifications).size());
        // The notification's content intent wraps the intent it would start, read back from the
        // shadow.
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://example.com/song", open.getStringExtra("web_url"));

        // a second link while the tip still shows only changes its text
        copy("https://example.com/one");
        copy("https://example.com/two");
        // The tip now shows the second link in place of the first.
        assertEquals("https://example.com/two", ((TextView) tip.findViewById(R.id.clip_data_text)).getText().toString());
    }

    @Test
    public void copiedTextThatIsNoLinkDoesNothing() {
        ApplicationService service = watchingFromAnotherApp();
        copy("just some words");
        // Text that is no link leaves the tip unattached.
        assertNull(ApplicationService.getTipView(service).getParent());
        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification is posted for plain text.
        assertEquals(0, shadowOf(notifications).size());
    }
}
