/* Stand-in for androidx.activity's edge-to-edge set-up from Android 10 on; no registry serves this name. */
package androidx.activity;

import android.view.View;
import android.view.Window;

/** From Android 10 the system adds no contrast scrim of its own behind a transparent status bar. */
public class o_2 extends n_2 {
    @Override
    public void a(A_2 statusBarStyle, A_2 navigationBarStyle, Window window, View view,
                  boolean statusBarIsDark, boolean navigationBarIsDark) {
        super.a(statusBarStyle, navigationBarStyle, window, view, statusBarIsDark, navigationBarIsDark);
        window.setStatusBarContrastEnforced(false);
    }
}
