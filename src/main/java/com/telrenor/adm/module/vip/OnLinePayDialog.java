/*
 * Offers two payment methods in a dialog. Tapping either row reports a pay type code to the
 * registered callback and closes the dialog, and a touch outside also closes it. The ll_weixin row
 * reports "2" and the ll_zhifubao row reports "1", which are the codes VipListActivity sends to
 * the purchase endpoint.
 */
package com.telrenor.adm.module.vip;

import android.view.View;
import android.widget.LinearLayout;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseDialogFragment;

public class OnLinePayDialog extends BaseDialogFragment {
    private LinearLayout ll_weixin;
    private LinearLayout ll_zhifubao;

    private OnLinePayInterface onLinePayInterface;

    /**
     * Dismisses with state loss allowed, so closing after the host has saved its state does not
     * throw IllegalStateException; anything else thrown is only logged.
     */
    @Override
    public void dismiss() {
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_online_pay;
    }

    @Override
    protected void initView(View view) {
        ll_weixin=view.findViewById(R.id.ll_weixin);
        ll_zhifubao=view.findViewById(R.id.ll_zhifubao);
        // The callback is optional; without one, a tap only closes the dialog.
        ll_weixin.setOnClickListener(v -> {
            if (onLinePayInterface!=null){
                onLinePayInterface.onConfirm("2");
            }
            dismiss();
        });
        ll_zhifubao.setOnClickListener(v -> {
            if (onLinePayInterface!=null){
                onLinePayInterface.onConfirm("1");
            }
            dismiss();
        });
    }

    public void setOnLinePayInterface(OnLinePayInterface onLinePayInterface) {
        this.onLinePayInterface = onLinePayInterface;
    }

    @Override
    protected boolean canceledOnTouchOutside() {
        return true;
    }

    public interface OnLinePayInterface {
        void onConfirm(String payType);
    }
}
