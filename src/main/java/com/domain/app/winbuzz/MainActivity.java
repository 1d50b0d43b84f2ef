/*
 * Hosts the site in a WebView and decides where each link the page opens should go. Web links stay
 * in the view, after the device and session tokens are set as cookies. Intent links, app schemes
 * and known social links are handed to outside apps, with a web fallback. onCreate wires the
 * WebView clients, keeps a device id in shared preferences, stores it and a session token in
 * SessionStore, and starts a RequestTask with a ConfigListener. File uploads use request code 100
 * and permissions use 200, and each code links a start call to its result callback.
 */
package com.domain.app.winbuzz;

import callback.ConfigListener;

import display.WindowHelper;

import client.Dispatcher;
import client.RequestConfig;

import call.RequestTask;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import base.BaseActivity;

import util.VersionUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Timer;
import java.util.UUID;

import request.RequestBuilder;

import session.SessionStore;

import compat.NotificationHelper;
import compat.PermissionRequester;

public class MainActivity extends BaseActivity {

    public static final int INITIAL_VALUE = 0;

    public WebView webView;
    public ProgressBar progressBar;
    /**
     * Set when the page opens a file chooser and cleared after onActivityResult delivers a result,
     * so each chooser gets exactly one answer.
     */
    public ValueCallback<Uri[]> filePathCallback;

    /**
     * Time in ms of the last back press that reached the exit check. At 0, the first press can
     * only show the hint.
     */
    public long lastBackPressTime = 0;
    public Timer timer;
    public String pendingUrl;

