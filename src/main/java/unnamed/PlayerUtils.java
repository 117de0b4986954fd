/*
 * Works with media store playlists and starts playback of media store tracks. It looks up a
 * playlist by name, creates one, and appends tracks after the last play order, using
 * PlaylistLoader for the current count. playAll turns track ids into MusicModel entries with path
 * and title, optionally shuffles them, and hands them to the shared MusicPlayManager instance. It
 * then starts playback through playNext.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.brinedor.music.MusicPlayManager;
import com.brinedor.videoDownloadSimple.MusicModel;
import com.naman14.timber.utils.TimberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Media store playlists, and playing a list of media store tracks. */
public class PlayerUtils {
    /** The id of the playlist with this name, or -1. */
    public static long getPlaylistId(Context context, String name) {
        // Matches the name exactly; if several playlists share it, the first row returned wins.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID}, MediaStore.Audio.Playlists.NAME + " = ?", new String[]{name}, null);
        // Stays -1 when the query fails or finds no row.
        long id = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }
            cursor.close();
        }
        return id;
    }

    public static long createPlaylist(Context context, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        Uri uri = context.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
        // The inserted row's URI ends in its new id, which is parsed as a long; a failed insert
        // gives null and so -1.
        return uri == null ? -1 : Long.parseLong(uri.getLastPathSegment());
    }

    /** Appends the tracks to the end of the playlist. */
    public static void addToPlaylist(Context context, long[] ids, long playlistId) {
        // Counting the current tracks sets the start of the new play orders: a playlist holding 3
        // tracks that gets two ids gives them play orders 4 and 5.
        int base = PlaylistLoader.loadSongs(context, playlistId).size();
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        for (int i = 0; i < ids.length; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, ids[i]);
            values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, base + i + 1);
            context.getContentResolver().insert(uri, values);
        }
    }

    /**
     * Plays the tracks through MusicPlayManager from the given position on; shuffled when asked.
     * sourceId and idType tell where the list came from (TimberUtils.IdType.NA: nowhere in particular).
     */
    public static void playAll(Context context, long[] list, int position, long sourceId, TimberUtils.IdType idType, boolean shuffle) {
        List<MusicModel> playlist = new ArrayList<MusicModel>();
        // Ids with no media store row are left out, so later entries move down and position
        // indexes this shorter list (reordered when shuffling).
        for (long id : list) {
            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE},
                    MediaStore.Audio.Media._ID + " = ?", new String[]{String.valueOf(id)}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    MusicModel model = new MusicModel();
                    model.setMid(String.valueOf(id));
                    // DATA holds the track's file path, which the manager plays as the native
                    // file.
                    model.setNativeFileUrl(cursor.getString(0));
                    model.setTitle(cursor.getString(1));
                    playlist.add(model);
                }
                cursor.close();
            }
        }
        if (shuffle) {
            Collections.shuffle(playlist);
        }
        MusicPlayManager manager = MusicPlayManager.getInstance(context);
        manager.setPlaylist(playlist);
        // playNext moves on to the given position first.
        manager.setCurrentIndex(position - 1);
        // playNext skips entries that are not audio files, as the manager test checks, so playback
        // can start past the given position.
        manager.playNext();
    }
}
