package unnamed;

import android.os.Build;

public class SdkVersionCheck {
    public static boolean isApi8OrLater() {
        return Build.VERSION.SDK_INT >= 8;
    }

    public static boolean isApi9OrLater() {
        return Build.VERSION.SDK_INT >= 9;
    }
}
