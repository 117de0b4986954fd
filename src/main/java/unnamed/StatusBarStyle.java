/*
 * Supplies a status bar colour as a packed ARGB int, together with a status bar height.
 */
package unnamed;

import android.support.annotation.ColorInt;

public interface StatusBarStyle {

    @ColorInt
    int getStatusBarColor();

    int getStatusBarHeight();
}
