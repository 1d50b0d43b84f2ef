/*
 * Reads the config answer's "url" string and opens that site in MainActivity's WebView, then asks
 * for permissions, both on the main thread. A body that isn't JSON or lacks "url" takes the same
 * path as a network failure, a long toast carrying the exception's text.
 */
package callback;

import android.widget.Toast;

import com.domain.app.winbuzz.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/** Takes the answers of the app's calls; its action picks what an answer is for (25: the site's config). */
public final class ConfigListener {
    public final int action;
    public final MainActivity activity;

    public ConfigListener(int action, MainActivity activity) {
        this.action = action;
        this.activity = activity;
    }

    public void onResponse(String body) {
        // Any action other than 25 makes onResponse do nothing.
        switch (action) {
            case 25:
                String url;
                try {
                    url = new JSONObject(body).getString("url");
                } catch (JSONException e) {
                    onFailure(e);
                    return;
                }
                // runOnUiThread is needed because RequestTask calls in from a pool thread; the
                // permission request comes only after the page is opened.
                activity.runOnUiThread(() -> {
                    MainActivity.openUrl(activity, activity.webView, url);
                    activity.askForPermissions();
                });
                break;
        }
    }

    public void onFailure(Exception e) {
        activity.runOnUiThread(() -> Toast.makeText(activity, "Couldn't load the site: " + e, Toast.LENGTH_LONG).show());
    }
}
