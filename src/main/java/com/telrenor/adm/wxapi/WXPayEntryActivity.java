/*
 * Handles WeChat payment callbacks using the API held by the WeixinPay singleton to parse each
 * incoming intent. A pay reply's error code is passed back to that singleton before the activity
 * closes. If the singleton is absent, there is nothing to deliver to, so the activity finishes at
 * once.
 */
package com.telrenor.adm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.telrenor.adm.third.weixin.WeixinPay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 功能：微信支付Activity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (WeixinPay.getInstance() != null) {
            WeixinPay.getInstance().getWXApi().handleIntent(getIntent(), this);
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that getIntent() below returns this new intent rather than the
        // one that started the activity.
        setIntent(intent);
        if (WeixinPay.getInstance() != null) {
            WeixinPay.getInstance().getWXApi().handleIntent(getIntent(), this);
        } else {
            finish();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay replies are forwarded and close the activity; other reply types leave it open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WeixinPay.getInstance().onResp(resp.errCode);
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {}
}
