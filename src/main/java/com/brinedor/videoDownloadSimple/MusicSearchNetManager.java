/*
 * Builds paged search requests for songs or torrents against the server addresses in ApiUrl and
 * sends them through JsonHttpClient, leaving the reply to the caller's handler. parseMusic turns a
 * reply into MusicModel objects, so a caller searches, then parses what its handler receives.
 */
package com.brinedor.videoDownloadSimple;

import com.brinedor.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import unnamed.ApiUrl;
import unnamed.JsonHttpClient;
import unnamed.JsonResponseHandler;
import unnamed.JsonUtils;

/** Asks the app's server for a page of songs or torrents matching a keyword. */
public class MusicSearchNetManager {
    /**
     * Sent as "limit", so each request asks for at most five results; callers move through pages
     * by raising offset.
     */
    public static final int PAGE_SIZE = 5;
    private static MusicSearchNetManager instance = null;

    /**
     * Lazily creates one shared instance on first call.
     */
    public static MusicSearchNetManager getInstance() {
        if (instance == null) {
            instance = new MusicSearchNetManager();
        }
        return instance;
    }

    public void searchMusic(String keyword, int offset, JsonResponseHandler callback) {
        search(ApiUrl.SEARCH_MUSIC, keyword, offset, callback);
    }

    public void searchBT(String keyword, int offset, JsonResponseHandler callback) {
        search(ApiUrl.SEARCH_BT, keyword, offset, callback);
    }

    /**
     * The parameters go in as keyword, offset and limit, and RequestParams keeps that order. For
     * example, "rain" at offset 10 asks for keyword=rain, offset=10, limit=5.
     */
    private void search(String url, String keyword, int offset, JsonResponseHandler callback) {
        RequestParams params = new RequestParams();
        params.put("keyword", keyword);
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(PAGE_SIZE));
        new JsonHttpClient().request(url, params, callback);
    }

    /** The models in the reply's "data" array; torrents are BT downloads. */
    public static ArrayList<MusicModel> parseMusic(JSONObject response, boolean bt) {
        ArrayList<MusicModel> list = new ArrayList<MusicModel>();
        // A reply without a "data" array yields an empty list rather than an error.
        JSONArray data = JsonUtils.optJSONArray(response, "data", new JSONArray());
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = JsonUtils.optJSONObject(data, i);
            MusicModel model = new MusicModel();
            model.setMid(JsonUtils.optString(item, "id", ""));
            model.setTitle(JsonUtils.optString(item, "title", ""));
            model.setSinger(JsonUtils.optString(item, "singer", ""));
            model.setDownloadUrl(JsonUtils.optString(item, "url", ""));
            model.setIconUrl(JsonUtils.optString(item, "icon", ""));
            model.setMusicMimeType(JsonUtils.optString(item, "type", ""));
            // The null check guards the direct optBoolean call; the other fields go through
            // JsonUtils, and MusicModel's setters turn null text into "".
            model.setNeedRedirect(item != null && item.optBoolean("redirect"));
            // Every model from one reply gets the same flag, which the caller picks by which
            // search it made.
            model.setBTDownload(bt);
            list.add(model);
        }
        return list;
    }
}
