/*
 * Creates an account from a user name, phone number, SMS code and a password typed twice, along
 * with a third-party platform and code taken from the launching intent. initView sends taps on the
 * back arrow, the get-code text, the register text and the two agreement links to onClick.
 * initData wires the show-password toggles, builds the countdown, reads the intent extras and
 * prefills the phone from the global store. Registering needs the agreement checkbox ticked;
 * requestRegister then checks the form and submits it. A successful register or weixinBind stores
 * the phone and the returned token, sets the login flag to true and clears the global screen
 * stack. Each request clears the inherited params map first.
 */
package com.telrenor.adm.module.register;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseActivity;
import com.telrenor.adm.net.callback.TRequestRawCallBack;
import com.telrenor.adm.utils.AnimUtils;
import com.telrenor.adm.utils.EditViewUtils;
import com.telrenor.adm.utils.SecondsTimer;
import com.telrenor.adm.utils.StringUtils;
import com.telrenor.adm.utils.Utils;

import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity {
    /**
     * Countdown bound to tv_get_code. It starts after a successful code request and is cancelled
     * in onDestroy.
     */
    private SecondsTimer mSecondsTimer;

    /**
     * Read from the intent extras "thirdPlat" and "thirdCode". Either one is null when the
     * launching intent lacks that extra, and requestRegister sends both as they are.
     */
    private String thirdPlat, thirdCode;

    private ImageView iv_login_back;
    private EditText et_username;
    private EditText et_phone;
    private EditText et_smscode;
    private TextView tv_get_code;
    private EditText et_password_first;
    private ImageView iv_eyes_first;
    private EditText et_password_second;
    private ImageView iv_eyes_second;
    private TextView tv_register;
    /**
     * The checkbox is not a click target. onClick reads its checked state only when the register
     * text is tapped.
     */
    private CheckBox tv_lend_check_box;
    private TextView tv_privacy_agreement;
    private TextView tv_user_agreement;


    @Override
    protected void initView() {
        iv_login_back = $(R.id.iv_login_back);
        et_username = $(R.id.et_username);
        et_phone = $(R.id.et_phone);
        et_smscode = $(R.id.et_smscode);
        tv_get_code = $(R.id.tv_get_code);
        et_password_first = $(R.id.et_password_first);
        iv_eyes_first = $(R.id.iv_eyes_first);
        et_password_second = $(R.id.et_password_second);
        iv_eyes_second = $(R.id.iv_eyes_second);
        tv_register = $(R.id.tv_register);
        tv_lend_check_box = $(R.id.tv_lend_check_box);
        tv_privacy_agreement = $(R.id.tv_privacy_agreement);
        tv_user_agreement = $(R.id.tv_user_agreement);
        registerOnClickListener(this, iv_login_back, tv_get_code, tv_register, tv_privacy_agreement, tv_user_agreement);
    }

    @Override
    protected void initData() {
        // Joins the global stack that clearStacks empties after a successful register, and is
        // removed in onDestroy.
        global.addStack(this);
        // 明文显示
        EditViewUtils.isPassWordVisible(mContext, iv_eyes_first, et_password_first);
        EditViewUtils.isPassWordVisible(mContext, iv_eyes_second, et_password_second);

        mSecondsTimer = Utils.countTimer(tv_get_code);
        thirdPlat = intent.getStringExtra("thirdPlat");
        thirdCode = intent.getStringExtra("thirdCode");

        // Prefills the number stored by an earlier successful flow, such as a password reset or a
        // phone change.
        et_phone.setText(global.phone());
    }

    @Override
    protected boolean isOpenTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_register;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_login_back:
                // 更换跳转效果
                AnimUtils.toRightAnim(mContext);
                break;
            case R.id.tv_get_code:
                requestSmsCode();
                break;
            case R.id.tv_privacy_agreement:
                // The agreement links are handled ahead of the checkbox check, so they open
                // whether or not it is ticked.
                AnimUtils.showWebView(mContext, "隐私协议", "http://demo.example/m/privacy-agreement.html");
                break;
            case R.id.tv_user_agreement:
                AnimUtils.showWebView(mContext, "用户协议", "http://demo.example/m/service-agreement.html");
                break;
            case R.id.tv_register:
                // Only registering is gated on the checkbox. Code requests and the agreement links
                // work without it.
                if (!tv_lend_check_box.isChecked()) {
                    showToast("请阅读并同意相关协议");
                    return;
                }
                requestRegister();
                break;
        }
    }

    // 注册
    private void requestRegister() {
        // Fields are checked in form order. The first empty one, or a password mismatch, shows its
        // toast and returns before any request is made.
        String username = et_username.getText().toString().trim();
        if (StringUtils.isEmpty(username)) {
            showToast("请输入用户名");
            return;
        }

        final String phone = et_phone.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }

        String smsCode = et_smscode.getText().toString().trim();
        if (StringUtils.isEmpty(smsCode)) {
            showToast("请输入短信验证码");
            return;
        }

        // Both entries are trimmed, so "pass1 " and "pass1" match, and "pass1" is what gets sent.
        String password_first = et_password_first.getText().toString().trim();
        String password_second = et_password_second.getText().toString().trim();
        if (StringUtils.isEmpty(password_first) || StringUtils.isEmpty(password_second)) {
            showToast("请输入密码");
            return;
        }

        if (!TextUtils.equals(password_first, password_second)) {
            showToast("两次密码不一致");
            return;
        }

        // Clearing removes the "account" and "type" keys that requestSmsCode may have left in the
        // shared map.
        params.clear();
        params.put("nickName", username);
        params.put("phone", phone);
        params.put("code", smsCode);
        params.put("password", password_first);
        // These two values are whatever initData read from the intent, and may be null.
        params.put("thirdPlat", thirdPlat);
        params.put("thirdCode", thirdCode);
        requestJsonData("api/client/login/register", "注册中...", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject jsonObject, String msg, boolean isSuccess) {
                if (isSuccess) {
                    global.setPhone(phone);
                    // optString returns an empty string when "data" is missing, so a success reply
                    // without it stores an empty token.
                    global.setToken(jsonObject.optString("data"));
                    global.setLogin(true);
                    global.clearStacks();
                    // 更换跳转效果
                    AnimUtils.toRightAnim(mContext);
                } else {
                    showToast(msg);
                }
            }
        });
    }

    // 绑定微信
    private void weixinBind() {
        // Needs only the phone and the code. "plat" is fixed at "1" and thirdCode comes from the
        // intent; thirdPlat is not sent.
        final String phone = et_phone.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }

        String smsCode = et_smscode.getText().toString().trim();
        if (StringUtils.isEmpty(smsCode)) {
            showToast("请输入短信验证码");
            return;
        }

        params.clear();
        params.put("phone", phone);
        params.put("code", smsCode);
        params.put("plat", "1");
        params.put("thirdCode", thirdCode);
        requestJsonData("api/client/login/thirdBind", "注册中...", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject jsonObject, String msg, boolean isSuccess) {
                if (isSuccess) {
                    // Success is handled as in requestRegister: the phone is saved, the token is
                    // taken from "data", the login flag is set to true and the stack is cleared
                    // before leaving.
                    global.setPhone(phone);
                    global.setToken(jsonObject.optString("data"));
                    global.setLogin(true);
                    global.clearStacks();
                    // 更换跳转效果
                    AnimUtils.toRightAnim(mContext);
                } else {
                    showToast(msg);
                }
            }
        });
    }

    // 获取短信验证码
    private void requestSmsCode() {
        final String phone = et_phone.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }

        params.clear();
        params.put("account", phone);
        // "1" is this screen's "type" for the shared code endpoint; the reset screen sends "3" and
        // the phone-change screen sends "4".
        params.put("type", "1");
        requestJsonData("api/client/verificationCode/send", "发送中...", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject jsonObject, String msg, boolean isSuccess) {
                if (isSuccess) {
                    // The countdown starts only on success. On failure only the message is shown.
                    tv_get_code.setEnabled(true);
                    mSecondsTimer.start();
                    showToast("验证码发送成功，请稍候检查短信");
                } else {
                    showToast(msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Mirrors initData: the timer is cancelled and the screen is removed from the global stack
        // before the base teardown runs.
        mSecondsTimer.cancel();
        global.removeStack(this);
        super.onDestroy();
    }
}
