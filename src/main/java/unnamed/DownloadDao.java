/*
 * Persists MusicModel records in one SQLite table keyed by download URL, through a single helper
 * bound to the application context. save writes every field with replace-on-conflict, so saving
 * the same URL again overwrites the row, and update simply calls save. The two queries split rows
 * by comparing the status with SUCCESS, and a null or any other status counts as unfinished. Each
 * row maps back, field by field, into a fresh model, and the status text is parsed back into the
 * enum.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brinedor.videoDownloadSimple.MusicModel;

import java.util.ArrayList;

/** Keeps every download in SQLite, one row per download URL, so they survive a restart. */
public class DownloadDao extends SQLiteOpenHelper {
    /**
     * Created lazily in getInstance, and it holds only the application context, so no activity is
     * kept alive through it.
     */
    private static DownloadDao instance = null;

    private DownloadDao(Context context) {
        super(context, "downloads.db", null, 1);
    }

    public static synchronized DownloadDao getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // url is the primary key, which is what turns save's CONFLICT_REPLACE into an upsert.
        // Booleans are stored as 0 or 1 and the status as the enum constant's name.
        db.execSQL("CREATE TABLE downloads (url TEXT PRIMARY KEY, title TEXT, singer TEXT, mid TEXT, icon TEXT,"
                + " mime TEXT, path TEXT, bt INTEGER, redirect INTEGER, status TEXT, download_id INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void save(MusicModel model) {
        ContentValues values = new ContentValues();
        values.put("url", model.getDownloadUrl());
        values.put("title", model.getTitle());
        values.put("singer", model.getSinger());
        values.put("mid", model.getMid());
        values.put("icon", model.getIconUrl());
        values.put("mime", model.getMusicMimeType());
        values.put("path", model.getNativeFileUrl());
        values.put("bt", model.isBTDownload() ? 1 : 0);
        values.put("redirect", model.isNeedRedirect() ? 1 : 0);
        // A null status stays NULL in the column, and queryDownloading then counts that row as
        // unfinished.
        values.put("status", model.getStatus() == null ? null : model.getStatus().name());
        values.put("download_id", model.downloadId);
        // CONFLICT_REPLACE deletes and reinserts the row with the same url, so every column is
        // rewritten from the model rather than merged with the old values.
        getWritableDatabase().insertWithOnConflict("downloads", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void update(MusicModel model) {
        save(model);
    }

    public void deleteByUrl(String url) {
        getWritableDatabase().delete("downloads", "url = ?", new String[]{url});
    }

    /** Every download not yet finished, failed ones included. */
    public ArrayList<MusicModel> queryDownloading() {
        // In SQL a comparison with NULL is never true, so the IS NULL branch is needed to return
        // rows saved without a status.
        return query("status IS NULL OR status != ?");
    }

    public ArrayList<MusicModel> queryFinished() {
        return query("status = ?");
    }

    private ArrayList<MusicModel> query(String selection) {
        ArrayList<MusicModel> list = new ArrayList<MusicModel>();
        Cursor cursor = getReadableDatabase().query("downloads", null, selection,
                new String[]{MusicModel.MusicDownloadStatus.SUCCESS.name()}, null, null, null);
        while (cursor.moveToNext()) {
            MusicModel model = new MusicModel();
            model.setDownloadUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
            model.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            model.setSinger(cursor.getString(cursor.getColumnIndexOrThrow("singer")));
            model.setMid(cursor.getString(cursor.getColumnIndexOrThrow("mid")));
            model.setIconUrl(cursor.getString(cursor.getColumnIndexOrThrow("icon")));
            model.setMusicMimeType(cursor.getString(cursor.getColumnIndexOrThrow("mime")));
            model.setNativeFileUrl(cursor.getString(cursor.getColumnIndexOrThrow("path")));
            model.setBTDownload(cursor.getInt(cursor.getColumnIndexOrThrow("bt")) == 1);
            model.setNeedRedirect(cursor.getInt(cursor.getColumnIndexOrThrow("redirect")) == 1);
            String status = cursor.getString(cursor.getColumnIndexOrThrow("status"));
            // valueOf throws IllegalArgumentException if a stored name no longer matches any enum
            // constant.
            model.setStatus(status == null ? null : MusicModel.MusicDownloadStatus.valueOf(status));
            model.downloadId = cursor.getLong(cursor.getColumnIndexOrThrow("download_id"));
            list.add(model);
        }
        cursor.close();
        return list;
    }
}
