/*
 * Checks what a fresh search screen sets up: the search box, the music and BT result lists and the
 * completed list. The music no-data view shows before any search. A "MyDownload" playlist exists
 * in the media store, and ApplicationService is the first service started.
 */
package com.brinedor.videoDownloadSimple;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import mp3.music.downloader.free.soundcloud.pandroa.spotify.three.R;
import stubs.StandIns;
import unnamed.PlayerUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Before
    public void setUp() throws Exception {
        StandIns.install();
    }

    @Test
    public void launcherOpensWithSearchBoxListsAndServices() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.search_box));
        assertNotNull(activity.findViewById(R.id.music_list_container).findViewById(R.id.result_listview));
        assertNotNull(activity.findViewById(R.id.bt_list_container).findViewById(R.id.result_listview));
        assertNotNull((ListView) activity.findViewById(R.id.complete_list));
        TextView noData = activity.findViewById(R.id.music_list_container).findViewById(R.id.nodata_textview);
        // The no-data container is visible right after launch, before any search.
        assertEquals(View.VISIBLE, ((View) noData.getParent()).getVisibility());
        // getPlaylistId gives -1 for a missing name, so a valid id shows the playlist exists after
        // launch.
        assertNotEquals(-1, PlayerUtils.getPlaylistId(activity, "MyDownload"));
        // The first service the activity starts is ApplicationService.
        assertEquals(ApplicationService.class.getName(),
                Shadows.shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }
}
