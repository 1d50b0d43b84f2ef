/* Stand-in for androidx.activity's default edge-to-edge scrims; no registry serves this name. */
package androidx.activity;

public final class l_2 {
    /** The light scrim: translucent white, behind dark bar icons. */
    public static final int a = 0xE0FFFFFF;
    /** The dark scrim: translucent near-black, behind light bar icons. */
    public static final int b = 0x80202020;
}
