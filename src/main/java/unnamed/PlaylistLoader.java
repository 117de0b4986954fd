/*
 * Reads a media store playlist's members as Song objects, holding the audio id and title, sorted
 * by their play order. PlayerUtils uses the count to number appended tracks.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class PlaylistLoader {
    /** The playlist's tracks in play order. */
    public static List<Song> loadSongs(Context context, long playlistId) {
        List<Song> songs = new ArrayList<Song>();
        // Sorting by PLAY_ORDER keeps the list in play order rather than insertion order.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID, MediaStore.Audio.Playlists.Members.TITLE},
                null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER);
        // A null cursor yields an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                songs.add(new Song(cursor.getLong(0), cursor.getString(1)));
            }
            cursor.close();
        }
        return songs;
    }
}
