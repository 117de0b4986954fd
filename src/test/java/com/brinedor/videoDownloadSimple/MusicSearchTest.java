/*
 * Robolectric tests of the music search on the search screen. A keyword fills the list with a
 * first page, and pulling up at the end loads further pages until a short page ends paging. A
 * search with no match and a failed request both show the no-data view. Recreating the screen
 * lists the same results again. The controller is kept so a test can recreate the activity.
 */
package com.brinedor.videoDownloadSimple;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.commonlibrary.view.PullToRefreshView;
import com.brinedor.videoDownloadSimple.fragment.MusicListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import mp3.music.downloader.free.soundcloud.pandroa.spotify.three.R;
import stubs.StandIns;
import unnamed.MusicSearchCallback;
import unnamed.SearchLoadTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MusicSearchTest {
    private ActivityController<SearchActivity> controller;
    private SearchActivity activity;

    @Before
    public void setUp() throws Exception {
        StandIns.install();
        controller = Robolectric.buildActivity(SearchActivity.class).setup();
        activity = controller.get();
    }

    private ListView musicList() {
        // The lookup goes through the music container because the BT list uses the same list id.
        return activity.findViewById(R.id.music_list_container).findViewById(R.id.result_listview);
    }

    /**
     * Sends down, move and up at x 100, 10 ms apart; 200 to 20 is a 180-pixel upward drag.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void keywordListsSongsAndPullingUpPagesOnUntilAShortPage() throws Exception {
        StandIns.search(activity, "love");
        // "love" gives a first page of five rows.
        assertTrue(StandIns.settle(() -> musicList().getCount() == 5, 5000));
        View row = musicList().getAdapter().getView(0, null, musicList());
        // The row shows the track's title and its singer in separate views.
        assertEquals("Blue Love.wav", ((TextView) row.findViewById(R.id.complete_title)).getText().toString());
        assertEquals("The Harbor Lights", ((TextView) row.findViewById(R.id.music_singer)).getText().toString());

        PullToRefreshView refresh = activity.findViewById(R.id.music_list_container).findViewById(R.id.pull_to_fresh);
        // Moving to the last row puts the list at its end for the footer pull; settle with a false
        // condition only waits 100 ms.
        musicList().setSelection(4);
        StandIns.settle(() -> false, 100);
        // The upward drag on the pull view starts the footer refresh for the next page.
        drag(refresh, 200, 20);
        // The next page adds one row, making six.
        assertTrue(StandIns.settle(() -> musicList().getCount() == 6, 5000));
        // the page of one was short: no further page is asked for
        musicList().setSelection(5);
        StandIns.settle(() -> false, 100);
        drag(refresh, 200, 20);
        // Waits 500 ms so any request that did start would have added rows before the count is
        // checked.
        StandIns.settle(() -> false, 500);
        assertEquals(6, musicList().getCount());
    }

    @Test
    public void noMatchShowsTheNoDataView() throws Exception {
        StandIns.search(activity, "zzzz");
        View noData = activity.findViewById(R.id.music_list_container).findViewById(R.id.nodata);
        View loading = activity.findViewById(R.id.music_list_container).findViewById(R.id.loading);
        // Once loading is hidden, the zero-count branch of SearchLoadTask shows the no-data view
        // with the empty-search text.
        assertTrue(StandIns.settle(() -> loading.getVisibility() != View.VISIBLE, 5000));
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(activity.getString(R.string.search_list_empty),
                ((TextView) noData.findViewById(R.id.nodata_textview)).getText().toString());
    }

    @Test
    public void failedSearchShowsTheNoDataView() {
        MusicListFragment fragment = (MusicListFragment) activity.getSupportFragmentManager().findFragmentByTag("music");
        // Loading is shown first so the test can see the failure hide it.
        fragment.showLoading();
        // Calls the failure path directly with status 0 and null headers and throwable, so no
        // request is made; SearchLoadTask.onFailed shows the no-data view.
        new MusicSearchCallback(fragment, new SearchLoadTask(fragment)).onFailure(0, null, "Connection refused", null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.music_list_container).findViewById(R.id.nodata).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.music_list_container).findViewById(R.id.loading).getVisibility());
        // A failure appends nothing to the list.
        assertEquals(0, musicList().getCount());
    }

    @Test
    public void keywordIsSearchedAgainWhenTheScreenIsRecreated() throws Exception {
        StandIns.search(activity, "mia");
        assertTrue(StandIns.settle(() -> musicList().getCount() == 2, 5000));
        // recreate destroys and rebuilds the activity; controller.get then returns the new one,
        // and the old reference no longer shows the screen.
        controller.recreate();
        activity = controller.get();
        // The new activity shows the same two results for the kept keyword.
        assertTrue(StandIns.settle(() -> musicList().getCount() == 2, 5000));
    }
}
