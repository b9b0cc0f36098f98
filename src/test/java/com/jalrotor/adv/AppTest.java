package com.jalrotor.adv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrotor.adv.activity.H5MainActivity;
import com.jalrotor.adv.utils.SPStoreUtils;
import com.jalrotor.adv.widget.DWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * Starts the app the README's way for each test, as a new process would: no saved preferences
 * from an earlier test, and the activity destroyed at the end.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ActivityController<?> controller;
    protected H5MainActivity activity;
    protected DWebView web;

    @Before
    public void newProcess() throws Exception {
        Field manager = SPStoreUtils.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    @After
    public void stop() throws InterruptedException {
        if (controller != null) {
            // Lets the replies still on their way arrive, so that none reaches the next test.
            Start.waitFor(() -> ShadowDialog.getShownDialogs().stream()
                    .noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
            controller.destroy();
        }
    }

    protected void start() throws Exception {
        stop();
        controller = Start.launch();
        activity = (H5MainActivity) controller.get();
        web = activity.findViewById(R.id.dweb_view);
    }

    /**
     * What the page's dsBridge.call(name, arg) sends through the "_dsbridge" interface.
     */
    protected String bridge(String name, String argJson) {
        return web.call(name, "{\"data\":" + argJson + "}");
    }

    /**
     * Hands H5MainActivity's handler a server reply, as its request callbacks do.
     */
    protected void reply(int what, String json, Class<?> type) throws Exception {
        Field field = H5MainActivity.class.getDeclaredField("handler");
        field.setAccessible(true);
        ((Handler) field.get(activity)).obtainMessage(what, new Gson().fromJson(json, type)).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs work on a thread of its own, as the WebView's bridge and EventBus call in, then lets
     * the main looper run what it posted.
     */
    protected static void onOtherThread(Runnable work) throws InterruptedException {
        Thread thread = new Thread(work);
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
