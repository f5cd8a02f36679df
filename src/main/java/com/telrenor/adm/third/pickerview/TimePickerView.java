package com.telrenor.adm.third.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.telrenor.adm.R;
import com.telrenor.adm.third.pickerview.listener.OnDismissListener;

import java.util.Calendar;
import java.util.Date;

/**
 * A bottom dialog that picks a date (year, month, day) or a time (hours, minutes) on platform
 * NumberPickers.
 */
public class TimePickerView {
    private final Type type;
    private final Dialog dialog;
    private final TextView tvTitle;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private OnTimeSelectListener timeSelectListener;
    private OnDismissListener onDismissListener;

    public enum Type {
        YEAR_MONTH_DAY, HOURS_MINS
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    public TimePickerView(Context context, Type type) {
        this.type = type;
        dialog = new Dialog(context, R.style.dialog_style);
        dialog.setContentView(R.layout.dialog_picker);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        tvTitle = dialog.findViewById(R.id.tv_title);
        wheels[0] = dialog.findViewById(R.id.picker_1);
        wheels[1] = dialog.findViewById(R.id.picker_2);
        wheels[2] = dialog.findViewById(R.id.picker_3);
        if (type == Type.YEAR_MONTH_DAY) {
            range(wheels[0], 1950, 2100);
            range(wheels[1], 1, 12);
            range(wheels[2], 1, 31);
        } else {
            range(wheels[0], 0, 23);
            range(wheels[1], 0, 59);
            wheels[2].setVisibility(View.GONE);
        }
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            dialog.dismiss();
            if (timeSelectListener != null) timeSelectListener.onTimeSelect(getTime());
        });
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) onDismissListener.onDismiss(this);
        });
    }

    private static void range(NumberPicker wheel, int min, int max) {
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setFormatter(value -> String.format("%02d", value));
    }

    private Date getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        if (type == Type.YEAR_MONTH_DAY) {
            calendar.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1);
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(wheels[2].getValue(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, wheels[0].getValue());
            calendar.set(Calendar.MINUTE, wheels[1].getValue());
        }
        return calendar.getTime();
    }

    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if (type == Type.YEAR_MONTH_DAY) {
            wheels[0].setValue(calendar.get(Calendar.YEAR));
            wheels[1].setValue(calendar.get(Calendar.MONTH) + 1);
            wheels[2].setValue(calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            wheels[0].setValue(calendar.get(Calendar.HOUR_OF_DAY));
            wheels[1].setValue(calendar.get(Calendar.MINUTE));
        }
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setCyclic(boolean cyclic) {
        for (NumberPicker wheel : wheels) wheel.setWrapSelectorWheel(cyclic);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.timeSelectListener = listener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void show() {
        dialog.show();
    }
}
