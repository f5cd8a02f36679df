package com.telrenor.adm.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseDialog;
import com.telrenor.adm.utils.AppUtils;
import com.telrenor.adm.utils.StringUtils;

/**
 * A spinner with an optional hint, shown while a request runs.
 */
public class LoadingDialog extends BaseDialog {
    private TextView tv_hint;

    public LoadingDialog(Context context) {
        super(context, R.layout.dialog_loading);
    }

    @Override
    public void initViewAfterOnCreate() {
        tv_hint = $(R.id.tv_hint);
        setCanceledOnTouchOutside(false);
    }

    public void showDialog(String hint) {
        tv_hint.setText(hint);
        tv_hint.setVisibility(StringUtils.isEmpty(hint) ? View.GONE : View.VISIBLE);
        if (!isShowing() && !AppUtils.isContextDestroyed(jzContext)) {
            show();
        }
    }
}
