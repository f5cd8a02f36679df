/*
 * The constructor sets wheel ranges by Type: year, month and day for a date, or hour and minute
 * with the third wheel hidden for a time. setTime copies a Date into the wheels. On confirm,
 * getTime rebuilds a Date from the wheel values and passes it to the listener.
 */
package com.telrenor.adm.third.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A bottom dialog that picks a date (year, month, day) or a time (hours, minutes) on platform
 * NumberPickers.
 */
public class TimePickerView extends BasePickerView {
    private final Type type;
    private OnTimeSelectListener timeSelectListener;

    public enum Type {
        YEAR_MONTH_DAY, HOURS_MINS
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    public TimePickerView(Context context, Type type) {
        super(context);
        this.type = type;
        if (type == Type.YEAR_MONTH_DAY) {
            // The year is limited to 1950..2100.
            range(wheels[0], 1950, 2100);
            range(wheels[1], 1, 12);
            // Days always run 1..31 whatever the month. getTime clamps an impossible day.
            range(wheels[2], 1, 31);
        } else {
            range(wheels[0], 0, 23);
            range(wheels[1], 0, 59);
            // In time mode the third wheel is hidden and its value is never read.
            wheels[2].setVisibility(View.GONE);
        }
    }

    @Override
    void onConfirm() {
        if (timeSelectListener != null) timeSelectListener.onTimeSelect(getTime());
    }

    private static void range(NumberPicker wheel, int min, int max) {
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        // Values show with two digits, for example 5 as "05".
        wheel.setFormatter(value -> String.format("%02d", value));
    }

    private Date getTime() {
        Calendar calendar = Calendar.getInstance();
        // clear resets all fields, so in time mode only the hour and minute carry meaning and the
        // seconds are zero.
        calendar.clear();
        if (type == Type.YEAR_MONTH_DAY) {
            // Calendar months are zero-based, hence the minus one. The day is first set to 1 so
            // getActualMaximum measures the chosen month.
            calendar.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1);
            // For example, month 2 and day 31 in a year whose February has 28 days gives day 28.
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
            // The wheel shows months as 1..12, so one is added to Calendar's zero-based month.
            wheels[1].setValue(calendar.get(Calendar.MONTH) + 1);
            wheels[2].setValue(calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            wheels[0].setValue(calendar.get(Calendar.HOUR_OF_DAY));
            wheels[1].setValue(calendar.get(Calendar.MINUTE));
        }
    }

    public void setCyclic(boolean cyclic) {
        // This loops over all three wheels, the hidden one included.
        for (NumberPicker wheel : wheels) wheel.setWrapSelectorWheel(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.timeSelectListener = listener;
    }

}
