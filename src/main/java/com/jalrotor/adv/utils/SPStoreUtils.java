/*
 * Singleton access to one private SharedPreferences file named by Constants.SP_NAME, with save,
 * read and remove helpers for strings, ints, booleans and whole objects. Objects are written as
 * fastjson JSON wrapped in Base64 and read back by decoding the Base64 and parsing it with Gson.
 * Each write opens a fresh editor and calls commit(), which writes to disk before returning.
 */
package com.jalrotor.adv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.jalrotor.adv.base.MyApplication;
import com.jalrotor.adv.constant.Constants;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public class SPStoreUtils {

    /**
     * Created lazily by getInstance and then reused, so every caller shares the same settings
     * handle.
     */
    private static SPStoreUtils manager;
    // 保存相关信息
    private SharedPreferences settings;

    public static SPStoreUtils getInstance() {
        // The first call needs MyApplication.getContext() to be ready, because the constructor
        // reads from it.
        if (manager == null) {
            synchronized (SPStoreUtils.class) {
                manager = new SPStoreUtils();
            }
        }
        return manager;
    }

    private SPStoreUtils() {
        // MODE_PRIVATE keeps the file readable only by this app.
        settings = MyApplication.getContext().getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 以JSON + Base64的形式保存对象
     *
     * @param key
     * @param object
     */
    public void saveObject(String key, Object object) {
        SharedPreferences.Editor editor = settings.edit();
        // Base64.DEFAULT inserts line breaks into long output; the decode in getObject accepts
        // them.
        editor.putString(key, Base64.encodeToString(JSON.toJSONString(object).getBytes(), Base64.DEFAULT));
        editor.commit();
    }

    /**
     * 得到转换的实体类
     *
     * @param key
     * @param clazz
     * @return
     */
    public <T> T getObject(String key, Class<?> clazz) {
        // A missing key gives null, and Base64.decode then throws on it, so a missing key, bad
        // Base64 or bad JSON all end in the catch and return null.
        try {
            String object = settings.getString(key, null);
            String json = new String(Base64.decode(object, Base64.DEFAULT));
            Gson gson = new Gson();
            // The cast picks Gson's Type overload; the result is an unchecked T, so a wrong clazz
            // shows up as a ClassCastException at the caller.
            return gson.fromJson(json, (Type) clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 移除数据
     */
    public void removeObject(String key) {
        SharedPreferences.Editor editor = settings.edit();
        // A key that is not present is not removed, but commit still runs.
        if (settings.contains(key)) {
            editor.remove(key);
        }
        editor.commit();
        return;
    }


    /**
     * 获取字符串
     */
    public String getString(String key) {
        // A missing key returns the empty string, never null.
        return settings.getString(key, "");
    }

    public int getUserID(String key) {
        // Reads any int key despite the name, giving 0 when the key is absent.
        return settings.getInt(key, 0);
    }

    /**
     * 保存字符串
     */
    public void saveString(String key, String str) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, str);
        editor.commit();
    }

    /**
     * 移除数据
     */
    public void removeStringOrInt(String key) {
        SharedPreferences.Editor editor = settings.edit();
        if (settings.contains(key)) {
            editor.remove(key);
        }
        editor.commit();
        return;
    }

    /**
     * 获取int
     */
    public int getInt(String key, int i) {
        // The second argument is returned when the key is absent.
        return settings.getInt(key, i);
    }

    /**
     * 保存int
     */
    public void saveInt(String key, int str) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, str);
        editor.commit();
    }

    /**
     * 保存boolean
     */
    public void saveBoolean(String key, boolean str) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, str);
        editor.commit();
    }

    /**
     * 获取boolean
     */
    public boolean getBoolean(String key) {
        // Returns false when the key is absent.
        return settings.getBoolean(key, false);
    }
}
