/* The app's start under Robolectric, its host here (README: Start); the tests go the same way. */
package com.domain.app.winbuzz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;

import com.sun.net.httpserver.HttpsServer;

import config.ConfigServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs under RobolectricTestRunner so the helpers get an Android sandbox; start prints what the
 * launch gave instead of asserting.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = startApp();
        // getLastLoadedUrl is null when the config failed, and the cookie lookup is then skipped.
        String url = shadowOf(activity.webView).getLastLoadedUrl();
        System.out.println("WebView loaded: " + url);
        System.out.println("Cookies for its host: " + (url == null ? null : CookieManager.getInstance().getCookie(url)));
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** The app from its launcher to the config's answer, with the config server's stand-in up. */
    public static MainActivity startApp() throws Exception {
        // The server is started before the launch so the config call finds it, and stopped only
        // after awaitConfig, when the answer has come or failed; finally stops it even if a step
        // throws, freeing port 443 for the next start.
        HttpsServer server = ConfigServer.start();
        try {
            return awaitConfig(followSplash(launch()));
        } finally {
            server.stop(0);
        }
    }

    /** Opens the manifest's launcher activity, as Android's launcher does. */
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's launcher activity; its class is then
        // loaded by name, so the launcher isn't hard-coded.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, resume and visible, as a real launch
        // would.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Lets the splash's 3 s pass and opens the activity it starts. */
    public static MainActivity followSplash(Activity splash) {
        // idleFor runs the main looper's tasks due within the 3 s, the splash's DelayedTask among
        // them; Robolectric only records the intent it starts, so MainActivity is then built from
        // that intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** Waits, 10 s at the most, till the config answer has opened the site or told of its failure. */
    public static MainActivity awaitConfig(MainActivity activity) throws InterruptedException {
        // 200 rounds of 50 ms make up the limit; each round idles the main looper so the posts
        // from the pool thread's runOnUiThread run, and a loaded URL or any toast ends the loop
        // early.
        for (int i = 0; i < 200 && shadowOf(activity.webView).getLastLoadedUrl() == null
                && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }
}
