package com.jalrotor.adv.alipay;

import java.util.Map;

/**
 * The Map that PayTask.payV2 returns, read by its keys.
 */
public class PayResult {

    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
