package unnamed;

import com.brinedor.ad.http.HttpHandle;
import com.brinedor.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

/** GETs a URL with query parameters through the HTTP helper and hands the JSON reply on. */
public class JsonHttpClient {
    public void request(String url, RequestParams params, final JsonResponseHandler handler) {
        new HttpHandle(null, params.appendTo(url), HttpHandle.HttpType.GET).setResponseListener(new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, JSONObject json) {
                handler.onSuccess(statusCode, null, json);
            }

            @Override
            public void onFailure(int statusCode, String message) {
                handler.onFailure(statusCode, null, message, null);
            }
        }).start();
    }
}
