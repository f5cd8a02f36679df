/*
 * Binds pop-up wheel pickers to ordinary views, so that tapping a view opens a list, date, time or
 * city chooser. The choice comes back through one of two listener interfaces. Each init method
 * builds one picker and wires its selection and dismiss callbacks. It then replaces the view's
 * click listener with one that shows the picker, turns the optional arrow view up and hides the
 * soft keyboard; dismissing turns the arrow back down. The flag given at init is echoed back as
 * selectTarget, so one listener can serve many fields.
 */
package com.telrenor.adm.third.pickerview;

import android.view.View;
import android.view.ViewGroup;

import com.telrenor.adm.third.pickerview.listener.OnDismissListener;
import com.telrenor.adm.third.pickerview.model.City;
import com.telrenor.adm.third.pickerview.model.KeyValueObj;
import com.telrenor.adm.utils.AnimUtils;
import com.telrenor.adm.utils.AppUtils;
import com.telrenor.adm.utils.StringUtils;
import com.telrenor.adm.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PickerViewHelper {
    /**
     * Passed to the OptionsPickerView constructor only in initPickerViewId, so it must be set
     * before that call to affect the picker built there. The dismiss callback of those pickers
     * reads it again when the picker closes, to decide whether to hide the keyboard.
     */
    private ViewGroup parentView;

    public void setParentView(ViewGroup parentView) {
        this.parentView = parentView;
    }

    public interface OnPickerSelectListener {
        /**
         * selectTarget is the flag handed to the init method, so one listener attached to several
         * views can tell which field was picked. result is the chosen text, or a formatted date or
         * time string.
         */
        void onPickerSelect(int selectTarget, String result);
    }

    public interface OnPickerIdSelectListener {
        /**
         * Used by the key/value and city pickers. resultId carries the key or the dash-joined ids,
         * and result carries the matching display text.
         */
        void onPickerSelect(int selectTarget, String resultId, String result);
    }

    /**
     * Only one listener of each kind is held. The callbacks read these fields when a choice is
     * made, so a later set call also redirects pickers this helper already built.
     */
    private OnPickerSelectListener mPickerSelectListener;
    private OnPickerIdSelectListener mPickerIdSelectListener;

    public void setOnPickerSelectListener(OnPickerSelectListener pickerSelectListener) {
        mPickerSelectListener = pickerSelectListener;
    }

    public void setOnPickerIdSelectListener(OnPickerIdSelectListener pickerIdSelectListener) {
        mPickerIdSelectListener = pickerIdSelectListener;
    }

    /**
     * Builds a single-column, non-cyclic picker over plain strings and reports the string at the
     * chosen index through mPickerSelectListener.
     */
    public void initPickerView(final View view, final View arrowView, final int flag, final ArrayList<String> listData, String title) {
        // With no data the view's click listener is left untouched, so tapping the view does
        // nothing new.
        if (listData == null || listData.size() == 0){
            return;
        }
        final OptionsPickerView pvOptions = new OptionsPickerView<String>(view.getContext());
        pvOptions.setPicker(listData);
        pvOptions.setTitle(title);
        pvOptions.setCyclic(false);
        pvOptions.setCancelable(true);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                if (mPickerSelectListener != null) {
                    // option1 is the index into the wheel built from listData, so it maps straight
                    // back to the same list. The other two options are not read with one column.
                    mPickerSelectListener.onPickerSelect(flag, listData.get(option1));
                }
            }
        });
        pvOptions.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                if (arrowView != null) {
                    AnimUtils.arrowDownAnim(arrowView);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvOptions.show();
                if (arrowView != null) {
                    AnimUtils.arrowUpAnim(arrowView);
                }
                AppUtils.hideSoftKeyboard(view);
            }
        });
    }

    /**
     * Same as the six-argument form with bShowNow false, so the picker opens only on tap.
     */
    public void initPickerViewId(final View view, final View arrowView, final int flag, final ArrayList<KeyValueObj> listData, final String title) {
        initPickerViewId(view, arrowView, flag, listData, title, false);
    }

    /**
     * Shows each KeyValueObj's value on the wheel and reports both the key and the value of the
     * chosen entry through mPickerIdSelectListener.
     */
    public void initPickerViewId(final View view, final View arrowView, final int flag, final ArrayList<KeyValueObj> listData, final String title, boolean bShowNow) {
        if (listData == null || listData.size() == 0){
            return;
        }
        final OptionsPickerView pvOptions = new OptionsPickerView<>(view.getContext(), parentView);
        List<String> datas = new ArrayList<>();
        // datas is filled in listData order, so the wheel index option1 picks the matching
        // KeyValueObj. For example, entries (k1,"Red") and (k2,"Blue") give the wheel
        // ["Red","Blue"], and option1 = 1 reports k2 and "Blue".
        for (int i = 0; i < listData.size(); i++){
            datas.add(listData.get(i).value);
        }
        pvOptions.setPicker(datas);
        pvOptions.setTitle(title);
        pvOptions.setCyclic(false);
        pvOptions.setCancelable(true);
        pvOptions.setOnoptionsSelectListener((option1, option2, option3) -> {
            if (mPickerIdSelectListener != null) {
                mPickerIdSelectListener.onPickerSelect(flag, listData.get(option1).key, listData.get(option1).value);
            }
        });
        pvOptions.setOnDismissListener(o -> {
            // The keyboard is hidden again on dismiss only when parentView is non-null at the
            // moment the picker closes.
            if (parentView != null) {
                AppUtils.hideSoftKeyboard(view);
            }
            if (arrowView != null) {
                AnimUtils.arrowDownAnim(arrowView);
            }
        });
        view.setOnClickListener(v -> showPickerView(view, arrowView, pvOptions));
        // With bShowNow true the picker opens at once, after the click listener is wired, so later
        // taps reopen the same instance.
        if(bShowNow) {
            showPickerView(view, arrowView, pvOptions);
        }
    }

    /**
     * Shared by the click listener and the bShowNow path, so both open the picker, raise the arrow
     * and hide the keyboard in the same order.
     */
    private void showPickerView(View view, View arrowView, OptionsPickerView<KeyValueObj> pvOptions){
        if(pvOptions != null){
            pvOptions.show();
        }
        if (arrowView != null) {
            AnimUtils.arrowUpAnim(arrowView);
        }
        AppUtils.hideSoftKeyboard(view);
    }

    /**
     * Year-month-day picker whose choice is formatted by TimeUtils.getDate2String and sent through
     * mPickerSelectListener. The picker is returned so the caller can adjust it further, for
     * example its preset time.
     */
    public TimePickerView initDateChooseView(final View view, final View arrowView, final int flag, String title){
        final TimePickerView timePickerView = new TimePickerView(view.getContext(), TimePickerView.Type.YEAR_MONTH_DAY);
        timePickerView.setTitle(title);
        // The preset is the moment this method runs, not the moment the view is tapped.
        timePickerView.setTime(new Date());
        timePickerView.setCyclic(false);
        timePickerView.setCancelable(true);
        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                if (mPickerSelectListener != null) {
                    mPickerSelectListener.onPickerSelect(flag, TimeUtils.getDate2String(date));
                }
            }
        });
        timePickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                if (arrowView != null) {
                    AnimUtils.arrowDownAnim(arrowView);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerView.show();
                if (arrowView != null) {
                    AnimUtils.arrowUpAnim(arrowView);
                }
                AppUtils.hideSoftKeyboard(view);
            }
        });
        return timePickerView;
    }

    /**
     * Same wiring as initDateChooseView, but with an hours-and-minutes wheel and the result
     * formatted by TimeUtils.getHourString.
     */
    public TimePickerView initTimeChooseView(final View view, final View arrowView, final int flag, String title){
        final TimePickerView timePickerView = new TimePickerView(view.getContext(), TimePickerView.Type.HOURS_MINS);
        timePickerView.setTitle(title);
        timePickerView.setTime(new Date());
        timePickerView.setCyclic(false);
        timePickerView.setCancelable(true);
        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                if (mPickerSelectListener != null) {
                    mPickerSelectListener.onPickerSelect(flag, TimeUtils.getHourString(date));
                }
            }
        });
        timePickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                if (arrowView != null) {
                    AnimUtils.arrowDownAnim(arrowView);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerView.show();
                if (arrowView != null) {
                    AnimUtils.arrowUpAnim(arrowView);
                }
                AppUtils.hideSoftKeyboard(view);
            }
        });
        return timePickerView;
    }

    /**
     * 初始化城市选择 (三级联动)
     */
    public void initAddressChooseViewId(final View view, final View arrowView, final int flag, final List<City> oneCitys, final List<List<City>> twoCitys, final List<List<List<City>>> threeCitys) {
        // Without a view there is nothing to read a context from or attach a click listener to, so
        // nothing is built.
        if(view == null) return;
        final OptionsPickerView optionsPickerView = new OptionsPickerView<>(view.getContext());
        // Each level is indexed by the choice above it. twoCitys.get(i) holds the children of
        // oneCitys.get(i), and threeCitys.get(i).get(j) holds the children of
        // twoCitys.get(i).get(j).
        optionsPickerView.setPicker(oneCitys, twoCitys, threeCitys, true);
        // Opens on the first first-level entry and its first child.
        optionsPickerView.setSelectOptions(0, 0);
        optionsPickerView.setTitle("选择城市");
        optionsPickerView.setCyclic(false, false, false);
        optionsPickerView.setCancelable(true);
        optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                if (mPickerIdSelectListener != null) {
                    String oneId = "", twoId = "", threeId = "";
                    String oneValue = "", twoValue = "", threeValue = "";
                    // A level is read only when its list at the chosen parent is non-empty, so a
                    // first-level entry with no children yields just its own id and name.
                    if (oneCitys.size() > 0) {
                        oneId = oneCitys.get(options1).getCityId();
                        oneValue = oneCitys.get(options1).getCityName();
                    }
                    if (twoCitys.size() > 0 && twoCitys.get(options1).size() > 0) {
                        twoId = twoCitys.get(options1).get(option2).getCityId();
                        twoValue = twoCitys.get(options1).get(option2).getCityName();
                    }
                    if (threeCitys.size() > 0 && threeCitys.get(options1).size() > 0 && threeCitys.get(options1).get(option2).size() > 0) {
                        threeId = threeCitys.get(options1).get(option2).get(options3).getCityId();
                        threeValue = threeCitys.get(options1).get(option2).get(options3).getCityName();
                    }

                    // Levels whose id or name stayed empty are dropped from the join together with
                    // their dash. For example, ids "11", "1101" and "" give "11-1101", and names
                    // "A", "B" and "" give "A-B".
                    mPickerIdSelectListener.onPickerSelect(flag, oneId + (StringUtils.isEmpty(twoId) ? "" : ("-" + twoId)) + (StringUtils.isEmpty(threeId) ? "" : ("-" + threeId)),
                            oneValue + (StringUtils.isEmpty(twoValue) ? "" : ("-" + twoValue)) + (StringUtils.isEmpty(threeValue) ? "" : ("-" + threeValue)));
                }
            }
        });
        optionsPickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                if (arrowView != null) {
                    AnimUtils.arrowDownAnim(arrowView);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsPickerView.show();
                if (arrowView != null) {
                    AnimUtils.arrowUpAnim(arrowView);
                }
                AppUtils.hideSoftKeyboard(view);
            }
        });
    }

    /**
     * 初始化城市选择 (只显示前两级)
     */
    public void initAddressChooseViewId_NoCountyLevelCities(final View view, final View arrowView, final int flag, final List<City> oneCitys, final List<List<City>> twoCitys, final List<List<List<City>>> threeCitys) {
        if(view == null) return;
        final OptionsPickerView optionsPickerView = new OptionsPickerView<>(view.getContext());
        // Passing null instead of threeCitys leaves only the first two levels on the wheels.
        optionsPickerView.setPicker(oneCitys, twoCitys, null, true);
        optionsPickerView.setSelectOptions(0, 0);
        optionsPickerView.setTitle("选择城市");
        optionsPickerView.setCyclic(false, false, false);
        optionsPickerView.setCancelable(true);
        optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                if (mPickerIdSelectListener != null) {
                    String oneId = "", twoId = "", threeId = "";
                    String oneValue = "", twoValue = "", threeValue = "";
                    // The result is built the same way as in the three-level method, joining the
                    // non-empty parts with dashes.
                    if (oneCitys.size() > 0) {
                        oneId = oneCitys.get(options1).getCityId();
                        oneValue = oneCitys.get(options1).getCityName();
                    }
                    if (twoCitys.size() > 0 && twoCitys.get(options1).size() > 0) {
                        twoId = twoCitys.get(options1).get(option2).getCityId();
                        twoValue = twoCitys.get(options1).get(option2).getCityName();
                    }
                    if (threeCitys.size() > 0 && threeCitys.get(options1).size() > 0 && threeCitys.get(options1).get(option2).size() > 0) {
                        threeId = threeCitys.get(options1).get(option2).get(options3).getCityId();
                        threeValue = threeCitys.get(options1).get(option2).get(options3).getCityName();
                    }

                    mPickerIdSelectListener.onPickerSelect(flag, oneId + (StringUtils.isEmpty(twoId) ? "" : ("-" + twoId)) + (StringUtils.isEmpty(threeId) ? "" : ("-" + threeId)),
                            oneValue + (StringUtils.isEmpty(twoValue) ? "" : ("-" + twoValue)) + (StringUtils.isEmpty(threeValue) ? "" : ("-" + threeValue)));
                }
            }
        });
        optionsPickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                if (arrowView != null) {
                    AnimUtils.arrowDownAnim(arrowView);
                }
            }
        });
        // As in the other pickers, each tap reuses the one picker instance built above rather than
        // creating a new one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsPickerView.show();
                if (arrowView != null) {
                    AnimUtils.arrowUpAnim(arrowView);
                }
                AppUtils.hideSoftKeyboard(view);
            }
        });
    }
}
