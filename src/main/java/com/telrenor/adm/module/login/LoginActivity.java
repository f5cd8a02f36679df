/*
 * Signs a user in with either a phone and password or a WeChat authorization code, then stores the
 * phone, token and logged-in flag in the shared global object. onClick routes taps on the
 * registered views: the login button runs requestLogin, and the WeChat button starts the WeChat
 * flow once the agreement box is ticked. onEvent passes the code carried by a
 * WEICHAT_LOGIN_ACCOUNT event into weiChatLogin. Both request paths refill the inherited params
 * map before calling requestJsonData. On success they leave through the same toRightAnim call the
 * back arrow uses, and on failure they show the server message.
 */
package com.telrenor.adm.module.login;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseActivity;
import com.telrenor.adm.common.UpdateTypeModel;
import com.telrenor.adm.module.register.ForgetPasswordActivity;
import com.telrenor.adm.module.register.RegisterActivity;
import com.telrenor.adm.net.callback.TRequestRawCallBack;
import com.telrenor.adm.third.weixin.WeixinFunctionUtils;
import com.telrenor.adm.utils.AnimUtils;
import com.telrenor.adm.utils.EditViewUtils;
import com.telrenor.adm.utils.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private ImageView iv_login_back;
    private EditText et_phone;
    private EditText et_password;
    private ImageView iv_eyes;
    private TextView tv_forget_password;
    private TextView tv_login;
    private TextView tv_register;
    private TextView tv_instructions;
    private TextView tv_weichat;
    private TextView tv_privacy_agreement;
    private TextView tv_user_agreement;
    /**
     * Agreement checkbox, read only in the WeChat branch of onClick.
     */
    private CheckBox tv_lend_check_box;

    @Override
    protected boolean isOpenTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        iv_login_back = $(R.id.iv_login_back);
        et_phone = $(R.id.et_phone);
        et_password = $(R.id.et_password);
        iv_eyes = $(R.id.iv_eyes);
        tv_forget_password = $(R.id.tv_forget_password);
        tv_login = $(R.id.tv_login);
        tv_register = $(R.id.tv_register);
        tv_instructions = $(R.id.tv_instructions);
        tv_weichat = $(R.id.tv_weichat);
        tv_lend_check_box = $(R.id.tv_lend_check_box);
        tv_privacy_agreement = $(R.id.tv_privacy_agreement);
        tv_user_agreement = $(R.id.tv_user_agreement);
        // iv_eyes and the checkbox get no click listener here, so onClick never receives their
        // ids.
        registerOnClickListener(this, iv_login_back, tv_forget_password, tv_login, tv_register, tv_instructions, tv_weichat, tv_privacy_agreement, tv_user_agreement);
    }

    @Override
    protected void initData() {
        // Paired with removeStack in onDestroy, so the activity is held in global's stack for as
        // long as it exists.
        global.addStack(this);
        EditViewUtils.isPassWordVisible(mContext, iv_eyes, et_password);
        // Prefills the phone stored by the last successful password login; after a WeChat login
        // this is an empty string, so the field starts empty.
        et_phone.setText(global.phone());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_login_back:
                AnimUtils.toRightAnim(mContext);
                break;
            case R.id.tv_forget_password:
                AnimUtils.toLeftAnim(mContext, ForgetPasswordActivity.class);
                break;
            case R.id.tv_instructions:
                AnimUtils.showWebView(mContext, "使用说明", "http://edu-demo.example/m/use-explain.html");
                break;
            case R.id.tv_login:
                requestLogin();
                break;
            case R.id.tv_privacy_agreement:
                AnimUtils.showWebView(mContext, "隐私协议", "http://edu-demo.example/m/privacy-agreement.html");
                break;
            case R.id.tv_register:
                AnimUtils.toLeftAnim(mContext, RegisterActivity.class);
                break;
            case R.id.tv_user_agreement:
                AnimUtils.showWebView(mContext, "用户协议", "http://edu-demo.example/m/service-agreement.html");
                break;
            case R.id.tv_weichat:
                // WeChat login requires the agreements to be accepted first
                if (!tv_lend_check_box.isChecked()) {
                    showToast("请阅读并同意相关协议");
                    return;
                }
                // The tag string is passed as is; the code that finishes this login is handled
                // later in onEvent.
                WeixinFunctionUtils.getInstance().login("weichart_login_account_page");
                break;
        }
    }


    /**
     * Checks the phone first and then the password, returning after the first empty one, so each
     * tap shows at most one prompt. Both values are trimmed, so a password typed as " ab " is sent
     * as "ab".
     */
    private void requestLogin() {
        String phone = et_phone.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }
        String password = et_password.getText().toString().trim();
        if (StringUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }
        // params is shared by every request in the activity, so it is cleared first; otherwise
        // plat and thirdCode left by weiChatLogin would be sent with the password login.
        params.clear();
        params.put("phone", phone);
        params.put("password", password);
        requestJsonData("api/client/login/loginByUserName", "登录中...", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject json, String msg, boolean success) {
                if (success) {
                    // The phone is stored only on success, so the prefill in initData only ever
                    // shows a number that logged in.
                    global.setPhone(phone);
                    // The token is the response's data field as a string; optString gives an empty
                    // string when data is absent.
                    global.setToken(json.optString("data"));
                    global.setLogin(true);
                    AnimUtils.toRightAnim(mContext);
                } else {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * Only WEICHAT_LOGIN_ACCOUNT is acted on; any other update type matches no case and is
     * ignored.
     */
    @Subscribe
    public void onEvent(UpdateTypeModel model) {
        switch (model.updateType) {
            case WEICHAT_LOGIN_ACCOUNT:
                weiChatLogin(model.data);
                break;
        }
    }

    private void weiChatLogin(String thirdCode) {
        params.clear();
        // The same "1" is forwarded as thirdPlat if registration is needed, so both requests carry
        // the same platform value.
        params.put("plat", "1");
        params.put("thirdCode", thirdCode);
        requestJsonData("api/client/login/loginByThird", "", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject json, String msg, boolean success) {
                if (success) {
                    // Clearing the stored phone means the next login screen opens with an empty
                    // phone field.
                    global.setPhone("");
                    global.setToken(json.optString("data"));
                    global.setLogin(true);
                    AnimUtils.toRightAnim(mContext);
                } else if (msg.equals("Unbound")) {
                    // third-party account not yet bound: continue to registration
                    Intent intent = new Intent(mContext, RegisterActivity.class);
                    // RegisterActivity receives the same platform value and code that this request
                    // used.
                    intent.putExtra("thirdPlat", "1");
                    intent.putExtra("thirdCode", thirdCode);
                    AnimUtils.toLeftAnim(mContext, intent);
                } else {
                    showToast(msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Undoes the addStack from initData before the base class tears the activity down.
        global.removeStack(this);
        super.onDestroy();
    }
}
