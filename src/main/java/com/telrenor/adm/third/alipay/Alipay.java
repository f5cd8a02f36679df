/*
 * doPay starts a worker thread that runs PayTask.payV2 on the order string. It posts the
 * resultStatus back through a main-looper Handler, and deliver maps that status to exactly one
 * callback method.
 */
package com.telrenor.adm.third.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Alipay app pay: runs the order through PayTask off the main thread and reports the outcome on it.
 */
public class Alipay {
    private final Context mContext;
    private final String mPayData;
    private final AlipayResultCallBack mCallback;

    public interface AlipayResultCallBack {
        void onSuccess();

        void onDealing();

        void onError(int error_code);

        void onCancel();
    }

    public Alipay(Context context, String payData, AlipayResultCallBack callback) {
        mContext = context;
        mPayData = payData;
        mCallback = callback;
    }

    public void doPay() {
        // The handler is bound to the main looper, so deliver runs on the UI thread whichever
        // thread calls doPay.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // payV2 blocks until the payment UI finishes, so it must stay off the main thread.
            // mContext must be an Activity or the cast fails.
            Map<String, String> result = new PayTask((Activity) mContext).payV2(mPayData, true);
            // A null result map becomes a null status, which deliver reports as onError(1).
            handler.post(() -> deliver(result == null ? null : result.get("resultStatus")));
        }).start();
    }

    private void deliver(String resultStatus) {
        // Without a callback the result is dropped.
        if (mCallback == null) return;
        if (resultStatus == null) {
            mCallback.onError(1);
            return;
        }
        // 9000 goes to onSuccess, 8000 and 6004 to onDealing, and 6001 to onCancel. 6002 gives
        // onError(3), 4000 gives onError(2), and any other status gives onError(0).
        switch (resultStatus) {
            case "9000":
                mCallback.onSuccess();
                break;
            case "8000":
            case "6004":
                mCallback.onDealing();
                break;
            case "6001":
                mCallback.onCancel();
                break;
            case "6002":
                mCallback.onError(3);
                break;
            case "4000":
                mCallback.onError(2);
                break;
            default:
                mCallback.onError(0);
                break;
        }
    }
}
