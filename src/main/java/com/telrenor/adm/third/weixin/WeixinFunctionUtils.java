/*
 * Wraps the WeChat OpenSDK for login. A single shared instance builds an IWXAPI from the
 * application context and registers the app id when it is created. After that, login checks that
 * the WeChat app is installed, showing a toast and stopping if it is not, and otherwise sends a
 * user-info authorization request.
 */
package com.telrenor.adm.third.weixin;

import android.content.Context;

import com.telrenor.adm.applicaion.BiLanApplication;
import com.telrenor.adm.utils.ToastHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinFunctionUtils {
        private static final String WECHAT_SDK_APPID = "YOUR_WECHAT_APP_ID";

        private Context mContext;
        private IWXAPI api;

        /**
         * Runs only once, because the holder below creates the only instance, so registerApp is
         * called once per process.
         */
        private WeixinFunctionUtils(){
        mContext = BiLanApplication.getInstance();
        api = WXAPIFactory.createWXAPI(mContext, WECHAT_SDK_APPID);
        api.registerApp(WECHAT_SDK_APPID);
        }

        public static WeixinFunctionUtils getInstance(){
        return WeixinFunctionUtilsHolder.weixinFunctionUtils;
        }

        /**
         * The JVM initializes this holder class on the first getInstance call, which delays
         * building the instance until then and creates it exactly once.
         */
        private static class WeixinFunctionUtilsHolder{

        private static WeixinFunctionUtils weixinFunctionUtils = new WeixinFunctionUtils();

        }


        /**
         * The caller's transaction string is copied into the request unchanged, next to a fixed
         * scope and state.
         */
        public void login(String transaction){
        if(!api.isWXAppInstalled()){
        ToastHelper.getInstance().showToast("您还未安装微信，无法进行微信登录");
        return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_login_jzfq";
        req.transaction = transaction;
        api.sendReq(req);
        }

        /**
         * Returns the installed check as is, and shows a toast only when it is false.
         */
        private boolean isWeiXi(){
        boolean flag = api.isWXAppInstalled();
        if(!flag){
        ToastHelper.getInstance().showToast("检测到您暂未安装微信，请安装后重试");
        }
        return flag;
        }
        }
