/*
 * Builds a named event for Analytics. Parameters keep insertion order, a repeated key replaces its
 * value, and put returns this so calls can be chained.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** A named event with its parameters, for Analytics. */
public class AnalyticsEvent {
    final String name;
    final Map<String, String> params = new LinkedHashMap<String, String>();

    public AnalyticsEvent(String name) {
        this.name = name;
    }

    public AnalyticsEvent put(String key, String value) {
        params.put(key, value);
        return this;
    }
}
