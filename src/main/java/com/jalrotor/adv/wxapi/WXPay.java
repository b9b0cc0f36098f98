/*
 * Starts a WeChat payment: registers the app id with the OpenSDK, fills a PayReq from the order
 * fields and sends it to WeChat. It also keeps the app id in a static field for
 * WXPayEntryActivity, which handles WeChat's reply.
 */
package com.jalrotor.adv.wxapi;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPay {

    /**
     * The app id of the last payment; WXPayEntryActivity hands WeChat's answer to the SDK with it.
     */
    static String appId;

    private final Activity activity;

    public WXPay(Activity activity) {
        this.activity = activity;
    }

    public void pay(String appid, String partnerid, String prepayid, String noncestr, String timestamp, String sign) {
        appId = appid;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appid);
        api.registerApp(appid);
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        // A constant package value, which PaymentTest checks reaches WeChat unchanged.
        req.packageValue = "Sign=WXPay";
        req.sign = sign;
        api.sendReq(req);
    }
}
