package unnamed;

import android.util.Log;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/** Outcome of a JsonHttpClient request, delivered on the main thread. Subclasses override. */
public class JsonResponseHandler {
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Log.i("JsonResponseHandler", "onSuccess: " + statusCode);
    }

    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.w("JsonResponseHandler", "onFailure: " + statusCode + " " + responseString, throwable);
    }

    /** A reply that is a JSON array where an object was expected. */
    public void onFailureArray(int statusCode, Header[] headers, Throwable e, JSONArray response) {
        Log.w("JsonResponseHandler", "onFailureArray: " + statusCode + " " + response, e);
    }
}
