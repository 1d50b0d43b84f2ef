/*
 * Sets up transparent edge-to-edge system bars, shows the splash layout, and posts a DelayedTask
 * to run 3000 ms later. The status bar is fully transparent, while the navigation bar uses the
 * default light and dark scrims. Both bars take their dark flag from the night mode detector
 * applied to the decor view's resources. The setup class is chosen by API level: 29 and above, 26
 * to 28, or older.
 */
package com.domain.app.winbuzz;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.activity.EdgeToEdgeApi21;
import androidx.activity.EdgeToEdgeApi26;
import androidx.activity.EdgeToEdgeApi29;
import androidx.activity.EdgeToEdgeImpl;
import androidx.activity.NightModeDetector;
import androidx.activity.SystemBarStyle;

import base.BaseActivity;

import function.ResourceFunction;

import task.DelayedTask;

public class SplashActivity extends BaseActivity {
    public static final int INITIAL_VALUE = 0;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Edge-to-edge setup for the status and navigation bars
        EdgeToEdgeImpl impl;
        ResourceFunction nightModeDetector = NightModeDetector.INSTANCE;
        SystemBarStyle statusBarStyle = new SystemBarStyle(
                Color.TRANSPARENT,
                Color.TRANSPARENT,
                nightModeDetector
        );
        SystemBarStyle navigationBarStyle = new SystemBarStyle(
                EdgeToEdge.DefaultLightScrim,
                EdgeToEdge.DefaultDarkScrim,
                nightModeDetector
        );
        final View view = getWindow().getDecorView();
        // Both flags come from the same detector on the same resources, so they always match.
        final boolean statusBarIsDark = (Boolean) nightModeDetector.invoke(view.getResources());
        final boolean navigationBarIsDark = (Boolean) nightModeDetector.invoke(view.getResources());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            impl = new EdgeToEdgeApi29();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            impl = new EdgeToEdgeApi26();
        } else {
            impl = new EdgeToEdgeApi21();
        }
        // The window and decor view are passed before setContentView, so the bar styling is in
        // place when the layout first draws.
        impl.setUp(
                statusBarStyle,
                navigationBarStyle,
                getWindow(),
                view,
                statusBarIsDark,
                navigationBarIsDark
        );


        setContentView(R.layout.activity_splash);
        // Handler() binds to this thread's looper, so the task runs on the main thread after 3000
        // ms.
        new Handler().postDelayed(new DelayedTask(9, this), 3000);

    }
}
