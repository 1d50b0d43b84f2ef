/*
 * Writes the cutout mode into the given parameters only; that field and its SHORT_EDGES value
 * exist from API 28.
 */
package display;

import android.view.WindowManager;

public final class WindowHelper {
    /** Lets the window reach into a display cutout on the short edges. */
    public static void applyCutoutMode(WindowManager.LayoutParams layoutParams) {
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
