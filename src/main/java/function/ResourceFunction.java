/*
 * Lets SystemBarStyle hold its dark-mode test as an object; NightModeDetector implements it.
 */
package function;

import android.content.res.Resources;

/** A function of the app's resources. */
public interface ResourceFunction {
    Object invoke(Resources resources);
}
