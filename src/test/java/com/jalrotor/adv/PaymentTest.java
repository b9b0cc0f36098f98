/*
 * Checks both payment paths starting from the page's bridge calls. Alipay answers show a result
 * toast, and a paid answer reloads the home URL plus the path of its own call. WeChat orders must
 * reach the OpenSDK request intact, and only a paid WeChat result reloads onto the page's path. A
 * chat event of type 1 reloads the home page.
 */
package com.jalrotor.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.jalrotor.adv.event.EventUtil;
import com.jalrotor.adv.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class PaymentTest extends AppTest {

    /**
     * Test-only: a WeChat app that passes the SDK's signature check.
     */
    @Implements(className = "com.tencent.mm.opensdk.openapi.WXApiImplComm")
    public static class WeChatInstalled {
        /**
         * Reports every signature as valid, so the SDK accepts the WeChat package that the tests
         * using this shadow install.
         */
        @Implementation
        protected static boolean validateAppSignatureForPackage(Context context, String packageName, boolean checkSignature) {
            return true;
        }
    }

    private String url() {
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void aliPayNotPaidShowsFailureAndReloadsNothing() throws Exception {
        start();
        // Loads a marker page, so any reload caused by the payment would show as a changed URL.
        web.loadUrl("about:blank");
        bridge("aliPay", "{\"orderInfo\":\"order=1\",\"path\":\"/paid\"}");
        // The pay result arrives asynchronously, so the test polls until the failure toast
        // appears.
        Start.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("about:blank", url());
    }

    @Test
    public void aliPayPaidLoadsThePathOnlyOfItsOwnCall() throws Exception {
        start();
        String home = url();
        // Neither a non-object argument nor an object without orderInfo starts a payment, as the
        // final toast count confirms.
        bridge("aliPay", "\"not json\"");
        bridge("aliPay", "{\"path\":\"/no-order\"}");
        bridge("aliPay", "{\"orderInfo\":\"o1\",\"path\":\"/paid\"}");
        // Waits for o1's not-paid toast before handing the activity a paid answer.
        Start.waitFor(() -> ShadowToast.shownToastCount() > 0);
        // The SDK here answers not paid; test code alone hands the activity a paid answer.
        reply(5, "{\"resultStatus\":\"9000\"}", Map.class);
        // The paid answer loads the home URL with the path of the o1 call appended.
        assertEquals(home + "/paid", url());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        // o2 carries no path, so its paid answer reloads the home URL itself.
        bridge("aliPay", "{\"orderInfo\":\"o2\"}");
        // More than two toasts means o2's not-paid answer has arrived.
        Start.waitFor(() -> ShadowToast.shownToastCount() > 2);
        reply(5, "{\"resultStatus\":\"9000\"}", Map.class);
        assertEquals(home, url());
        // One answer for each of the two orders: the other calls started no payment.
        assertEquals(4, ShadowToast.shownToastCount());
    }

    @Test
    @Config(shadows = WeChatInstalled.class, instrumentedPackages = "com.tencent.mm.opensdk.openapi.WXApiImplComm")
    public void weChatPaySendsThePageOrderThroughTheSdk() throws Exception {
        start();
        // Installs a package under WeChat's name with the pay entry metadata the SDK reads, so
        // sendReq launches an activity the shadow records.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "PayEntry");
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        bridge("weChatPay", "{\"path\":\"/wx\",\"orderInfo\":{\"appid\":\"wxapp\",\"partnerid\":\"p1\","
                + "\"prepayid\":\"pre1\",\"noncestr\":\"n1\",\"timestamp\":1700000000,\"sign\":\"s1\"}}");
        // The PayReq travels as intent extras; each must match the page's orderInfo, with the
        // timestamp now a string.
        Bundle sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getExtras();
        assertEquals("wxapp", sent.getString("_wxapi_payreq_appid"));
        assertEquals("p1", sent.getString("_wxapi_payreq_partnerid"));
        assertEquals("pre1", sent.getString("_wxapi_payreq_prepayid"));
        assertEquals("n1", sent.getString("_wxapi_payreq_noncestr"));
        assertEquals("1700000000", sent.getString("_wxapi_payreq_timestamp"));
        assertEquals("Sign=WXPay", sent.getString("_wxapi_payreq_packagevalue"));
        assertEquals("s1", sent.getString("_wxapi_payreq_sign"));
    }

    @Test
    @Config(shadows = WeChatInstalled.class, instrumentedPackages = "com.tencent.mm.opensdk.openapi.WXApiImplComm")
    public void weChatPaidResultReloadsOntoThePagePath() throws Exception {
        start();
        String home = url();
        // Only appid and timestamp are given, because the result path needs no other order field.
        bridge("weChatPay", "{\"path\":\"/wx\",\"orderInfo\":{\"appid\":\"wxapp\",\"timestamp\":1}}");
        // A non-zero errCode is tried first, then 0, each sent back through the SDK's message
        // channel.
        for (int errCode : new int[]{-2, 0}) {
            PayResp resp = new PayResp();
            resp.errCode = errCode;
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
            MMessageActV2.Args args = new MMessageActV2.Args();
            args.targetPkgName = activity.getPackageName();
            args.targetClassName = WXPayEntryActivity.class.getName();
            args.token = "com.tencent.mm.openapi.token";
            args.content = "weixin://sendresp?appid=wxapp";
            args.bundle = bundle;
            // Builds an intent aimed at WXPayEntryActivity from the response bundle; the shadow
            // records it instead of starting it.
            MMessageActV2.send(activity, args);
            Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Builds the entry activity from that intent, so its onCreate handles the response and
            // finishes.
            Robolectric.buildActivity(WXPayEntryActivity.class, result).setup();
            if (errCode != 0) {
                // Gives any reload time to appear before asserting that none happened.
                Thread.sleep(300);
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals("a result other than paid posts nothing", home, url());
            }
        }
        Start.waitFor(() -> !url().equals(home));
        // The home URL plus the path from the weChatPay call.
        assertEquals(home + "/wx", url());
    }

    @Test
    public void chatEventOfTypeOneReloadsThePage() throws Exception {
        start();
        String home = url();
        web.loadUrl("about:blank");
        // Type 2 must leave about:blank in place; only type 1 reloads.
        post(new EventUtil.EventChatType(2));
        assertEquals("about:blank", url());
        post(new EventUtil.EventChatType(1));
        assertEquals(home, url());
    }

    /**
     * Posts from a background thread, where EventBus delivers BACKGROUND events at once.
     */
    private void post(Object event) throws InterruptedException {
        onOtherThread(() -> EventBus.getDefault().post(event));
    }
}
