/* Stand-in for androidx.activity's edge-to-edge set-up; no registry serves it. */
package androidx.activity;

import android.view.View;
import android.view.Window;

/** Draws the app behind the system bars, in the bars' styles, with light or dark bar icons. */
public interface EdgeToEdgeImpl {
    void setUp(SystemBarStyle statusBarStyle, SystemBarStyle navigationBarStyle, Window window, View view,
               boolean statusBarIsDark, boolean navigationBarIsDark);
}
