/*
 * Stand-in for the OkGo HTTP library (com.lzy.okgo), which no registry here serves: only the
 * members that the app calls, doing real HTTP through OkHttp.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.Request;

import okhttp3.OkHttpClient;

public class OkGo {

    static final OkHttpClient client = new OkHttpClient();

    public static <T> Request<T> get(String url) {
        return new Request<>(client, "GET", url);
    }

    public static <T> Request<T> post(String url) {
        return new Request<>(client, "POST", url);
    }
}
