/*
 * Stand-in for the BitTorrent network, which cannot be had here. A torrent is looked up by its
 * magnet link on the app's server (ApiUrl.BT_FILES), which lists the torrent's files, and each
 * file is fetched from the address given there with real bytes and progress.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class TorrentSession {
    /** Told after each piece; returning false stops the transfer. */
    public interface PieceListener {
        boolean onPiece(long bytesDone, long bytesTotal);
    }

    public final String name;
    public final long totalSize;
    private final JSONArray files;

    private TorrentSession(JSONObject torrent) {
        name = torrent.optString("name");
        files = torrent.optJSONArray("files");
        long total = 0;
        for (int i = 0; i < files.length(); i++) {
            total += files.optJSONObject(i).optLong("size");
        }
        totalSize = total;
    }

    /** The torrent of a magnet link, or null when no peer knows it. */
    public static TorrentSession find(String magnet) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiUrl.BT_FILES + "?magnet=" + URLEncoder.encode(magnet, "UTF-8")).openConnection();
        try {
            if (connection.getResponseCode() != 200) {
                return null;
            }
            Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            return new TorrentSession(new JSONObject(scanner.hasNext() ? scanner.next() : "{}"));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        } finally {
            connection.disconnect();
        }
    }

    /** Writes the torrent's files under dir/name; false when the listener stopped it. */
    public boolean download(File dir, PieceListener listener) throws IOException {
        File folder = new File(dir, name);
        folder.mkdirs();
        long done = 0;
        byte[] buffer = new byte[4096];
        for (int i = 0; i < files.length(); i++) {
            JSONObject file = files.optJSONObject(i);
            InputStream in = new URL(file.optString("url")).openStream();
            OutputStream out = new FileOutputStream(new File(folder, file.optString("name")));
            try {
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    if (!listener.onPiece(done, totalSize)) {
                        return false;
                    }
                }
            } finally {
                in.close();
                out.close();
            }
        }
        return true;
    }
}
