/*
 * Tells whether the running SDK level is at least API 8 or API 9.
 */
package unnamed;

import android.os.Build;

public class SdkVersionCheck {
    public static boolean isApi8OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static boolean isApi9OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
}
