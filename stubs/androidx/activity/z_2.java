/* Stand-in for androidx.activity's dark-mode detector; no registry serves this name. */
package androidx.activity;

import android.content.res.Configuration;
import android.content.res.Resources;

import function.ResourceFunction;

/** Tells from the resources whether the night (dark) mode is on. */
public final class z_2 implements ResourceFunction {
    public static final z_2 a = new z_2();

    @Override
    public Object invoke(Resources resources) {
        return (resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
