package com.jalrotor.adv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalrotor.adv.constant.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.function.BooleanSupplier;

import server.Backend;

/**
 * The start: the backend stand-in on this machine, then the app as a device opens it
 * (MyApplication, then the manifest's launcher activity); prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Starts the backend stand-in and the launcher activity, and lets the first replies arrive.
     */
    public static ActivityController<? extends Activity> launch() throws Exception {
        Backend.start(URI.create(Constants.BASE_URL).getPort());
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        WebView web = controller.get().findViewById(R.id.dweb_view);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return controller;
    }

    /**
     * Runs the main looper until done holds, for at most ten seconds.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The policy dialog, once it has opened; the latest dialog otherwise.
     */
    public static Dialog policyDialog() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch().get();
        WebView web = activity.findViewById(R.id.dweb_view);
        System.out.println("WebView loaded: " + shadowOf(web).getLastLoadedUrl());
        Dialog dialog = policyDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_ok) != null) {
            for (int id : new int[]{R.id.tv_title_info, R.id.tv_title_count, R.id.tv_yinsi_xieyi, R.id.tv_cancel, R.id.tv_ok}) {
                System.out.println("Dialog: " + ((TextView) dialog.findViewById(id)).getText());
            }
        } else {
            System.out.println("Dialog: none");
        }
    }
}
