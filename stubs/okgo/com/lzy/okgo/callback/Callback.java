/*
 * Stand-in for OkGo's callback (see OkGo.java): onStart on the caller's thread, convertResponse
 * on OkHttp's, then onSuccess or onError and onFinish on the main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class Callback<T> {

    public void onStart() {
    }

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }
}
