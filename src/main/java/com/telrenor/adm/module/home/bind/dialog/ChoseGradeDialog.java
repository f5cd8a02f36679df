/*
 * Shows a tappable list of grades in a dialog and returns the tapped grade to the caller.
 * newInstance puts the list in a static field, and initView hands that field to the adapter. A tap
 * calls the GradeInterface callback, when set, and then closes the dialog. Call newInstance, then
 * setGradeInterface, then show.
 */
package com.telrenor.adm.module.home.bind.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseDialogFragment;
import com.telrenor.adm.module.home.bind.adapter.GradeListAdapter;
import com.telrenor.adm.module.home.bind.model.Grade;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择年级列表
 */
public class ChoseGradeDialog extends BaseDialogFragment {

    //接口
    private GradeInterface gradeInterface;

    private ImageView iv_cancel;
    private TextView tv_title;
    private RecyclerView rv_school;
    private GradeListAdapter gradeListAdapter;

    /**
     * Static and shared by all instances: each one reads the list stored by the most recent
     * newInstance call, or an empty list if none.
     */
    private static List<Grade> gradeList = new ArrayList<>();

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_fragment_chose_school;
    }

    @Override
    protected boolean canceledOnTouchOutside() {
        return true;
    }

    @Override
    protected void initView(View view) {
        iv_cancel = view.findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(v -> {
            dismiss();
        });
        tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText("选择年级");

        rv_school = view.findViewById(R.id.rv_school);
        gradeListAdapter = new GradeListAdapter(getActivity(), gradeList);
        rv_school.setAdapter(gradeListAdapter);
        gradeListAdapter.refreshData(gradeList, false);

        //接口回调
        gradeListAdapter.setOnItemClick((grade) -> {
            // A dialog the system rebuilt has no callback; the tap then only closes it.
            if (gradeInterface != null) gradeInterface.onConfirm(grade);
            dismiss();
        });
    }

    /**
     * Keeps the list in the static field instead of fragment arguments; the new dialog reads it
     * only once its view is created.
     */
    public static ChoseGradeDialog newInstance(List<Grade> list) {
        ChoseGradeDialog choseGradeDialog = new ChoseGradeDialog();
        gradeList = list;
        return choseGradeDialog;
    }

    /**
     * Every close, from the cancel icon or an item tap, goes through dismissAllowingStateLoss, so
     * closing after the host has saved state does not throw; other exceptions are printed and
     * swallowed.
     */
    @Override
    public void dismiss() {
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public interface GradeInterface {
        void onConfirm(Grade grade);
    }


    public void setGradeInterface(GradeInterface gradeInterface) {
        this.gradeInterface = gradeInterface;
    }
}
