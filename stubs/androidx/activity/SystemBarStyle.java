/* Stand-in for androidx.activity's SystemBarStyle; no registry serves it. */
package androidx.activity;

import function.ResourceFunction;

/** A system bar's style: its scrims in light and dark mode, and how dark mode is told. */
public final class SystemBarStyle {
    public final int lightScrim;
    public final int darkScrim;
    public final ResourceFunction detectDarkMode;

    /**
     * Public here; androidx builds styles only through auto, light or dark.
     */
    public SystemBarStyle(int lightScrim, int darkScrim, ResourceFunction detectDarkMode) {
        this.lightScrim = lightScrim;
        this.darkScrim = darkScrim;
        this.detectDarkMode = detectDarkMode;
    }
}
