package com.brinedor.http;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/** Query parameters of a JsonHttpClient request, kept in the order they were put. */
public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    /** The url with the parameters appended as an encoded query string. */
    public String appendTo(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
}
