/*
 * Shows a centred dialog with one text field for a website address and hands the trimmed text to a
 * registered listener. The close icon and the cancel button only dismiss. The confirm button
 * rejects blank input with a toast; otherwise it calls the listener, if one is set, and then
 * dismisses.
 */
package com.telrenor.adm.module.home.website;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseDialogFragment;
import com.telrenor.adm.utils.StringUtils;
import com.telrenor.adm.utils.ToastHelper;

/**
 * 添加网站dialog
 */
public class AddWebsiteDialog extends BaseDialogFragment {

    private ImageView iv_close;
    private EditText et_website;
    private TextView tv_cancel,tv_sure;
    private OperateWebsiteInterface operateWebsiteInterface;

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_add_website;
    }

    @Override
    protected void initView(View rootView) {
        iv_close = rootView.findViewById(R.id.iv_close);
        et_website = rootView.findViewById(R.id.et_website);
        tv_cancel = rootView.findViewById(R.id.tv_cancel);
        tv_sure = rootView.findViewById(R.id.tv_sure);
        iv_close.setOnClickListener(v -> dismiss());
        tv_cancel.setOnClickListener(v -> dismiss());
        tv_sure.setOnClickListener(v -> {
            // Leading and trailing spaces are removed first, so input made only of spaces counts
            // as empty.
            String webUrl = et_website.getText().toString().trim();
            if (StringUtils.isEmpty(webUrl)){
                ToastHelper.getInstance().showToast("请输入网址");
                return;
            }
            if (operateWebsiteInterface != null){
                operateWebsiteInterface.onConfirm(webUrl);
            }
            dismiss();
        });

    }

    @Override
    public void dismiss() {
        try {
            dismissAllowingStateLoss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    public void setOperateWebsiteInterface(OperateWebsiteInterface operateWebsiteInterface) {
        this.operateWebsiteInterface = operateWebsiteInterface;
    }

    public interface OperateWebsiteInterface{
        void onConfirm(String webUrl);
    }
}
