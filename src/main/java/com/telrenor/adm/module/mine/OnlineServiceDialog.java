/*
 * Shows a centered customer-service dialog with an image loaded from a path and the phone number
 * after the 在线客服 label, closed by its close icon.
 */
package com.telrenor.adm.module.mine;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseDialogFragment;
import com.telrenor.adm.utils.ImageLoader;

public class OnlineServiceDialog extends BaseDialogFragment {

    private ImageView iv_code;
    private TextView tv_phone;

    /**
     * Static, so shared by every instance: newInstance writes them, and initView reads whatever
     * the latest call left.
     */
    private static String imagePath;
    private static String userPhone;

    public static OnlineServiceDialog newInstance(String path, String phone) {
        OnlineServiceDialog dialog = new OnlineServiceDialog();
        imagePath = path;
        userPhone = phone;
        return dialog;
    }

    @Override
    protected void initView(View view) {
        ImageView imageView = view.findViewById(R.id.iv_close);
        imageView.setOnClickListener(v -> {
            dismiss();
        });

        iv_code = view.findViewById(R.id.iv_code);
        tv_phone = view.findViewById(R.id.tv_phone);

        ImageLoader.getInstance().loadImage(getActivity(), iv_code, imagePath);
        tv_phone.setText("在线客服：" + userPhone);
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_online_service;
    }

    /**
     * Closing goes through dismissAllowingStateLoss, and any exception it throws is printed
     * instead of propagating from the close tap.
     */
    @Override
    public void dismiss() {
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
