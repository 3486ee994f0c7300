/*
 * Keeps a static handle to the running Application, set in onCreate, and a list of activities that
 * register and unregister themselves, so exitApp can finish each one still listed.
 */
package com.se.SeVideoMap_cresda;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    private static MyApplication instance;
    private final List<Activity> activities = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void registerActivity(Activity activity) {
        activities.add(activity);
    }

    public void unregisterActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 退出应用：结束所有已注册的 Activity
     */
    public void exitApp() {
        // Loops over a copy, so register or unregister calls made while activities finish cannot
        // disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
