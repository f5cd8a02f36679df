package com.telrenor.adm.dialog;

import android.view.View;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseDialogFragment;

/**
 * Offers the album or the camera for a new picture.
 */
public class TakePhotoDialog extends BaseDialogFragment {
    private OnClickChooseListener onClickChooseListener;

    public interface OnClickChooseListener {
        void onChooseImg();

        void onTakePhoto();
    }

    public void setOnClickChooseListener(OnClickChooseListener onClickChooseListener) {
        this.onClickChooseListener = onClickChooseListener;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_take_photo;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.tv_album).setOnClickListener(this);
        view.findViewById(R.id.tv_camera).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (onClickChooseListener == null) return;
        if (v.getId() == R.id.tv_album) {
            onClickChooseListener.onChooseImg();
        } else if (v.getId() == R.id.tv_camera) {
            onClickChooseListener.onTakePhoto();
        }
    }
}
