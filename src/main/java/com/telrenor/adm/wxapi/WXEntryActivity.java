/*
 * Handles WeChat SDK callbacks for logging in with an ordinary account. onCreate and onNewIntent
 * pass the incoming intent to the SDK handle, which calls back onResp with the result. A
 * successful auth reply with the login page's transaction tag posts the auth code on EventBus.
 * Cancel or denial shows a toast, and every reply ends by fading the activity out.
 */
package com.telrenor.adm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.telrenor.adm.common.UpdateTypeModel;
import com.telrenor.adm.enums.UpdateType;
import com.telrenor.adm.utils.AnimUtils;
import com.telrenor.adm.utils.ToastHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：普通账号微信登录Activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The handle must exist and be registered before handleIntent runs; onNewIntent and
        // onDestroy reuse this same field.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The stored intent is replaced because onResp reads the auth code from getIntent()
        // extras, which would otherwise still hold the first launch's data.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProResp.extMsg;
        }

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Only auth replies carry a code; other successful reply types fall through to
                // closing the activity.
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    Bundle bundle = this.getIntent().getExtras();
                    SendAuth.Resp authResp = new SendAuth.Resp(bundle);
                    String code = authResp.code;
                    // The transaction tag ties the reply to the request sent from the login
                    // account page; a reply with any other tag posts nothing.
                    if ("weichart_login_account_page".equals(resp.transaction)) {
                        //设置更新类型并传递
                        EventBus.getDefault().post(new UpdateTypeModel(code, UpdateType.WEICHAT_LOGIN_ACCOUNT));
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    //取消授权
                    ToastHelper.getInstance().showToast("您已取消授权，无法登录");
                }
                break;
            // Denial shows its toast for any reply type, whereas cancel only toasts for auth
            // replies.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //拒绝授权，无法登录
                ToastHelper.getInstance().showToast("您已拒绝授权，无法登录");
                break;
            // Other error codes close the activity without any message.
            default:
                break;
        }
        //关闭此Activity
        AnimUtils.toFadeOut(WXEntryActivity.this);
    }

    @Override
    protected void onDestroy() {
        // The guard keeps destroy from dereferencing a handle that was never assigned.
        if (api != null) {
            api.unregisterApp();
        }
        super.onDestroy();
    }

    @Override
    public void onReq(BaseReq req) {

    }
}
