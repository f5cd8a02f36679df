/*
 * Resets the account password using a phone number and an SMS code. initView binds the views and
 * sends taps on the back arrow, the get-code text and the finish text to onClick. initData adds
 * the screen to the global stack, wires the show-password toggles and builds the countdown for the
 * get-code text. requestSmsCode asks for a code and starts the countdown on success, while
 * requestForgetPassword checks the form and submits the new password. Both requests share the
 * inherited params map, so each clears it first, and onDestroy cancels the timer and leaves the
 * stack.
 */
package com.telrenor.adm.module.register;

import android.text.TextUtils;
import android.view.View;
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
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity {

    /**
     * Countdown bound to tv_get_code. It is built in initData, started only after a successful
     * code request and cancelled in onDestroy, so onDestroy relies on initData having run.
     */
    private SecondsTimer mSecondsTimer;

    private ImageView iv_login_back;
    private EditText et_phone;
    private EditText et_smscode;
    private TextView tv_get_code;
    private EditText et_password_first;
    private ImageView iv_eyes_first;
    private EditText et_password_second;
    private ImageView iv_eyes_second;
    private TextView tv_finish;


    @Override
    protected void initView() {
        iv_login_back = $(R.id.iv_login_back);
        et_phone = $(R.id.et_phone);
        et_smscode = $(R.id.et_smscode);
        tv_get_code = $(R.id.tv_get_code);
        et_password_first = $(R.id.et_password_first);
        iv_eyes_first = $(R.id.iv_eyes_first);
        et_password_second = $(R.id.et_password_second);
        iv_eyes_second = $(R.id.iv_eyes_second);
        tv_finish = $(R.id.tv_finish);
        registerOnClickListener(this, iv_login_back, tv_get_code, tv_finish);
    }

    @Override
    protected void initData() {
        // Paired with removeStack in onDestroy, so the screen is in the global stack for as long
        // as it is alive.
        global.addStack(this);
        // 明文显示
        EditViewUtils.isPassWordVisible(mContext, iv_eyes_first, et_password_first);
        EditViewUtils.isPassWordVisible(mContext, iv_eyes_second, et_password_second);

        mSecondsTimer = Utils.countTimer(tv_get_code);
    }

    @Override
    protected boolean isOpenTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_forgetpassword;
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
            case R.id.tv_finish:
                requestForgetPassword();
                break;
        }
    }


    // 忘记密码
    private void requestForgetPassword() {
        // Checks run in form order. The first empty or mismatched field shows its toast and
        // returns, so no request is sent until every check passes.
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

        // Both entries are trimmed before they are compared, so " abc1 " and "abc1" count as
        // equal, and "abc1" is what gets sent.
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

        // params is shared with requestSmsCode. Clearing it drops the "account" and "type" keys
        // left by that request, which would otherwise go out with this one.
        params.clear();
        params.put("phone", phone);
        params.put("code", smsCode);
        params.put("password", password_first);
        requestJsonData("api/client/login/editPassword", "", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject jsonObject, String msg, boolean isSuccess) {
                if (isSuccess) {
                    // On success the entered number becomes the stored phone, which the register
                    // screen prefills, and the login flag is set to false. The screen then leaves
                    // through the same call the back arrow uses.
                    global.setPhone(phone);
                    global.setLogin(false);
                    // 更换跳转效果
                    AnimUtils.toRightAnim(mContext);
                } else {
                    // msg from the callback is shown unchanged, and the form keeps its input so
                    // the user can resubmit.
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
        // Each screen sends its own "type" to this shared endpoint: this one sends "3", the
        // register screen "1" and the phone-change screen "4".
        params.put("type", "3");
        requestJsonData("api/client/verificationCode/send", "发送中...", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject jsonObject, String msg, boolean isSuccess) {
                if (isSuccess) {
                    // The countdown starts only when the callback reports success. On failure only
                    // the message is shown.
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
        // Undoes initData: the timer is cancelled and the screen leaves the global stack before
        // the base teardown runs.
        mSecondsTimer.cancel();
        global.removeStack(this);
        super.onDestroy();
    }
}
