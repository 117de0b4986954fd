/*
 * Receives JSON request outcomes: a parsed body with its status code, or a failure code with a
 * message.
 */
package unnamed;

import org.json.JSONObject;

public interface ResponseListener {
    void onSuccess(int statusCode, JSONObject json);

    void onFailure(int statusCode, String message);
}
