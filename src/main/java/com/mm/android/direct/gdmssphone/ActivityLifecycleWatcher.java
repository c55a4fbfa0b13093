/*
 * Counts started activities so that the app can ask for its password when it comes back from the
 * background. onActivityStarted reads the counter and the firstLaunch and passwordCheckSkipped
 * flags held by MyApplication, and onActivityStopped lowers the counter again. Resume and destroy
 * keep MyApplication.currentActivity and the activity stack up to date.
 */
package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.mm.android.base.devicemain.SplashActivity;
import com.mm.android.base.views.PwdDialogActivity;

class ActivityLifecycleWatcher implements Application.ActivityLifecycleCallbacks {
    final MyApplication app;

    ActivityLifecycleWatcher(MyApplication app) {
        this.app = app;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(final Activity activity) {
        // The count is read before this start is added, so 0 means no activity was visible.
        // Returning from the home screen gives 0. Moving from one activity to the next gives 1,
        // because the new one starts before the old one stops. firstLaunch is cleared on every
        // start that takes this branch.
        if (app.startedActivityCount != 0 || app.firstLaunch || activity instanceof SplashActivity || app.passwordCheckSkipped) {
            app.firstLaunch = false;
        } else {
            SharedPreferences preferences = app.getSharedPreferences("dss_password",
                    Context.MODE_PRIVATE);
            final String password = preferences.getString("password", null);
            final boolean isAes = preferences.getBoolean("isAes", false);
            // The prompt appears only when the stored isOpen value is 1. The stored password and
            // its isAes flag go to PwdDialogActivity, which is started 500 ms later from the
            // activity that came to the front.
            if (preferences.getInt("isOpen", 0) == 1) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("type", 1);
                        intent.putExtra("password", password);
                        intent.putExtra("isAes", isAes);
                        intent.putExtra("flag", true);
                        intent.setClass(app.getApplicationContext(), PwdDialogActivity.class);
                        activity.startActivity(intent);
                    }
                }, 500);
            }
        }
        // The increment comes after the check so that the check sees the count from before this
        // activity.
        app.startedActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        MyApplication.currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // This is paired with the increment in onActivityStarted and brings the count back to 0
        // once the last visible activity stops.
        app.startedActivityCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        app.activityStack.remove(activity);
        if (MyApplication.currentActivity == activity) {
            MyApplication.currentActivity = null;
        }
    }
}
