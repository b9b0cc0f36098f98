/*
 * Keeps the application Context in a static field when the process starts, so static helpers can
 * reach it and read the installed version code.
 */
package com.jalrotor.adv.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

public class MyApplication extends Application {

    /**
     * Null until onCreate runs, and both getContext and getVersionCode depend on it being set.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The installed versionCode, 0 when the package can't be read.
     */
    public static int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
