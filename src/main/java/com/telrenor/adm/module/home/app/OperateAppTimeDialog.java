/*
 * Asks for a time value in a centered dialog whose title comes from newInstance. Close and cancel
 * only dismiss; confirm trims the input, shows a toast and stays open if it is empty, and
 * otherwise passes the text to OperateTimeInterface and dismisses.
 */
package com.telrenor.adm.module.home.app;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseDialogFragment;
import com.telrenor.adm.utils.StringUtils;
import com.telrenor.adm.utils.ToastHelper;

public class OperateAppTimeDialog extends BaseDialogFragment {
    private ImageView iv_close;
    private TextView tv_left_title;
    private EditText et_time;
    private TextView tv_cancel;
    private TextView tv_sure;
    private OperateTimeInterface operateTimeInterface;
    /**
     * Static, so the title shown is the one from the most recent newInstance call, shared by all
     * instances.
     */
    private static String timeTitle;

    @Override
    protected void initView(View view) {
        iv_close = view.findViewById(R.id.iv_close);
        tv_left_title = view.findViewById(R.id.tv_left_title);
        et_time = view.findViewById(R.id.et_time);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_sure = view.findViewById(R.id.tv_sure);
        iv_close.setOnClickListener(v->dismiss());
        tv_cancel.setOnClickListener(v -> dismiss());
        tv_sure.setOnClickListener(v -> {
            // Only emptiness is checked here; any other trimmed text, digits or not, goes to
            // onConfirm unchanged.
            String time = et_time.getText().toString().trim();
            if (StringUtils.isEmpty(time)) {
                ToastHelper.getInstance().showToast("请输入时间");
                return;
            }
            if (operateTimeInterface != null) operateTimeInterface.onConfirm(time);
            dismiss();
        });
        // Reads the static title set by newInstance; a null title leaves the text view empty.
        tv_left_title.setText(timeTitle);
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_operate_app_time;
    }

    public static OperateAppTimeDialog newInstance(String title) {
        OperateAppTimeDialog dialog = new OperateAppTimeDialog();
        OperateAppTimeDialog.timeTitle = title;
        return dialog;
    }

    @Override
    public void dismiss() {
        try {
            // As in the device dialog, dismissAllowingStateLoss lets the dialog close after state
            // is saved, and any exception is printed.
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOperateTimeInterface(OperateTimeInterface operateTimeInterface) {
        this.operateTimeInterface = operateTimeInterface;
    }

    public interface OperateTimeInterface {
        void onConfirm(String time);
    }
}
