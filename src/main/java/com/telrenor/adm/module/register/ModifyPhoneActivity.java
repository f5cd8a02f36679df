/*
 * Changes the phone number bound to the account. This needs one SMS code sent to the current
 * number and another sent to the new one. The current number comes from the global store and is
 * shown in the non-editable tv_phone, while the new number is typed into et_new_phone. Each
 * get-code button checks its own number and calls requestSmsCode with a flag that picks which
 * button and which of the two countdowns to start. requestModifyPhone checks all four fields,
 * rejects an unchanged number and submits both codes in one request, then stores the new number
 * and clears the login flag on success.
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
import com.telrenor.adm.utils.SecondsTimer;
import com.telrenor.adm.utils.StringUtils;
import com.telrenor.adm.utils.Utils;

import org.json.JSONObject;

/**
 * 修改绑定手机号
 */
public class ModifyPhoneActivity extends BaseActivity {

    /**
     * There is one countdown per get-code button, so a code for the old number and a code for the
     * new number can be requested separately.
     */
    private SecondsTimer newSecondsTimer, oldSecondsTimer;

    private ImageView iv_login_back;
    private TextView tv_phone;
    private EditText et_smscode;
    private TextView tv_get_code;
    private EditText et_new_phone;
    private EditText et_new_smscode;
    private TextView tv_new_get_code;
    private TextView tv_finish;


    @Override
    protected void initView() {
        iv_login_back = $(R.id.iv_login_back);
        tv_phone = $(R.id.tv_phone);
        et_smscode = $(R.id.et_smscode);
        tv_get_code = $(R.id.tv_get_code);
        et_new_phone = $(R.id.et_new_phone);
        et_new_smscode = $(R.id.et_new_smscode);
        tv_new_get_code = $(R.id.tv_new_get_code);
        tv_finish = $(R.id.tv_finish);
        registerOnClickListener(this, iv_login_back, tv_get_code, tv_new_get_code, tv_finish);
    }

    @Override
    protected void initData() {

        // 设置计时器
        oldSecondsTimer = Utils.countTimer(tv_get_code);
        newSecondsTimer = Utils.countTimer(tv_new_get_code);

        // The old phone is later read back from this text when codes are requested and when the
        // form is submitted, so it holds global.phone() as it was when the screen was created.
        tv_phone.setText(global.phone());
    }

    @Override
    protected boolean isOpenTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_modify_phone;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_login_back:
                // 更换跳转效果
                AnimUtils.toRightAnim(mContext);
                break;

            case R.id.tv_get_code:
                // Each get-code case checks only its own number. An empty number shows a toast and
                // returns before any request is made.
                final String phone = tv_phone.getText().toString().trim();
                if (StringUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                }
                requestSmsCode(phone, false);
                break;

            case R.id.tv_new_get_code:
                final String new_phone = et_new_phone.getText().toString().trim();
                if (StringUtils.isEmpty(new_phone)) {
                    showToast("请输入手机号");
                    return;
                }
                requestSmsCode(new_phone, true);
                break;

            case R.id.tv_finish:
                requestModifyPhone();
                break;
        }
    }

    private void requestModifyPhone() {
        // tv_phone is filled from the global store rather than typed, so this check fails only
        // when the stored phone is empty or blank.
        final String oldPhone = tv_phone.getText().toString().trim();
        if (StringUtils.isEmpty(oldPhone)) {
            showToast("请输入手机号");
            return;
        }

        String smsCode = et_smscode.getText().toString().trim();
        if (StringUtils.isEmpty(smsCode)) {
            showToast("请输入短信验证码");
            return;
        }

        final String newPhone = et_new_phone.getText().toString().trim();
        if (StringUtils.isEmpty(newPhone)) {
            showToast("请输入手机号");
            return;
        }

        String newCode = et_new_smscode.getText().toString().trim();
        if (StringUtils.isEmpty(newCode)) {
            showToast("请输入短信验证码");
            return;
        }

        // The same-number check runs after all four fields are filled. An unchanged number
        // therefore still needs both codes typed in before this toast appears.
        if (TextUtils.equals(oldPhone, newPhone)) {
            showToast("新老手机号相同");
            return;
        }

        // Clearing removes the "account" and "type" keys left by requestSmsCode, which would
        // otherwise be sent along with this request.
        params.clear();
        params.put("oldPhone", oldPhone);
        params.put("oldPhoneCode", smsCode);
        params.put("newPhone", newPhone);
        params.put("newPhoneCode", newCode);
        requestJsonData("api/client/login/editPhone", "修改中，请稍后...", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject jsonObject, String msg, boolean isSuccess) {
                if (isSuccess) {
                    // The new number becomes the stored phone and the login flag is set to false.
                    // The screen then leaves through the same call as the back arrow.
                    global.setPhone(newPhone);
                    global.setLogin(false);
                    // 更换跳转效果
                    AnimUtils.toRightAnim(mContext);
                } else {
                    showToast(msg);
                }
            }
        });

    }

    // 获取短信验证码
    private void requestSmsCode(String phone, final boolean isNew) {
        // Both buttons use this request with "type" fixed at "4". Only the handling of a
        // successful reply differs, chosen by isNew.
        params.clear();
        params.put("account", phone);
        params.put("type", "4");
        requestJsonData("api/client/verificationCode/send", "发送中...", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject jsonObject, String msg, boolean isSuccess) {
                if (isSuccess) {
                    // isNew picks the pair to update. True means tv_new_get_code and
                    // newSecondsTimer; false means tv_get_code and oldSecondsTimer.
                    if (isNew) {
                        tv_new_get_code.setEnabled(true);
                        newSecondsTimer.start();
                    } else {
                        tv_get_code.setEnabled(true);
                        oldSecondsTimer.start();
                    }
                    showToast("验证码发送成功，请稍候检查短信");
                } else {
                    showToast(msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Both timers are built in initData, so both are cancelled here whichever of them was
        // started.
        newSecondsTimer.cancel();
        oldSecondsTimer.cancel();
        super.onDestroy();
    }
}
