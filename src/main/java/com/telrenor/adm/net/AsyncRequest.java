/*
 * Sends HTTP requests and delivers every outcome to a TRequestRawCallBack on the thread chosen by
 * Platform. initClient must run on the singleton before execute, because it sets the Platform that
 * every callback path posts to. post() creates a form builder preloaded with source, version and
 * token headers. execute enqueues the call and routes failures, non-2xx codes and bodies through
 * helper methods that skip callers whose activity or fragment is gone, dismiss any request dialog
 * and then call callbackBase. cancelTag stops queued and running calls by tag.
 */
package com.telrenor.adm.net;

import android.app.Activity;
import android.os.Build;

import com.telrenor.adm.applicaion.BiLanApplication;
import com.telrenor.adm.base.BaseActivity;
import com.telrenor.adm.base.BaseFragment;
import com.telrenor.adm.enums.UpdateType;
import com.telrenor.adm.net.builder.PostFormBuilder;
import com.telrenor.adm.net.callback.TRequestRawCallBack;
import com.telrenor.adm.net.request.RequestCall;
import com.telrenor.adm.net.utils.Platform;
import com.telrenor.adm.spsecurity.PreferManager;
import com.telrenor.adm.utils.AppUtils;
import com.telrenor.adm.utils.StringUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AsyncRequest {

    /**
     * 120000 ms is two minutes.
     */
    public static final long DEFAULT_MILLISECONDS = 120000;//接口请求等待的时间

    /**
     * Both fields stay null until initClient runs.
     */
    private OkHttpClient mOkHttpClient;
    private Platform mPlatform;

    /**
     * A null argument falls back to a new default client, and Platform.get() is captured at the
     * same time.
     */
    public void initClient(OkHttpClient okHttpClient) {
        if (okHttpClient == null) mOkHttpClient = new OkHttpClient();
        else mOkHttpClient = okHttpClient;
        mPlatform = Platform.get();
    }

    private static AsyncRequest mInstance;

    /**
     * Every call takes the class lock, so only one instance is created across threads, lazily on
     * first use and without a client until initClient.
     */
    public static AsyncRequest getInstance() {
        synchronized (AsyncRequest.class) {
            if (mInstance == null) {
                synchronized (AsyncRequest.class) {
                    if (mInstance == null) mInstance = new AsyncRequest();
                }
            }
            return mInstance;
        }
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * Each call returns a new builder, and the headers are read at that moment, so a token stored
     * later is sent by the next builder; with no stored token the Authorization header is empty.
     */
    public static PostFormBuilder post() {
        PostFormBuilder postFormBuilder = new PostFormBuilder();
        //默认添加header
        postFormBuilder.addHeader("source", "android");//来源为android
        //添加版本header
        postFormBuilder.addHeader("versionName", String.valueOf(AppUtils.getVersionCode(BiLanApplication.getInstance())));
        postFormBuilder.addHeader("versionCode", String.valueOf(AppUtils.getVersionCode(BiLanApplication.getInstance())));
        postFormBuilder.addHeader("Authorization", PreferManager.getString("token", ""));
        return postFormBuilder;
    }

    //异步请求(带回调)
    public synchronized void execute(final RequestCall requestCall, final TRequestRawCallBack finalCallback) {
        if (finalCallback == null) return;
        Call call = requestCall.getCall();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // The failure is posted before the finish task.
                sendFailResultCallback(e, call, finalCallback);
                setLoadDataFinish(finalCallback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                setLoadDataFinish(finalCallback);
                try {
                    // A call cancelled after its response arrived is reported as a failure whose
                    // exception has no cause and is not a timeout, so the message is empty.
                    if (call.isCanceled()) {
                        sendFailResultCallback(new IOException("Canceled!"), call, finalCallback);
                        return;
                    }
                    // isSuccessful covers codes 200 to 299. The body is read into a string here,
                    // off the main thread, because string() blocks on I/O.
                    if (response.isSuccessful()) {
                        final ResponseBody responseBody = response.body();
                        if (null != responseBody) {
                            sendSuccessResultCallback(responseBody.string(), finalCallback);
                        }
                    } else {
                        // Every non-2xx code gets the same message and code -1; for example 500
                        // reaches the default branch.
                        mPlatform.execute(() -> {
                            if (isActivityFragmentDead(finalCallback)) return;
                            dismissRequestDialog(finalCallback, false);
                            switch (response.code()) {
                                case 404://后台接口找不到
                                    finalCallback.callbackBase(new JSONObject(), "系统升级中，请稍后", -1, false);
                                    break;
                                case 502:
                                    finalCallback.callbackBase(new JSONObject(), "系统升级中，请稍后", -1, false);
                                    break;
                                case 503://后台接口服务没开启 (服务器维护)
                                    finalCallback.callbackBase(new JSONObject(), "系统升级中，请稍后", -1, false);
                                    break;
                                default:
                                    finalCallback.callbackBase(new JSONObject(), "系统升级中，请稍后", -1, false);
                                    break;
                            }
                        });
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    sendFailResultCallback(e, call, finalCallback);
                } finally {
                    // Runs on every path, including the early return for a cancelled call, so the
                    // response body is always closed.
                    final ResponseBody body = response.body();
                    if (null != body) body.close();
                }
            }
        });
    }

    /**
     * 请求结束后的界面状态处理，目前为空实现
     */
    private void setLoadDataFinish(final TRequestRawCallBack callback) {
        mPlatform.execute(() -> {

        });
    }


    /**
     * A null exception or callback sends nothing. A timeout is detected either as the exception
     * itself or as its direct cause. A bare SocketTimeoutException, or an IOException wrapping
     * one, gives "请求超时，请重试". Anything else gives an empty message. Both cases send code -1 and
     * success false.
     */
    public void sendFailResultCallback(final Exception e, final Call call, final TRequestRawCallBack callback) {
        if (e == null) return;
        if (null == callback) return;
        mPlatform.execute(() -> {
            if (isActivityFragmentDead(callback)) return;
            dismissRequestDialog(callback, false);
            if (e != null) {
                if (e.getCause() != null) {
                    if (e.getCause() instanceof SocketTimeoutException) {
                        callback.callbackBase(new JSONObject(), "请求超时，请重试", -1, false);
                    } else {
                        callback.callbackBase(new JSONObject(), "", -1, false);
                    }
                } else {
                    callback.callbackBase(new JSONObject(), e instanceof SocketTimeoutException ? "请求超时，请重试" : "", -1, false);
                }
            } else {
                callback.callbackBase(new JSONObject(), "", -1, false);
            }

        });
    }


    //简单判断activity和fragment是否已被销毁，未传递parent时默认活着
    private boolean isActivityFragmentDead(TRequestRawCallBack callback) {
        // A parent reference that is absent counts as alive, and one whose get() returns null
        // counts as dead. A fragment counts as dead when its activity is null, finishing or
        // destroyed, or when it is not added or is detached. Any other parent type counts as
        // alive.
        if (null == callback.mParent) return false;
        Object object = callback.mParent.get();
        if (null == object) return true;
        if (object instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) object;
            if (baseActivity.isFinishing()) return true;
            // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (baseActivity.isDestroyed()) return true;
            }
        } else if (object instanceof BaseFragment) {
            BaseFragment fragment = (BaseFragment) object;
            Activity fragmentActivity = fragment.getActivity();
            if (null == fragmentActivity) {
                return true;
            } else {
                if (fragmentActivity.isFinishing()) return true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (fragmentActivity.isDestroyed()) return true;
                }
            }
            if (!fragment.isAdded()) return true;
            if (fragment.isDetached()) return true;
        }
        return false;
    }


    /**
     * The dialog is dismissed before the body is checked. An empty body or one not starting with
     * "{" fails with a message; leading whitespace therefore counts as invalid. A parsed object
     * without "code" produces no callback. Example: {"code":401,"msg":"x"} posts TOKEN_INVALID and
     * then calls callbackBase(json, "x", 401, false). Only code 200 gives success true. A missing
     * code value gives -1, and a missing msg gives an empty string.
     */
    public void sendSuccessResultCallback(final String string, final TRequestRawCallBack callback) {
        if (callback == null) return;
        mPlatform.execute(() -> {
            if (isActivityFragmentDead(callback)) return;
            dismissRequestDialog(callback, true);
            if (StringUtils.isEmpty(string)) {
                callback.callbackBase(new JSONObject(), "返回的数据为空", -1, false);
                return;
            }
            try {
                if (!string.startsWith("{")) {
                    callback.callbackBase(new JSONObject(), "无效的json格式", -1, false);
                    return;
                }
                JSONObject json = new JSONObject(string);
                if (json.has("code")) {//包含重点参数
                    String msg = json.optString("msg");
                    int code = json.optInt("code", -1);
                    //判断是否是token失效了
                    if (code == 401){
                        EventBus.getDefault().post(UpdateType.TOKEN_INVALID);
                    }
                    callback.callbackBase(json, msg, code, code == 200);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // This covers a JSON parse error and any exception thrown inside callbackBase
                // itself.
                callback.callbackBase(new JSONObject(), "接口数据错误", -1, false);
            }
        });
    }

    /**
     * 取消dialog
     */
    private void dismissRequestDialog(TRequestRawCallBack callback, boolean httpSuccess) {
        // The dialog is dismissed only while it is showing and its context is not destroyed.
        if (callback.callbackDialog != null && callback.callbackDialog.isShowing()) {
            if (AppUtils.isContextDestroyed(callback.callbackDialog.getContext())) return;
            callback.callbackDialog.dismiss();
        }
    }

    /**
     * 取消这个tag所表示的所有请求
     *
     * @param tag 这里对应request中设置的tag
     */
    public void cancelTag(Object tag) {
        // tag must be non-null because equals is called on it. Both lists are scanned because a
        // call moves from queued to running. A cancelled call ends in onFailure or in the
        // isCanceled branch of execute.
        if (mOkHttpClient == null) return;
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
