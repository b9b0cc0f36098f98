/*
 * Static wrappers that pass each tag and message to android.util.Log at debug, error, info,
 * verbose or warning level, but only while DEBUG equals 1.
 */
package com.jalrotor.adv.utils;

import android.util.Log;

/**
 * 自定义的Log日志工具类
 * <p>
 * DEBUG不为1时不输出任何日志
 */

public class LogUtil {
    /**
     * Any value other than 1 silences all five methods; nothing here reassigns it.
     */
    private static int DEBUG = 1;

    public static void d(String tag, String msg) {
        if (DEBUG == 1) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG == 1) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG == 1) {
            Log.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (DEBUG == 1) {
            Log.v(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG == 1) {
            Log.w(tag, msg);
        }
    }

}
