/* Stand-in for androidx.activity's edge-to-edge set-up from Android 10 on; no registry serves it. */
package androidx.activity;

import android.view.View;
import android.view.Window;

/** From Android 10 the system adds no contrast scrim of its own behind a transparent status bar. */
public class EdgeToEdgeApi29 extends EdgeToEdgeApi26 {
    @Override
    public void setUp(SystemBarStyle statusBarStyle, SystemBarStyle navigationBarStyle, Window window, View view,
                      boolean statusBarIsDark, boolean navigationBarIsDark) {
        super.setUp(statusBarStyle, navigationBarStyle, window, view, statusBarIsDark, navigationBarIsDark);
        window.setStatusBarContrastEnforced(false);
    }
}
