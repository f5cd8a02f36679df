/*
 * init creates the single instance once and registers the app id with the WeChat SDK. doPay keeps
 * the callback, checks that WeChat is installed, builds a PayReq from the order JSON and sends it.
 * The answer arrives later, when some other code passes its errCode to onResp, which reports to
 * the stored callback and clears it. init must run before getInstance returns anything but null.
 */
package com.telrenor.adm.third.weixin;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * WeChat app pay: hands the server's order to WeChat and maps its answer to the callback.
 */
public class WeixinPay {
    /**
     * Stays null until init. Later init calls keep the first instance and its app id.
     */
    private static WeixinPay mWeixinPay;
    private final IWXAPI mWXApi;
    private WXPayResultCallBack mCallback;

    public interface WXPayResultCallBack {
        void onSuccess();

        void onError(int error_code);

        void onCancel();
    }

    private WeixinPay(Context context, String appId) {
        // The application context is used, so the SDK does not hold on to the calling activity.
        mWXApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), null);
        mWXApi.registerApp(appId);
    }

    public static void init(Context context, String appId) {
        if (mWeixinPay == null) {
            mWeixinPay = new WeixinPay(context, appId);
        }
    }

    public static WeixinPay getInstance() {
        return mWeixinPay;
    }

    public IWXAPI getWXApi() {
        return mWXApi;
    }

    /**
     * payData is the order's JSON: appid, partnerid, prepayid, package, noncestr, timestamp, sign.
     */
    public void doPay(String payData, WXPayResultCallBack callback) {
        mCallback = callback;
        if (!mWXApi.isWXAppInstalled()) {
            // When WeChat is not installed, the result is onError(1) and nothing is sent.
            callback.onError(1);
            return;
        }
        PayReq req = new PayReq();
        try {
            // getString throws when a key is missing or the text is not JSON. Either case is
            // reported as onError(2) and no request is sent.
            JSONObject param = new JSONObject(payData);
            req.appId = param.getString("appid");
            req.partnerId = param.getString("partnerid");
            req.prepayId = param.getString("prepayid");
            req.packageValue = param.getString("package");
            req.nonceStr = param.getString("noncestr");
            req.timeStamp = param.getString("timestamp");
            req.sign = param.getString("sign");
        } catch (Exception e) {
            callback.onError(2);
            return;
        }
        // sendReq only launches WeChat. The outcome reaches onResp later.
        mWXApi.sendReq(req);
    }

    public void onResp(int errCode) {
        if (mCallback == null) return;
        // errCode 0 goes to onSuccess and -2 to onCancel. Any other value gives onError(3).
        if (errCode == 0) {
            mCallback.onSuccess();
        } else if (errCode == -2) {
            mCallback.onCancel();
        } else {
            mCallback.onError(3);
        }
        // The callback is cleared, so each payment is reported once and a repeated onResp does
        // nothing.
        mCallback = null;
    }
}
