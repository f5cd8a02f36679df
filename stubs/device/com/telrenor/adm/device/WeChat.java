/*
 * Part of the phone stand-in (stubs/device, see README): the WeChat app, a sign-in and payment service
 * that cannot be had here. It answers a sign-in as WeChat does, by starting the app's
 * wxapi.WXEntryActivity with a SendAuth response whose code names the phone's WeChat user; a payment it
 * answers as cancelled. The WeChat SDK only talks to a WeChat that carries Tencent's signing
 * certificate, which this one does not, so the SDK never hands it the app's requests.
 */
package com.telrenor.adm.device;

import android.content.Context;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.UUID;

public class WeChat {

    /**
     * The sign-in answer for the request with this transaction: an auth code for the WeChat user.
     */
    public static void authorize(Context context, String user, String transaction) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx:" + user + "#" + UUID.randomUUID();
        resp.transaction = transaction;
        send(context, resp, ".wxapi.WXEntryActivity");
    }

    /**
     * A payment the user backs out of.
     */
    public static void cancelPay(Context context) {
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        send(context, resp, ".wxapi.WXPayEntryActivity");
    }

    private static void send(Context context, BaseResp resp, String entry) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        args.targetClassName = context.getPackageName() + entry;
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(context, args);
    }
}
