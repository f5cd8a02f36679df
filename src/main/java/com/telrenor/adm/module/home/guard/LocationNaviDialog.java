/*
 * Shows a two-choice dialog and reports the tapped choice to the registered LocationNaviInterface,
 * passing true for tv_gaode and false for tv_baidu, then closes itself. Touching outside the
 * dialog closes it with no callback, and without a listener a tap only closes it.
 */
package com.telrenor.adm.module.home.guard;

import android.view.View;
import android.widget.TextView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseDialogFragment;

public class LocationNaviDialog extends BaseDialogFragment {

    private TextView tv_baidu, tv_gaode;

    private LocationNaviInterface locationNaviInterface;

    @Override
    protected void initView(View view) {
        tv_baidu = view.findViewById(R.id.tv_baidu);
        tv_gaode = view.findViewById(R.id.tv_gaode);

        // The callback runs before dismiss, so the host can launch its intent while the dialog is
        // still attached.
        tv_baidu.setOnClickListener(v -> {
            if (locationNaviInterface != null) {
                locationNaviInterface.onConfirm(false);
            }

            dismiss();
        });
        tv_gaode.setOnClickListener(v -> {
            if (locationNaviInterface != null) {
                locationNaviInterface.onConfirm(true);
            }

            dismiss();
        });
    }

    @Override
    protected boolean canceledOnTouchOutside() {
        return true;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_location_navi;
    }

    @Override
    public void dismiss() {
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLocationNaviInterface(LocationNaviInterface locationNaviInterface) {
        this.locationNaviInterface = locationNaviInterface;
    }

    public interface LocationNaviInterface {
        /**
         * isGaode is true for the tv_gaode choice and false for tv_baidu.
         */
        public void onConfirm(boolean isGaode);
    }
}
