/* Stand-in for androidx.activity's dark-mode detector; no registry serves it. */
package androidx.activity;

import android.content.res.Configuration;
import android.content.res.Resources;

import function.ResourceFunction;

/** Tells from the resources whether the night (dark) mode is on. */
public final class NightModeDetector implements ResourceFunction {
    public static final NightModeDetector INSTANCE = new NightModeDetector();

    @Override
    public Object invoke(Resources resources) {
        return (resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
