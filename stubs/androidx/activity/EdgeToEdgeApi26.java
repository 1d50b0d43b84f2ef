/* Stand-in for androidx.activity's edge-to-edge set-up on Android 8 and 9; no registry serves it. */
package androidx.activity;

import android.view.View;
import android.view.Window;

/** From Android 8 the navigation bar takes its own style, with dark icons on a light scrim. */
public class EdgeToEdgeApi26 extends EdgeToEdgeApi21 {
    @Override
    public void setUp(SystemBarStyle statusBarStyle, SystemBarStyle navigationBarStyle, Window window, View view,
                      boolean statusBarIsDark, boolean navigationBarIsDark) {
        super.setUp(statusBarStyle, navigationBarStyle, window, view, statusBarIsDark, navigationBarIsDark);
        window.setNavigationBarColor(navigationBarIsDark ? navigationBarStyle.darkScrim : navigationBarStyle.lightScrim);
        if (!navigationBarIsDark) {
            view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }
}
