/*
 * The constructor inflates the picker layout into a full-width dialog at the bottom of the screen.
 * It finds the title and three wheels and wires cancel and confirm. Subclasses fill or hide the
 * wheels, and implement onConfirm to read their values. The dismiss listener is forwarded for
 * every way the dialog closes.
 */
package com.telrenor.adm.third.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.telrenor.adm.R;
import com.telrenor.adm.third.pickerview.listener.OnDismissListener;

/**
 * A bottom dialog with a title, cancel and confirm, and up to three platform NumberPicker wheels.
 */
abstract class BasePickerView {
    /**
     * Package-visible so subclasses can reach the dialog.
     */
    final Dialog dialog;
    /**
     * Always three slots. A subclass that needs fewer hides the extra wheels but still holds them.
     */
    final NumberPicker[] wheels = new NumberPicker[3];
    private final TextView tvTitle;
    private OnDismissListener onDismissListener;

    BasePickerView(Context context) {
        dialog = new Dialog(context, R.style.dialog_style);
        dialog.setContentView(R.layout.dialog_picker);
        // The window is sized after setContentView, so the content spans the full width and wraps
        // its height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        tvTitle = dialog.findViewById(R.id.tv_title);
        wheels[0] = dialog.findViewById(R.id.picker_1);
        wheels[1] = dialog.findViewById(R.id.picker_2);
        wheels[2] = dialog.findViewById(R.id.picker_3);
        // Cancel only dismisses, so onConfirm never runs.
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            // Confirm closes the dialog and then asks the subclass to report the wheel values.
            dialog.dismiss();
            onConfirm();
        });
        // Dismissal by cancel, confirm, outside touch or back all reach the listener, which
        // receives this picker.
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) onDismissListener.onDismiss(this);
        });
    }

    /**
     * The user confirmed the wheels' values.
     */
    abstract void onConfirm();

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setCancelable(boolean cancelable) {
        // This controls only outside touches. The back key still closes the dialog.
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void show() {
        dialog.show();
    }
}
