package com.domain.app.winbuzz;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.activity.A_2;
import androidx.activity.l_2;
import androidx.activity.m_2;
import androidx.activity.n_2;
import androidx.activity.o_2;
import androidx.activity.p_2;
import androidx.activity.z_2;

import base.BaseActivity;

import function.ResourceFunction;

import task.DelayedTask;

public class SplashActivity extends BaseActivity {
    public static final int INITIAL_VALUE = 0;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Edge-to-edge setup for the status and navigation bars
        p_2 impl;
        int defaultScrim = l_2.a;
        ResourceFunction nightModeDetector = z_2.a;
        A_2 statusBarStyle = new A_2(
                0,
                0,
                nightModeDetector
        );
        A_2 navigationBarStyle = new A_2(
                l_2.a,
                l_2.b,
                nightModeDetector
        );
        final View view = getWindow().getDecorView();
        Resources resources = view.getResources();
        final boolean statusBarIsDark = (Boolean) nightModeDetector.invoke(resources);
        Resources navigationResources = view.getResources();
        final boolean navigationBarIsDark = (Boolean) nightModeDetector.invoke(navigationResources);

        if (Build.VERSION.SDK_INT >= 29) {
            impl = new o_2();
        } else if (Build.VERSION.SDK_INT >= 26) {
            impl = new n_2();
        } else {
            impl = new m_2();
        }
        impl.a(
                statusBarStyle,
                navigationBarStyle,
                getWindow(),
                view,
                statusBarIsDark,
                navigationBarIsDark
        );


        setContentView(R.layout.activity_splash);
        new Handler().postDelayed(new DelayedTask(9, this), 3000);

    }
}
