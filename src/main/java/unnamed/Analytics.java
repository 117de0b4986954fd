/*
 * Writes each event's name and parameters to the info log under the tag "Analytics". One lazily
 * created instance serves all callers.
 */
package unnamed;

import android.util.Log;

/** Records the app's events in the log. */
public class Analytics {
    private static Analytics instance = null;

    public static Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void logEvent(AnalyticsEvent event) {
        Log.i("Analytics", event.name + " " + event.params);
    }
}
