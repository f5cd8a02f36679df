/*
 * Shows a centered dialog that can't be cancelled, telling the user system location is off and
 * offering to open the location settings screen. Both buttons dismiss it and report the choice
 * through LocationTipsDialogCallBack; confirming also launches the system settings activity.
 */
package com.telrenor.adm.location;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseDialogFragment;
import com.telrenor.adm.utils.ResourceUtils;

public class LocationGpsTipsDialog extends BaseDialogFragment {
    /**
     * Optional; choices are dropped when no callback was set.
     */
    private LocationTipsDialogCallBack callBack;

    public interface LocationTipsDialogCallBack {
        void onConfirmResult(boolean confirm);
    }

    public void setLocationTipsDialogCallBack(LocationTipsDialogCallBack tipsTestDialogCallBack) {
        this.callBack = tipsTestDialogCallBack;
    }

    public static LocationGpsTipsDialog newInstance() {
        return new LocationGpsTipsDialog();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_location;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected boolean cancelable() {
        // Reported to the base dialog as not cancelable, which leaves the two buttons as the way
        // out.
        return false;
    }

    @Override
    protected void initView(View view) {
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvSure = view.findViewById(R.id.tv_sure);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);

        tvContent.setText(ResourceUtils.getString(R.string.str_location_gps_tips));

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the callback, so the callback sees the dialog already
                // closing.
                dismissDialog();
                callBackResult(false);
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                callBackResult(true);
                // getActivity() can be null once the fragment is detached, and then the settings
                // screen is not opened.
                Activity context = getActivity();
                if (context != null) {
                    context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            }
        });
    }

    private void callBackResult(boolean permission) {
        if (callBack != null) {
            callBack.onConfirmResult(permission);
        }
    }

    public void dismissDialog() {
        try {
            // dismissAllowingStateLoss avoids the failure a plain dismiss has after state is
            // saved, and any remaining exception is ignored so a button tap doesn't crash.
            dismissAllowingStateLoss();
        } catch (Exception e) {

        }
    }
}
