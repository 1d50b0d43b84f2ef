/*
 * Runnable that SplashActivity posts; for action 9 it starts MainActivity and then finishes the
 * splash, so back from MainActivity can't return to the splash. Any other action makes run do
 * nothing.
 */
package task;

import android.content.Intent;

import com.domain.app.winbuzz.MainActivity;
import com.domain.app.winbuzz.SplashActivity;

/** A task posted for later; its action picks what it does (9: leave the splash for MainActivity). */
public final class DelayedTask implements Runnable {
    public final int action;
    public final SplashActivity activity;

    public DelayedTask(int action, SplashActivity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (action) {
            case 9:
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.finish();
                break;
        }
    }
}
