/*
 * The static fields hold both tokens for the whole process; createSessionToken returns a new
 * random UUID on each call, so each launch that calls it gets its own session token.
 */
package session;

import android.content.Context;

import java.util.UUID;

/** The tokens that the site gets as cookies: the device's, kept across launches, and this launch's session. */
public final class SessionStore {
    public static String deviceToken;
    public static String sessionToken;

    public static String createSessionToken(Context context) {
        return UUID.randomUUID().toString();
    }
}
