package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (billing), which no registry serves. No payment channel
 * exists here, so every order is answered unpaid (status 6001, the user left without paying), in
 * the "resultStatus={..};memo={..};result={..}" form that PayResult reads. Only test code may set
 * {@link #paid}, which answers 9000 (paid) instead.
 */
public class PayTask {

    /** Set by test code only; the app never changes it. */
    public static boolean paid = false;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
