/* Stand-in for androidx.activity's edge-to-edge set-up on Android 8 and 9; no registry serves this name. */
package androidx.activity;

import android.view.View;
import android.view.Window;

/** From Android 8 the navigation bar takes its own style, with dark icons on a light scrim. */
public class n_2 extends m_2 {
    @Override
    public void a(A_2 statusBarStyle, A_2 navigationBarStyle, Window window, View view,
                  boolean statusBarIsDark, boolean navigationBarIsDark) {
        super.a(statusBarStyle, navigationBarStyle, window, view, statusBarIsDark, navigationBarIsDark);
        window.setNavigationBarColor(navigationBarIsDark ? navigationBarStyle.b : navigationBarStyle.a);
        if (!navigationBarIsDark) {
            view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }
}
