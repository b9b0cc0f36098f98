/*
 * Ties one ProgressDialog to the life of one request: onStart shows it unless the activity is
 * finishing, and onFinish hides it if it is showing.
 */
package com.jalrotor.okgo.callback;

import android.app.Activity;
import android.app.ProgressDialog;

import com.google.gson.Gson;
import com.lzy.okgo.callback.Callback;

import java.io.Reader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Turns the reply's JSON into T, the subclass's type argument, and shows a loading dialog with
 * the given text while the request runs.
 */
public abstract class DialogCallback<T> extends Callback<T> {

    private final Activity activity;
    private final ProgressDialog dialog;

    public DialogCallback(Activity activity, String message) {
        this(activity, message, false);
    }

    /**
     * cancelable lets the back key dismiss the dialog; a touch outside it never does.
     */
    protected DialogCallback(Activity activity, String message, boolean cancelable) {
        this.activity = activity;
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onStart() {
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        // Takes T from the concrete class's generic superclass, so an anonymous new
        // DialogCallback<UploadFileBean>(...){} yields UploadFileBean; a subclass that does not
        // name the type argument directly makes this cast fail.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try (Reader body = response.body().charStream()) {
            return new Gson().fromJson(body, type);
        }
    }

    @Override
    public void onFinish() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
