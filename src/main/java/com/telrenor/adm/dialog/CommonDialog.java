package com.telrenor.adm.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseDialog;
import com.telrenor.adm.interfaces.CallBackInterface;

/**
 * A title, a message and confirm and cancel buttons; the callback hears which was tapped.
 */
public class CommonDialog extends BaseDialog {
    private TextView tv_title;
    private TextView tv_msg;
    private TextView tv_cancel;
    private TextView tv_sure;
    private CallBackInterface backInterface;

    private CommonDialog(Context context) {
        super(context, R.layout.dialog_common);
    }

    @Override
    public void initViewAfterOnCreate() {
        tv_title = $(R.id.tv_title);
        tv_msg = $(R.id.tv_msg);
        tv_cancel = $(R.id.tv_cancel);
        tv_sure = $(R.id.tv_sure);
        tv_cancel.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (backInterface != null) {
            backInterface.callback(v.getId() == R.id.tv_sure);
        }
    }

    public static class Builder {
        private final Context context;
        private String cancelText;
        private String confirmText;
        private String title;
        private String msg;
        private CallBackInterface backInterface;
        private boolean singleBtn;
        private boolean touchOutSideCancel;
        private boolean cancelAble = true;
        private int gravity = Gravity.CENTER;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder setBackInterface(CallBackInterface backInterface) {
            this.backInterface = backInterface;
            return this;
        }

        public Builder setSingleBtn(boolean singleBtn) {
            this.singleBtn = singleBtn;
            return this;
        }

        public Builder setTouchOutSideCancel(boolean touchOutSideCancel) {
            this.touchOutSideCancel = touchOutSideCancel;
            return this;
        }

        public Builder setCancelAble(boolean cancelAble) {
            this.cancelAble = cancelAble;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public CommonDialog createDialog() {
            CommonDialog dialog = new CommonDialog(context);
            dialog.tv_title.setText(title);
            dialog.tv_msg.setText(msg);
            dialog.tv_msg.setGravity(gravity);
            dialog.tv_sure.setText(confirmText);
            dialog.tv_cancel.setText(cancelText);
            dialog.tv_cancel.setVisibility(singleBtn ? View.GONE : View.VISIBLE);
            dialog.backInterface = backInterface;
            dialog.setCancelable(cancelAble);
            dialog.setCanceledOnTouchOutside(touchOutSideCancel);
            return dialog;
        }
    }
}
