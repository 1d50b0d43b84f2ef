/*
 * True when Build.VERSION.SDK_INT is 33 or higher, false on every older release.
 */
package util;

import android.os.Build;

public final class VersionUtils {
    /** Android 13, where notifications became a runtime permission. */
    public static boolean isAtLeastTiramisu() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
