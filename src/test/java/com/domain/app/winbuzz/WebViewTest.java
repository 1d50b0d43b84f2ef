/*
 * Tests MainActivity's WebView once startApp has opened the site: how its WebViewClient routes
 * each kind of link, the chrome client's progress bar and file chooser, the answer to the
 * permission request, and the back button. navigate feeds a URL to the client and returns the
 * activity it started, if any; install makes such an activity resolvable; choose answers a
 * file-chooser round trip.
 */
package com.domain.app.winbuzz;

import static com.domain.app.winbuzz.AppStart.startApp;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    private MainActivity activity;
    private WebView webView;

    @Before
    public void openTheSite() throws Exception {
        activity = startApp();
        webView = activity.webView;
        // The site needs JavaScript and DOM storage; checking them here covers every test.
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        // getNextStartedActivity pops the intent that requestPermissions started, so each test
        // later sees only the activities it starts itself.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** Lets an app take this intent; with none, starting an activity fails as on a device. */
    private static void install(Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, new ResolveInfo());
    }

    private Intent navigate(String url) {
        // With checkActivities(true) startActivity throws ActivityNotFoundException when nothing
        // resolves, so the app's fallbacks run.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // true means the client took the URL over; a link it keeps in the WebView then shows up as
        // getLastLoadedUrl, since the client loads it itself.
        assertTrue(client.shouldOverrideUrlLoading(webView, url));
        // Null when the client started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void navigationsOfEachKind() {
        // A link to another host loads in the WebView without the app's cookies, while a www link
        // of the site's host gets both cookies.
        assertNull(navigate("https://other.example/page"));
        assertEquals("https://other.example/page", shadowOf(webView).getLastLoadedUrl());
        assertNull(CookieManager.getInstance().getCookie("https://other.example"));
        navigate("https://www.site.example/");
        String cookies = CookieManager.getInstance().getCookie("https://www.site.example");
        assertTrue(cookies, cookies.contains("app-device-token=") && cookies.contains("session-token="));

        Uri fallback = Uri.parse("https://fallback.example/");
        install(new Intent(Intent.ACTION_VIEW, fallback));
        assertEquals(fallback, navigate("intent://scan/#Intent;scheme=zxing;package=com.zxing;"
                + "S.browser_fallback_url=https%3A%2F%2Ffallback.example%2F;end").getData());

        // A scheme that no installed app takes starts nothing and ends in the toast.
        assertNull(navigate("unknown://thing"));
        assertEquals("No app available to open this link.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void socialLinksGoToTheirAppOrFallback() {
        // Installing a VIEW handler in that package for the wa.me link makes the client send the
        // link to that package.
        Intent whatsapp = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/123")).setPackage("com.whatsapp");
        install(whatsapp);
        assertEquals("com.whatsapp", navigate("https://wa.me/123").getPackage());

        install(new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/")));
        assertEquals(Uri.parse("https://t.me/"), navigate("tg://resolve?domain=news").getData());

        // This host's profile link starts no activity and loads in the WebView as the www host's
        // root page.
        assertNull(navigate("https://threads.net/@someone"));
        assertEquals("https://www.threads.net/", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void progressBarShowsWhileLoading() {
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // Below 100 the bar is shown with the page's progress; at 100 it is hidden as GONE.
        chrome.onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(40, activity.progressBar.getProgress());
        chrome.onProgressChanged(webView, 100);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    /** Opens the page's file chooser, checks what it starts, and answers it. */
    private Uri[] choose(int resultCode, Intent result) {
        // A one-slot array lets the lambda store the answer, since a lambda can only capture
        // effectively final locals; starting it as an empty array tells a callback that never ran
        // from one that gave null.
        Uri[][] answer = {{}};
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> answer[0] = uris,
                new WebChromeClient.FileChooserParams() {
                    public int getMode() { return MODE_OPEN; }
                    public String[] getAcceptTypes() { return new String[]{"image/*"}; }
                    public boolean isCaptureEnabled() { return false; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                    public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
                }));
        // The activity wraps the page's intent in a chooser with request code 100 and puts a
        // camera capture that writes to cameraImageUri first among its initial intents.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, chooser.requestCode);
        assertEquals("image/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(activity.cameraImageUri, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // receiveResult delivers the result to the activity's onActivityResult, which answers the
        // page's callback.
        shadowOf(activity).receiveResult(chooser.intent, resultCode, result);
        return answer[0];
    }

    @Test
    public void fileChooserHandsThePageItsFile() {
        Uri picked = Uri.parse("content://files/1");
        // Three answers: a picked file gives its data URI, OK with no data means the camera photo
        // at cameraImageUri, and a cancel gives null.
        assertArrayEquals(new Uri[]{picked}, choose(Activity.RESULT_OK, new Intent().setData(picked)));
        Uri[] photo = choose(Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{activity.cameraImageUri}, photo);
        assertNull(choose(Activity.RESULT_CANCELED, null));
    }

    @Test
    public void permissionsAskedOnceTheSiteOpens() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        // A new int array is all zeros and PERMISSION_GRANTED is 0, so at first every permission
        // counts as granted.
        int[] grants = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(200, request.requestedPermissions, grants);
        assertEquals("Permissions granted", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // One denial among the grants is enough for the warning toast and the app's details page
        // in settings.
        grants[0] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(200, request.requestedPermissions, grants);
        assertEquals("All permissions are required!", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The package: URI with the app id makes settings open this app's own page.
        assertEquals(Uri.parse("package:com.domain.app.winbuzz"), settings.getData());
    }

    @Test
    public void backGoesThroughTheHistoryThenClosesOnTheSecondPress() {
        // Two history entries make canGoBack true, so the first press goes back in the WebView
        // instead of leaving.
        shadowOf(webView).pushEntryToHistory("https://site.example");
        shadowOf(webView).pushEntryToHistory("https://site.example/page");
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        // After that go-back one entry is left and canGoBack is false, so this press only warns
        // and the next one finishes the activity.
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
