/*
 * Stand-in for the app's own server (search API, download-URL API and the files it lists), which
 * cannot be had. It runs on this machine over a small catalogue of songs and torrents, each file a
 * real short WAV tone and each icon a real PNG, and answers in the JSON the app reads:
 *   /search/music and /search/bt ?keyword&offset&limit  keyword in title or singer, paged
 *   /download_url?id                                  the real address of a song behind a redirect
 *   /bt/files?magnet                                  a torrent's name and files
 *   /files/..., /icon/...                             the bytes
 * start() sets the "api.base" setting that ApiUrl reads, so the app talks to it.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Answers from a fixed catalogue on an HTTP server bound to a free localhost port. start returns
 * the existing api.base value once that property is set, and otherwise starts the server and
 * records its address there. handle routes each request by path, builds JSON from SONGS or
 * TORRENTS, and makes WAV tones and PNG icons when they are asked for. An empty keyword matches
 * nothing.
 */
public class StubServer {
    // id, title, singer, needs a redirect
    static final String[][] SONGS = {
            {"1", "Blue Love.wav", "The Harbor Lights", "no"},
            {"2", "Love Letters.wav", "Mia Stone", "no"},
            {"3", "Summer Love.wav", "Dune Riders", "no"},
            {"4", "Love Me Slow.wav", "Mia Stone", "no"},
            {"5", "Lovesick Blues.wav", "Old Creek Band", "no"},
            {"6", "Endless Love.wav", "The Harbor Lights", "yes"},
            {"7", "Rainy Night.wav", "Dune Riders", "no"},
    };
    // hash, name, files
    static final String[][] TORRENTS = {
            {"a1b2c3", "Love Songs Collection", "Side A.wav", "Side B.wav"},
            {"d4e5f6", "Night Drive Tapes", "Tape 1.wav"},
    };

    private static String base = null;

    /** Starts the server once per process and points the app at it; returns its address. */
    public static synchronized String start() throws IOException {
        if (System.getProperty("api.base") != null) {
            return System.getProperty("api.base");
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        base = "http://localhost:" + server.getAddress().getPort();
        server.createContext("/", StubServer::handle);
        server.start();
        System.setProperty("api.base", base);
        return base;
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = query(exchange);
        try {
            if (path.equals("/search/music") || path.equals("/search/bt")) {
                boolean bt = path.endsWith("bt");
                String keyword = params.getOrDefault("keyword", "").toLowerCase();
                int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
                int limit = Integer.parseInt(params.getOrDefault("limit", "20"));
                JSONArray data = new JSONArray();
                int matched = 0;
                for (String[] item : bt ? TORRENTS : SONGS) {
                    String singer = bt ? (item.length - 2) + " files" : item[2];
                    if (keyword.isEmpty() || !(item[1] + " " + singer).toLowerCase().contains(keyword)) {
                        continue;
                    }
                    if (matched++ < offset || data.length() >= limit) {
                        continue;
                    }
                    JSONObject json = new JSONObject().put("id", item[0]).put("title", item[1]).put("singer", singer)
                            .put("icon", base + "/icon/" + item[0] + ".png");
                    if (bt) {
                        json.put("url", "magnet:?xt=urn:btih:" + item[0] + "&dn=" + item[1]);
                    } else {
                        boolean redirect = item[3].equals("yes");
                        json.put("type", "wav").put("redirect", redirect)
                                .put("url", base + (redirect ? "/song/" : "/files/song/") + item[0]);
                    }
                    data.put(json);
                }
                send(exchange, 200, new JSONObject().put("data", data).toString().getBytes("UTF-8"));
            } else if (path.equals("/download_url")) {
                JSONArray data = new JSONArray();
                for (String[] song : SONGS) {
                    if (song[0].equals(params.get("id"))) {
                        data.put(new JSONObject().put("url", base + "/files/song/" + song[0]));
                    }
                }
                send(exchange, 200, new JSONObject().put("data", data).toString().getBytes("UTF-8"));
            } else if (path.equals("/bt/files")) {
                String magnet = params.getOrDefault("magnet", "");
                for (String[] torrent : TORRENTS) {
                    if (magnet.startsWith("magnet:?xt=urn:btih:" + torrent[0])) {
                        JSONArray files = new JSONArray();
                        for (int i = 2; i < torrent.length; i++) {
                            files.put(new JSONObject().put("name", torrent[i]).put("size", tone(i).length)
                                    .put("url", base + "/files/bt/" + torrent[0] + "/" + i));
                        }
                        send(exchange, 200, new JSONObject().put("name", torrent[1]).put("files", files).toString().getBytes("UTF-8"));
                        return;
                    }
                }
                send(exchange, 404, new byte[0]);
            } else if (path.startsWith("/files/song/")) {
                send(exchange, 200, tone(Integer.parseInt(path.substring("/files/song/".length()))));
            } else if (path.startsWith("/files/bt/")) {
                send(exchange, 200, tone(Integer.parseInt(path.substring(path.lastIndexOf('/') + 1))));
            } else if (path.startsWith("/icon/")) {
                send(exchange, 200, icon(path.hashCode()));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", body.length > 0 && body[0] == '{' ? "application/json" : "application/octet-stream");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Half a second of 8 kHz mono 8-bit WAV, a tone whose pitch depends on n. */
    static byte[] tone(int n) {
        int samples = 4000;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples).put("WAVE".getBytes()).put("fmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(samples);
        for (int i = 0; i < samples; i++) {
            wav.put((byte) (128 + 100 * Math.sin(2 * Math.PI * (220 + 40 * n) * i / 8000.0)));
        }
        return wav.array();
    }

    /** A 16x16 PNG in a solid colour. */
    static byte[] icon(int seed) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(seed & 0xFFFFFF);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
