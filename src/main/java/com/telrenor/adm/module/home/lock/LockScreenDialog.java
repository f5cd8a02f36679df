/*
 * Centered dialog that asks for a lock duration. Close and cancel only dismiss it. Confirm trims
 * the typed text and rejects an empty value with a toast. Otherwise it passes the text to
 * LockScreenTimeInterface, if one is set, and then dismisses. The dialog itself never parses or
 * range-checks the value.
 */
package com.telrenor.adm.module.home.lock;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseDialogFragment;
import com.telrenor.adm.utils.StringUtils;
import com.telrenor.adm.utils.ToastHelper;

public class LockScreenDialog extends BaseDialogFragment {

    private ImageView iv_close;
    private EditText et_time;
    private TextView tv_cancel;
    private TextView tv_sure;

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_lock_screen_time;
    }

    @Override
    protected void initView(View view) {

        iv_close = view.findViewById(R.id.iv_close);
        et_time = view.findViewById(R.id.et_time);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_sure = view.findViewById(R.id.tv_sure);

        iv_close.setOnClickListener(v -> dismiss());
        tv_cancel.setOnClickListener(v -> dismiss());
        tv_sure.setOnClickListener(v -> {
            String s = et_time.getText().toString().trim();
            if (StringUtils.isEmpty(s)) {
                ToastHelper.getInstance().showToast("请输入时间");
                return;
            }
            if (lockScreenTimeInterface != null){
                lockScreenTimeInterface.onConfirm(s);
            }
            dismiss();
        });
    }

    public static LockScreenDialog newInstance() {
        return new LockScreenDialog();
    }

    /**
     * Dismisses while allowing state loss, so closing after the host has saved its state does not
     * throw. Any other exception is printed, not propagated.
     */
    @Override
    public void dismiss() {
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private LockScreenTimeInterface lockScreenTimeInterface;

    /**
     * Receives the trimmed, non-empty text from the confirm button.
     */
    public interface LockScreenTimeInterface {
        void onConfirm(String s);
    }

    public void setLockScreenTimeInterface(LockScreenTimeInterface lockScreenTimeInterface) {
        this.lockScreenTimeInterface = lockScreenTimeInterface;
    }
}
