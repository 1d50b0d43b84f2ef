/* Stand-in for androidx.activity's default edge-to-edge scrims; no registry serves them. */
package androidx.activity;

public final class EdgeToEdge {
    /** Translucent white, behind dark bar icons. */
    public static final int DefaultLightScrim = 0xE0FFFFFF;
    /** Translucent near-black, behind light bar icons. */
    public static final int DefaultDarkScrim = 0x80202020;
}
