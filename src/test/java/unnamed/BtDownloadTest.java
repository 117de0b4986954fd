/*
 * Drives the torrent tab of SearchActivity under Robolectric. A search for "love" fills the bt
 * list. Tapping a row's edit button shows a lookup dialog and ends with the torrent's files on
 * DownloadManager's finished list. Dismissing that dialog withdraws the torrent from the manager.
 * setUp installs StandIns before building the activity, and every test begins with searchLove, so
 * the rows exist before any of them is read.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.videoDownloadSimple.MusicModel;
import com.brinedor.videoDownloadSimple.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import mp3.music.downloader.free.soundcloud.pandroa.spotify.three.R;
import stubs.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BtDownloadTest {
    private SearchActivity activity;
    private DownloadManager manager;

    @Before
    public void setUp() throws Exception {
        StandIns.install();
        // setup() takes the activity through create, start and resume, so its views can be found.
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        manager = DownloadManager.getInstance(activity);
    }

    private ListView btList() {
        // Looking result_listview up inside bt_list_container keeps it apart from other containers
        // that hold a list with the same id, such as music_list_container.
        return activity.findViewById(R.id.bt_list_container).findViewById(R.id.result_listview);
    }

    private void searchLove() throws Exception {
        StandIns.search(activity, "love");
        // The search has to produce exactly one torrent row within 5000 ms.
        assertTrue(StandIns.settle(() -> btList().getCount() == 1, 5000));
    }

    @Test
    public void btSearchListsTorrents() throws Exception {
        searchLove();
        // A null convertView makes the adapter inflate and bind a fresh row for position 0.
        View row = btList().getAdapter().getView(0, null, btList());
        assertEquals("Love Songs Collection", ((TextView) row.findViewById(R.id.complete_title)).getText().toString());
        // On a torrent row the music_singer view holds the file count, here 2.
        assertEquals("2 files", ((TextView) row.findViewById(R.id.music_singer)).getText().toString());
    }

    @Test
    public void btDownloadFindsTheTorrentAndListsItsFilesAsFinished() throws Exception {
        searchLove();
        MusicModel torrent = (MusicModel) btList().getAdapter().getItem(0);
        // The edit_music button on a torrent row starts its download, and a dialog stays up while
        // the torrent is looked up.
        btList().getAdapter().getView(0, null, btList()).findViewById(R.id.edit_music).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // One finished entry appears per file of the torrent, and by then the dialog has closed.
        assertTrue(StandIns.settle(() -> manager.getFinishedList().size() == 2, 8000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(MusicModel.MusicDownloadStatus.SUCCESS, torrent.getStatus());
        // The torrent's native path is a folder named after its title that holds both files.
        File folder = new File(torrent.getNativeFileUrl());
        assertEquals("Love Songs Collection", folder.getName());
        assertEquals(2, folder.listFiles().length);
        assertTrue(manager.getFinishedList().stream().anyMatch(m -> m.getTitle().equals("Side A.wav")));
    }

    @Test
    public void dismissingTheFindingDialogCancelsTheLookup() throws Exception {
        searchLove();
        MusicModel torrent = (MusicModel) btList().getAdapter().getItem(0);
        manager.startDownload(torrent, activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Dismissing the dialog during the lookup must take the torrent off the downloading list.
        dialog.dismiss();
        assertTrue(StandIns.settle(() -> !manager.getDownloadingList().contains(torrent), 1000));
        // A condition that never holds only spends a second, giving any late lookup result time to
        // show before the checks below.
        StandIns.settle(() -> false, 1000);
        assertTrue(manager.isNotManaged(torrent));
        // A cancelled lookup leaves the status unset rather than marking it failed.
        assertEquals(null, torrent.getStatus());

        // asked again from another screen, that screen gets its own dialog
        manager.startDownload(torrent, Robolectric.buildActivity(SearchActivity.class).setup().get());
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().dismiss();
        // Dismissing the second dialog also leaves the torrent unmanaged.
        assertTrue(StandIns.settle(() -> manager.isNotManaged(torrent), 1000));
    }
}
