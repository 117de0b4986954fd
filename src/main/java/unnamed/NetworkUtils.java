package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

public class NetworkUtils {
    /** The "wifi_only" setting: download only over wifi. */
    public static boolean isWifiOnlyEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("wifi_only", false);
    }
}
