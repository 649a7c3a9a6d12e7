/*
 * Starts payments from an Activity through the Alipay, WeChat Pay and UnionPay SDKs. aliPay runs
 * the blocking PayTask.pay call on a new background thread and posts the raw result string to a
 * Handler. That Handler's handleMessage wraps the string in a PayResult and reports success or
 * failure to the caller's PayServiceListener. weixinPay fills a PayReq from server-supplied
 * parameters and passes it to the WeChat API, and unionPay forwards a transaction number and mode
 * to the UnionPay assistant. Of the three, aliPay is the only one that reports an outcome back
 * through PayServiceListener.
 */
package com.sybenix.mall.business.order.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.sybenix.mall.Utils.UIUtil;
import com.sybenix.mall.foundation.alipay.PayResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class MKPay {
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    public interface PayServiceListener {
        void onSuccess(PayResult payResult);

        void onFail(PayResult payResult);
    }

    public static void aliPay(Activity context, String param, final PayServiceListener payServiceListener) {
        try {
            // new Handler() binds to the looper of the thread calling aliPay, so that thread must
            // have a Looper, and every listener callback runs on it.
            @SuppressLint("HandlerLeak") Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // With a null listener the result is dropped without any callback.
                    if (payServiceListener != null) {
                        // A message with no result string counts as a failure.
                        if (msg != null && msg.obj != null) {
                            switch (msg.what) {
                                case SDK_PAY_FLAG:
                                    // resultStatus 为“9000”代表支付成功
                                    if (TextUtils.equals(resultStatus, "9000")) {
                                        payServiceListener.onSuccess(payResult);
                                    } else {
                                        payServiceListener.onFail(payResult);
                                    }
                                    break;
                                // payRunnable only ever sends SDK_PAY_FLAG, so this branch just
                                // shows a toast and never calls the listener.
                                case SDK_CHECK_FLAG:
                                    UIUtil.toast(context, "检查结果为：" + msg.obj);
                                    break;
                                default:
                                    payServiceListener.onFail(payResult);
                                    break;
                            }
                        } else {
                            payServiceListener.onFail(payResult);
                        }
                    }
                }
            };

            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(context);
                    String result = alipay.pay(param);

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };
            // pay blocks until the Alipay flow ends, so it runs off the calling thread, and the
            // Handler carries the result back.
            new Thread(payRunnable).start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Any null or empty field in param is sent as "0". A null param sends a PayReq with no fields
     * set. The method returns nothing and takes no listener, so the outcome is not reported
     * through this class.
     */
    public static void weixinPay(Activity context, MKPaymentResponse.MKPayment.MKParam param, String wx_app_id) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, wx_app_id);
        wxApi.registerApp(wx_app_id);
        PayReq req = new PayReq();
        if (param != null) {
            req.appId = TextUtils.isEmpty(param.getAppid()) ? "0" :param.getAppid();
            req.partnerId = TextUtils.isEmpty(param.getPartnerid()) ? "0" :param.getPartnerid();
            req.prepayId = TextUtils.isEmpty(param.getPrepayid()) ? "0" :param.getPrepayid();
            req.timeStamp = TextUtils.isEmpty(param.getTimestamp()) ? "0" :param.getTimestamp();
            req.packageValue = TextUtils.isEmpty(param.getmPackage()) ? "0" :param.getmPackage();
            req.nonceStr = TextUtils.isEmpty(param.getNoncestr()) ? "0" :param.getNoncestr();
            req.sign = TextUtils.isEmpty(param.getSign()) ? "0" :param.getSign();
        }
        wxApi.sendReq(req);
    }
    /**
     * tn and mode are passed through unchecked.
     */
    public static void unionPay(Activity context, String tn , String mode){
        UPPayAssistEx.startPayByJAR(context, PayActivity.class, null, null, tn,
                mode);
    }
}
