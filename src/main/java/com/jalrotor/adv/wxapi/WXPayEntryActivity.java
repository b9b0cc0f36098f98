/*
 * Has no screen of its own: onCreate hands the launching intent to an OpenSDK api built with the
 * app id of the last WXPay.pay call, which dispatches it to onResp, and then finishes at once.
 */
package com.jalrotor.adv.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.jalrotor.adv.event.EventUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat returns the pay result here; a paid order (errCode 0) is posted as EventPayType(1).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WXPay.appId is static and set only by WXPay.pay, so it is null here if this process has
        // not started a payment.
        WXAPIFactory.createWXAPI(this, WXPay.appId).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == 0) {
            EventBus.getDefault().post(new EventUtil.EventPayType(1));
        }
    }
}
