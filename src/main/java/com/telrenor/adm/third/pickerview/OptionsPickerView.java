/*
 * setPicker stores up to three nested lists and fills the first wheel. fillSecond then refills the
 * second wheel from the first wheel's index, and fillThird refills the third from both indexes.
 * The first two wheels' change listeners rerun that cascade, so the lower wheels always show the
 * children of the current choice. Confirm reports the three wheel indexes, not the items.
 */
package com.telrenor.adm.third.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.telrenor.adm.third.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * A bottom dialog with up to three linked wheels (platform NumberPickers): the second lists the
 * children of the first's choice, the third those of the second's.
 */
public class OptionsPickerView<T> extends BasePickerView {
    /**
     * The three lists share indexes. items2.get(i) holds the children of items1's item i, and
     * items3.get(i).get(j) holds the children of items2.get(i)'s item j.
     */
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private OnOptionsSelectListener optionsSelectListener;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public OptionsPickerView(Context context) {
        this(context, null);
    }

    public OptionsPickerView(Context context, ViewGroup parentView) {
        super(context);
        // Changing the first wheel refills the second and third and resets both to index 0.
        // Changing the second refills only the third.
        wheels[0].setOnValueChangedListener((picker, oldVal, newVal) -> fillSecond());
        wheels[1].setOnValueChangedListener((picker, oldVal, newVal) -> fillThird());
    }

    @Override
    void onConfirm() {
        if (optionsSelectListener != null) {
            // A hidden wheel still reports its value, which is 0 because it holds a single blank
            // entry.
            optionsSelectListener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue());
        }
    }

    public void setPicker(List<T> items) {
        setPicker(items, null, null, false);
    }

    public void setPicker(List<T> items1, List<List<T>> items2, List<List<List<T>>> items3, boolean linkage) {
        this.items1 = items1;
        this.items2 = items2;
        this.items3 = items3;
        fill(wheels[0], items1);
        // A null level hides its wheel. fillSecond still fills it with one blank entry.
        wheels[1].setVisibility(items2 == null ? View.GONE : View.VISIBLE);
        wheels[2].setVisibility(items3 == null ? View.GONE : View.VISIBLE);
        fillSecond();
    }

    /**
     * The order matters, because fillSecond resets the second wheel to 0. Its value can only be
     * set after that refill, and the third wheel ends at index 0.
     */
    public void setSelectOptions(int option1, int option2) {
        wheels[0].setValue(option1);
        fillSecond();
        wheels[1].setValue(option2);
        fillThird();
    }

    public void setCyclic(boolean cyclic) {
        setCyclic(cyclic, cyclic, cyclic);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wheels[0].setWrapSelectorWheel(cyclic1);
        wheels[1].setWrapSelectorWheel(cyclic2);
        wheels[2].setWrapSelectorWheel(cyclic3);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.optionsSelectListener = listener;
    }

    private void fillSecond() {
        int option1 = wheels[0].getValue();
        // An index past items2's end, or a null items2, gives an empty wheel rather than an
        // exception.
        fill(wheels[1], items2 == null || option1 >= items2.size() ? null : items2.get(option1));
        fillThird();
    }

    private void fillThird() {
        int option1 = wheels[0].getValue();
        int option2 = wheels[1].getValue();
        List<T> third = null;
        // Both indexes are checked against items3's sizes. For example, option1 = 1 with items3 of
        // size 1 leaves the third wheel blank.
        if (items3 != null && option1 < items3.size() && option2 < items3.get(option1).size()) {
            third = items3.get(option1).get(option2);
        }
        fill(wheels[2], third);
    }

    private void fill(NumberPicker wheel, List<T> items) {
        String[] texts;
        // An empty or null list becomes one blank label, so the range 0..0 stays valid.
        if (items == null || items.isEmpty()) {
            texts = new String[]{""};
        } else {
            texts = new String[items.size()];
            for (int i = 0; i < texts.length; i++) {
                T item = items.get(i);
                // IPickerViewData items supply their own label, and any other item uses
                // String.valueOf.
                texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
            }
        }
        // The old labels are cleared before the range changes, so NumberPicker never indexes a
        // shorter old label array with the new range. For example, with three labels the range
        // becomes 0..2.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(0);
    }
}
