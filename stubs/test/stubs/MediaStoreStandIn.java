/*
 * Robolectric stand-in for Android's media store, which Robolectric does not provide: the audio
 * table, playlists and their members, kept in SQLite under the "media" authority. Used by the
 * start and the tests only (StandIns.install registers it).
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * Keeps audio, playlists and playlist members in an in-memory SQLite database that is lost with
 * the provider, unlike Android's media store, which keeps them.
 */
public class MediaStoreStandIn extends ContentProvider {
    private static final String MEMBERS = "(SELECT m.audio_id AS audio_id, a.title AS title, a._data AS _data,"
            + " m.play_order AS play_order, m.playlist_id AS playlist_id FROM members m JOIN audio a ON a._id = m.audio_id)";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT)");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
        db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
        return true;
    }

    /** audio/media, audio/playlists or audio/playlists/#/members, with the playlist id. */
    private static String[] table(Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.size() >= 5 && path.get(4).equals("members")) {
            return new String[]{"members", path.get(3)};
        }
        return new String[]{path.get(2).equals("playlists") ? "playlists" : "audio", null};
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] table = table(uri);
        if (table[1] != null) {
            // Member queries drop the caller's selection and arguments and filter only by playlist
            // id, unlike Android's media store, which applies them.
            return db.query(MEMBERS, projection, "playlist_id = ?", new String[]{table[1]}, null, null, sortOrder);
        }
        return db.query(table[0], projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String[] table = table(uri);
        if (table[1] != null) {
            values.put("playlist_id", Long.parseLong(table[1]));
        }
        return ContentUris.withAppendedId(uri, db.insert(table[0], null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri)[0], selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri)[0], values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