    /**
     * Output file offered to the camera option of the chooser. It is used in onActivityResult when
     * the result carries no data, and it is null when the file could not be created.
     */
    public Uri cameraImageUri;
    /**
     * Null until the first syncCookies call, which fixes it for the rest of the activity's life.
     */
    public String siteHost;
    public final Dispatcher httpClient = new Dispatcher();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cutout layout mode is only applied on API 28 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            WindowHelper.applyCutoutMode(layoutParams);
            getWindow().setAttributes(layoutParams);
        }
        // Cancelled in onDestroy.
        timer = new Timer();

        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the WebView never loads the link itself; openUrl decides
                // whether to call loadUrl on the view or hand the link to another app.
                openUrl(MainActivity.this, view, url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is visible while loading is incomplete: 40 shows it, and 100 hides it.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                filePathCallback = callback;
                Intent chooser = Intent.createChooser(params.createIntent(), null);
                try {
                    // If the temp file cannot be created, the chooser opens without the camera
                    // entry and cameraImageUri is null, so onActivityResult cannot fall back to a
                    // missing photo.
                    cameraImageUri = Uri.fromFile(createImageFile(MainActivity.this));
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{
                            new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)});
                } catch (IOException e) {
                    cameraImageUri = null;
                }
                // Code 100 is the one onActivityResult checks before answering filePathCallback.
                startActivityForResult(chooser, 100);
                return true;
            }
        });

        SharedPreferences prefs = getSharedPreferences("domain_app_prefs", MODE_PRIVATE);
        String deviceId = prefs.getString("app_device_id", null);

        // Only on first launch is an id generated; it is saved so later launches reuse the same
        // device id.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString("app_device_id", deviceId).apply();
        }

        // Both tokens are read later by syncCookies and sent as cookies.
        SessionStore.deviceToken = deviceId;
        SessionStore.sessionToken = SessionStore.createSessionToken(this);

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setUrl("https://" + "config.example" + "?domain=" + "site.example");
        RequestConfig request = requestBuilder.build();

        // The config request runs on the shared httpClient, and its listener is given this
        // activity.
        new RequestTask(httpClient, request).execute(new ConfigListener(25, this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    /**
     * Asks only when at least one permission is missing, and then requests the whole list except
     * the notification permission on versions before Tiramisu.
     */
    public final void askForPermissions() {
        String[] permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.POST_NOTIFICATIONS
        };
        boolean missingPermission = false;
        for (String permission : permissions) {
            if (permission == null) {
                throw new NullPointerException("permission must be non-null");
            }
            int result;
            if (!VersionUtils.isAtLeastTiramisu()
                    && TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS, permission)) {
                // Before the runtime notification permission, fall back to the notification setting
                result = new NotificationHelper(this).manager.areNotificationsEnabled() ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            } else {
                result = checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
            }
            if (result != PackageManager.PERMISSION_GRANTED) {
                missingPermission = true;
            }
        }
        if (missingPermission) {
            // Collects the positions to drop. A null or empty entry aborts with an exception
            // before any request is made.
            HashSet<Integer> skippedIndices = new HashSet<>();
            for (int index = 0; index < permissions.length; index++) {
                if (TextUtils.isEmpty(permissions[index])) {
                    throw new IllegalArgumentException("Permission request for permissions " + Arrays.toString(permissions)
                            + " must not contain null or empty values");
                }
                if (!VersionUtils.isAtLeastTiramisu()
                        && TextUtils.equals(permissions[index], Manifest.permission.POST_NOTIFICATIONS)) {
                    skippedIndices.add(index);
                }
            }
            int skippedCount = skippedIndices.size();
            // With five permissions and one skipped, a four-slot array is filled in order by the
            // loop below. With none skipped, the original array is reused.
            String[] filteredPermissions = skippedCount > 0 ? new String[permissions.length - skippedCount] : permissions;
            if (skippedCount > 0) {
                // If every entry were skipped there would be nothing to request.
                if (skippedCount == permissions.length) {
                    return;
                }
                int target = 0;
                for (int index = 0; index < permissions.length; index++) {
                    if (!skippedIndices.contains(index)) {
                        filteredPermissions[target] = permissions[index];
                        target++;
                    }
                }
            }
            // Code 200 is matched in onRequestPermissionsResult.
            PermissionRequester.requestPermissions(this, filteredPermissions, 200);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            boolean allGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (!allGranted) {
                Toast.makeText(this, "All permissions are required!", Toast.LENGTH_SHORT).show();
                // The settings screen opens only when the first result is denied; in the order
                // askForPermissions sends, that is the camera. Other denials only show the toast.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                }
            } else {
                Toast.makeText(this, "Permissions granted", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // Stays null when the user cancels, and the page then receives no file.
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                // A picked file arrives in the data. A camera capture that returns no data falls
                // back to the prepared cameraImageUri.
                if (data != null && data.getData() != null) {
                    results = new Uri[]{data.getData()};
                } else if (cameraImageUri != null) {
                    results = new Uri[]{cameraImageUri};
                }
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(results);
                // Cleared so a later result with code 100 cannot reach a callback that was already
                // answered.
                filePathCallback = null;
            }
        }
    }

    /**
     * Creates an empty jpg in the app's external Pictures directory. createTempFile adds unique
     * characters after the prefix, giving names like IMG_<timestamp>_<digits>.jpg.
     */
    public static File createImageFile(MainActivity activity) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );
    }

    @Override
    public final void onBackPressed() {
        // Back first walks the WebView history, and only reaches the exit check when there is none
        // left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            long currentTime = System.currentTimeMillis();
            // Exits only when the previous press was under 2000 ms ago. Presses at t=0 and t=1500
            // exit; at t=0 and t=2500 the second press shows the hint again. The time is stored
            // either way.
            if (lastBackPressTime + 2000 > currentTime) {
                super.onBackPressed();
            } else {
                Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
            }
            lastBackPressTime = currentTime;
        }
    }

    /**
     * Normalizes the URL to https and, if its host passes the siteHost check, writes the two token
     * cookies for that host.
     */
    public final void syncCookies(String url) {
        if (url == null || url.trim().isEmpty()) {
            url = "";
        } else {
            url = url.trim();
            if (!url.startsWith("https://")) {
                if (url.startsWith("http://")) {
                    url = url.replaceFirst("http://", "https://");
                } else {
                    url = "https://" + url;
                }
            }
        }
        String host = Uri.parse(url).getHost();
        // The first page opened is the config's site: only it and its subdomains get the tokens
        if (siteHost == null) siteHost = host;
        else if (host == null || !(host.equals(siteHost) || host.endsWith("." + siteHost))) return;
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are enabled for this WebView, and SameSite=None on both cookies lets
        // them go with cross-site requests too. Max-Age 86400 keeps them for one day.
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        cookieManager.setCookie("https://" + host, "app-device-token=" + SessionStore.deviceToken + "; Path=/; Max-Age=86400; Secure; SameSite=None");
        cookieManager.setCookie("https://" + host, "session-token=" + SessionStore.sessionToken + "; Path=/; Max-Age=86400; Secure; SameSite=None");
        // Writes the cookies to storage right away instead of waiting for the cookie manager to do
        // so.
        cookieManager.flush();
    }

    /**
     * Normalizes the raw link, then tries four routes in order: intent URIs, known social links,
     * bare app schemes, and http(s) links loaded in the view. Anything else goes to any app that
     * can view it.
     */
    public static void openUrl(MainActivity activity, WebView view, String rawUrl) {
        String fixedUrl = rawUrl.toLowerCase(Locale.ROOT).startsWith("//")
                ? (view.getUrl() != null && !view.getUrl().startsWith("https") ? "http:" : "https:") + rawUrl
                : (!rawUrl.toLowerCase(Locale.ROOT).startsWith("http") &&
                (rawUrl.toLowerCase(Locale.ROOT).startsWith("www.") ||
                        rawUrl.toLowerCase(Locale.ROOT).startsWith("instagram.com/"))
                ? "https://" + rawUrl
                : rawUrl);
        // The lowercase copy is used only for matching; fixedUrl keeps its original case for
        // parsing and loading.
        String lower = fixedUrl.toLowerCase(Locale.ROOT);
        Uri uri = Uri.parse(fixedUrl);
        if (lower.startsWith("intent://")) {
            try {
                Intent intent = Intent.parseUri(fixedUrl, Intent.URI_INTENT_SCHEME);
                // Web content may only reach browsable targets
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector leaves the intent to be resolved by its
                // action and data alone, among browsable targets.
                intent.setComponent(null);
                intent.setSelector(null);
                try { activity.startActivity(intent); return; }
                catch (ActivityNotFoundException e) {
                    String fallback = intent.getStringExtra("browser_fallback_url");
                    if (!TextUtils.isEmpty(fallback)) { activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallback))); return; }
                    if (fixedUrl.contains("tg://")) { activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/"))); return; }
                }
            } catch (Exception ignored) {}
        }
        // Map well-known social links to their app packages
        String pkg = null;
        // The first matching rule picks the target package. Links that match none go on to the
        // threads, bare-scheme, web and generic branches below.
        if (lower.startsWith("whatsapp://") || lower.contains("wa.me") || lower.contains("api.whatsapp.com")) pkg = "com.whatsapp";
        else if (lower.startsWith("tg:") || lower.contains("t.me/") || lower.contains("telegram.me/")) pkg = "org.telegram.messenger";
        else if (lower.startsWith("fb://") || lower.contains("facebook.com/")) pkg = "com.facebook.katana";
        else if (lower.startsWith("fb-messenger://") || lower.contains("m.me/") || lower.contains("messenger.com/")) pkg = "com.facebook.orca";
        else if (lower.startsWith("instagram://") || lower.contains("instagram.com/")) pkg = "com.instagram.android";
        else if (lower.startsWith("twitter://") || lower.startsWith("x://") || lower.contains("twitter.com/")) pkg = "com.twitter.android";
        else if (lower.startsWith("vnd.youtube:") || lower.contains("youtube.com/") || lower.contains("youtu.be/")) pkg = "com.google.android.youtube";
        else if (lower.startsWith("snssdk") || lower.startsWith("musically://") || lower.contains("tiktok.com/")) pkg = "com.zhiliaoapp.musically";
        else if (lower.startsWith("snapchat://") || lower.contains("snapchat.com/")) pkg = "com.snapchat.android";
        else if (lower.startsWith("linkedin://") || lower.contains("linkedin.com/")) pkg = "com.linkedin.android";
        else if (lower.startsWith("pinterest://") || lower.contains("pinterest.com/")) pkg = "com.pinterest";
        else if (lower.startsWith("reddit://") || lower.contains("reddit.com/")) pkg = "com.reddit.frontpage";
        // Each matched link carries its web fallback from getFallbackUrl, in case neither the app
        // nor any other handler can open it.
        if (pkg != null) activity.launchExternalIntent(uri, pkg, getFallbackUrl(fixedUrl));
        else if (lower.contains("threads.net") || lower.startsWith("threads:")) {
            // When the app is missing, the fallback is loaded inside this WebView rather than in
            // an outside app, or a toast is shown if there is none.
            try { Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fixedUrl)); intent.setPackage("com.instagram.threadsapp"); activity.startActivity(intent); }
            catch (ActivityNotFoundException e) { String fallback = getFallbackUrl(fixedUrl); if (!TextUtils.isEmpty(fallback)) view.loadUrl(fallback); else Toast.makeText(activity, "App not installed", Toast.LENGTH_SHORT).show(); }
        }
        else if (lower.startsWith("tg:") || lower.startsWith("whatsapp:") || lower.startsWith("fb:") || lower.startsWith("twitter:") || lower.startsWith("instagram:")) {
            // These scheme-only links go to whichever app handles the scheme. The fallback and
            // toast work as in the threads branch.
            try { activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fixedUrl))); }
            catch (ActivityNotFoundException e) { String fallback = getFallbackUrl(fixedUrl); if (!TextUtils.isEmpty(fallback)) view.loadUrl(fallback); else Toast.makeText(activity, "App not installed", Toast.LENGTH_SHORT).show(); }
        }
        else if (lower.startsWith("http") || lower.startsWith("https")) {
            // Only http(s) links stay in the WebView, and their host gets the token cookies first.
            activity.syncCookies(fixedUrl);
            view.loadUrl(fixedUrl);
        }
        else activity.launchExternalIntent(uri, null, null);
    }

    public static String getFallbackUrl(String url) {
        String lower = url.toLowerCase(Locale.ROOT);
        if (lower.startsWith("whatsapp://") || lower.contains("wa.me") || lower.contains("api.whatsapp.com")) {
            if (lower.contains("api.whatsapp.com")) return url.replace("api.whatsapp.com", "wa.me");
            if (lower.startsWith("whatsapp://send")) return "https://wa.me/";
            return url;
        }
        if (lower.startsWith("tg:") || lower.contains("t.me/") || lower.contains("telegram.me/")) return lower.contains("t.me/") ? url : "https://t.me/";
        if (lower.startsWith("fb://") || lower.contains("facebook.com/")) return lower.contains("facebook.com/") ? url : "https://facebook.com/";
        if (lower.startsWith("fb-messenger://") || lower.contains("m.me/") || lower.contains("messenger.com/")) return lower.contains("m.me/") || lower.contains("messenger.com/") ? url : "https://m.me/";
        // This rule runs before the instagram one, and it matches any URL containing threads, in
        // any position.
        if (url.contains("threads") || url.contains("threads.net") || url.startsWith("threads:")) return "https://www.threads.net/";
        if (lower.startsWith("instagram://") || lower.contains("instagram.com/")) return lower.contains("instagram.com/") ? url : "https://instagram.com/";
        if (lower.startsWith("twitter://") || lower.startsWith("x://") || lower.contains("twitter.com/")) return lower.contains("twitter.com/") ? url : "https://twitter.com/";
        if (lower.startsWith("vnd.youtube:") || lower.contains("youtube.com/") || lower.contains("youtu.be/")) return lower.contains("youtube.com/") || lower.contains("youtu.be/") ? url : "https://youtube.com/";
        if (lower.startsWith("snssdk") || lower.startsWith("musically://") || lower.contains("tiktok.com/")) return lower.contains("tiktok.com/") ? url : "https://www.tiktok.com/";
        if (lower.startsWith("snapchat://") || lower.contains("snapchat.com/")) return lower.contains("snapchat.com/") ? url : "https://snapchat.com/";
        if (lower.startsWith("linkedin://") || lower.contains("linkedin.com/")) return lower.contains("linkedin.com/") ? url : "https://www.linkedin.com/";
        if (lower.startsWith("pinterest://") || lower.contains("pinterest.com/")) return lower.contains("pinterest.com/") ? url : "https://www.pinterest.com/";
        if (lower.startsWith("reddit://") || lower.contains("reddit.com/")) return lower.contains("reddit.com/") ? url : "https://www.reddit.com/";
        return null;
    }

    /**
     * Tries the target package first, then any app, then the fallback URL, and finally shows a
     * toast. Each step runs only when the one before throws ActivityNotFoundException. A null or
     * empty pkg skips the package restriction.
     */
    public final void launchExternalIntent(Uri uri, String pkg, String fallbackUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(pkg)) intent.setPackage(pkg);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try { startActivity(new Intent(Intent.ACTION_VIEW, uri)); }
            catch (ActivityNotFoundException ex) {
                // Any failure while opening the fallback falls through to the toast.
                if (!TextUtils.isEmpty(fallbackUrl)) try { startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl))); return; } catch (Exception ignored) {}
                Toast.makeText(this, "No app available to open this link.", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
