/*
 * Runs the app from its launcher through AppStart's helpers and checks what a user would meet: the
 * splash's bar styling and its hand-off to MainActivity after 3 s, the device and session tokens,
 * the site opened from the config answer with both cookies, and the toast when no config server
 * answers. Only the last test skips ConfigServer, by calling the launch steps without startApp.
 */
package com.domain.app.winbuzz;

import static com.domain.app.winbuzz.AppStart.awaitConfig;
import static com.domain.app.winbuzz.AppStart.followSplash;
import static com.domain.app.winbuzz.AppStart.launch;
import static com.domain.app.winbuzz.AppStart.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;

import androidx.activity.EdgeToEdge;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import session.SessionStore;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void launcherShowsTheSplashThenMainActivity() throws Exception {
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        Window window = splash.getWindow();
        // A status-bar colour of 0 is fully transparent, so the splash shows behind the status
        // bar.
        assertEquals(0, window.getStatusBarColor());
        assertEquals(EdgeToEdge.DefaultLightScrim, window.getNavigationBarColor());
        // The mask keeps just these three flags, so other flags on the decor view don't break the
        // equality.
        int bars = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        assertEquals(bars, window.getDecorView().getSystemUiVisibility() & bars);

        // 2900 ms is just short of the splash's delay, so nothing has started yet; the next 100 ms
        // reach 3000 ms and run the DelayedTask, which starts MainActivity and finishes the
        // splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).peekNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainActivityKeepsTheDeviceIdAndSetsBothTokens() throws Exception {
        // Two full launches: the device token read after the first must still be there after the
        // second, and the session token must be set and differ from it.
        startApp();
        String deviceToken = SessionStore.deviceToken;
        startApp();
        assertNotNull(deviceToken);
        assertEquals(deviceToken, SessionStore.deviceToken);
        assertNotNull(SessionStore.sessionToken);
        assertNotEquals(deviceToken, SessionStore.sessionToken);
    }

    @Test
    public void configAnswerOpensTheSiteWithBothCookies() throws Exception {
        MainActivity activity = startApp();
        assertEquals("https://site.example", shadowOf(activity.webView).getLastLoadedUrl());
        // getCookie gives every cookie for the host in one string, so contains checks each
        // name=value pair.
        String cookies = CookieManager.getInstance().getCookie("https://site.example");
        assertTrue(cookies, cookies.contains("app-device-token=" + SessionStore.deviceToken));
        assertTrue(cookies, cookies.contains("session-token=" + SessionStore.sessionToken));
    }

    @Test
    public void noConfigAnswerToasts() throws Exception {
        // Without ConfigServer.start the config call can't connect, so awaitConfig ends on the
        // failure toast and the WebView has loaded nothing.
        MainActivity activity = awaitConfig(followSplash(launch()));
        assertNull(shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Couldn't load the site"));
    }
}
