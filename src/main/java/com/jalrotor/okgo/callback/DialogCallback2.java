package com.jalrotor.okgo.callback;

import android.app.Activity;

/**
 * DialogCallback whose loading dialog the user may cancel when cancelable is true.
 */
public abstract class DialogCallback2<T> extends DialogCallback<T> {

    public DialogCallback2(Activity activity, String message, boolean cancelable) {
        super(activity, message, cancelable);
    }
}
