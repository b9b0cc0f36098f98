/*
 * Checks the launcher activity end to end under Robolectric: the H5 page it loads, the policy
 * dialog and what agreeing or declining stores or starts, an H5 address reply with a nonzero code,
 * the back key, the WebView client's cookie and SSL hooks, and fullscreen video through the chrome
 * client. Each test first calls the inherited start(), then inspects the activity and web view it
 * leaves through shadows. Expected texts come from stubs/backend, so the dialog tests read
 * popup.txt instead of repeating its lines.
 */
package com.jalrotor.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.jalrotor.adv.activity.XieyiActivity;
import com.jalrotor.adv.bean.H5AddressBean;
import com.jalrotor.adv.constant.Constants;
import com.jalrotor.adv.utils.SPStoreUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class ScreenTest extends AppTest {

    @Test
    public void startLoadsTheUrlThatTheBackendNames() throws Exception {
        start();
        assertEquals(Constants.BASE_URL + "www/index.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void policyDialogOnFirstStartAgreeingKeepsItAwayUntilAnUpdate() throws Exception {
        start();
        List<String> lines = Files.readAllLines(Paths.get("stubs/backend/popup.txt"));
        Dialog dialog = Start.policyDialog();
        assertEquals("　　" + lines.get(0), text(dialog, R.id.tv_title_info));
        assertEquals(lines.get(1), text(dialog, R.id.tv_title_count));
        // Not cancelable, so back or a touch outside cannot dismiss it without a choice.
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        // Agreeing stores 3 as appVersion; the later steps show this number decides whether the
        // dialog returns.
        assertEquals(3, SPStoreUtils.getInstance().getInt(Constants.appVersion, 0));
        assertFalse(SPStoreUtils.getInstance().getString(Constants.user_ok).isEmpty());

        // Cleared so the count below sees only dialogs from the second start.
        ShadowDialog.reset();
        start();
        // Only the loading dialog of the H5 address: no policy was asked for.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // A stored version below 3 brings the dialog back on the next start, although user_ok is
        // still set.
        SPStoreUtils.getInstance().saveInt(Constants.appVersion, 2);
        start();
        assertTrue(Start.policyDialog().isShowing());
    }

    @Test
    public void policyDialogDeclineFinishesAndTheLinkShowsTheAgreement() throws Exception {
        start();
        Dialog dialog = Start.policyDialog();
        // Robolectric records started activities without launching them, so XieyiActivity is built
        // by hand from the recorded intent.
        dialog.findViewById(R.id.tv_yinsi_xieyi).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(XieyiActivity.class.getName(), intent.getComponent().getClassName());
        XieyiActivity xieyi = Robolectric.buildActivity(XieyiActivity.class, intent).setup().get();
        String shown = shadowOf((WebView) xieyi.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(Constants.BASE_URL + "www/xieyi.html", shown);
        // Fetches the shown URL over HTTP, so the page must really be served from
        // stubs/backend/www and carry the agreement title.
        try (var page = new URL(shown).openStream()) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("用户协议与隐私政策"));
        }

        // Declining finishes the whole activity, not only the dialog.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAddressReplyWithAnotherCodeShowsItsMessageAndLoadsNothing() throws Exception {
        start();
        // Marks the web view with about:blank first, so the last assertion proves the failed reply
        // loaded nothing.
        web.loadUrl("about:blank");
        reply(2, "{\"code\":1,\"msg\":\"维护中\"}", H5AddressBean.class);
        // The toast shows the reply's msg exactly as sent.
        assertEquals("维护中", ShadowToast.getTextOfLatestToast());
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backKeyGoesBackThenAsksForASecondPressWithinTwoSeconds() throws Exception {
        start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadowOf(web).setCanGoBack(true);
        // With history, back is consumed (true) by exactly one goBack.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        shadowOf(web).setCanGoBack(false);
        // Without history, the first press only toasts and opens the two-second window.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The activity reads the wall clock, which Robolectric leaves running.
        Thread.sleep(2100);
        // After 2.1 s the window has passed, so this counts as a first press again: a second
        // toast, no finish.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        // Pressed right after the previous one, inside the window, so the activity finishes.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backViewFinishes() throws Exception {
        start();
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishedPageSavesItsCookiesAndAnSslErrorCancels() throws Exception {
        start();
        String url = shadowOf(web).getLastLoadedUrl();
        // Gives onPageFinished a cookie to read; the value stored under "cook" must equal the
        // cookie string exactly.
        CookieManager.getInstance().setCookie(url, "sid=42");
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals("sid=42", SPStoreUtils.getInstance().getObject("cook", String.class));

        // The error passed is null, so the client must cancel without reading it.
        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, null);
        assertTrue(shadowOf(handler).wasCancelCalled());
    }

    @Test
    public void fullscreenVideoTakesTheScreenInLandscapeAndGivesItBack() throws Exception {
        start();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        LinearLayout all = activity.findViewById(R.id.all_view);
        View video = new View(activity);
        // Each slot records whether the callback of the matching show was invoked.
        boolean[] hidden = new boolean[2];
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(all, video.getParent());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // A second show while one is up is refused: its own callback runs at once and the first
        // video keeps the screen.
        chrome.onShowCustomView(new View(activity), () -> hidden[1] = true);
        assertTrue(hidden[1]);
        assertFalse(hidden[0]);

        // One hide must undo everything the first show did.
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // The web view is still inside all_view, so showing the video only hid it.
        assertNotNull(all.findViewById(R.id.dweb_view));
    }
}
