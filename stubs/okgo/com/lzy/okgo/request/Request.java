/*
 * Stand-in for OkGo's request (see OkGo.java): sends through OkHttp and calls the callback back
 * on the main thread.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class Request<T> {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client;
    private final String method;
    private final okhttp3.Request.Builder builder;
    private HttpParams params = new HttpParams();

    public Request(OkHttpClient client, String method, String url) {
        this.client = client;
        this.method = method;
        this.builder = new okhttp3.Request.Builder().url(url);
    }

    public Request<T> tag(Object tag) {
        builder.tag(tag);
        return this;
    }

    public Request<T> params(HttpParams params) {
        this.params = params;
        return this;
    }

    public void execute(Callback<T> callback) {
        callback.onStart();
        builder.method(method, "GET".equals(method) ? null : params.toRequestBody());
        client.newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, new Response<>(null, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    // Every reply, whatever its status, reaches convertResponse here; OkGo itself
                    // reports 404 and 5xx as errors without converting them.
                    deliver(callback, new Response<>(callback.convertResponse(response), null));
                } catch (Throwable e) {
                    deliver(callback, new Response<>(null, e));
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(Callback<T> callback, Response<T> response) {
        mainHandler.post(() -> {
            if (response.getException() == null) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
            callback.onFinish();
        });
    }
}
