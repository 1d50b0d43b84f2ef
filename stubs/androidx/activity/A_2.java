/* Stand-in for androidx.activity's edge-to-edge bar style; no registry serves this name. */
package androidx.activity;

import function.ResourceFunction;

/** A system bar's style: its scrim in light mode (a), in dark mode (b), and how dark mode is told (c). */
public final class A_2 {
    public final int a;
    public final int b;
    public final ResourceFunction c;

    public A_2(int lightScrim, int darkScrim, ResourceFunction detectDarkMode) {
        a = lightScrim;
        b = darkScrim;
        c = detectDarkMode;
    }
}
