/*
 * Shows a tappable list of classes in a dialog and hands the tapped class back to the caller.
 * newInstance stores the list in a static field, and initView later gives that field to the
 * adapter. A tap calls the ClassInterface callback, if one is set, and then closes the dialog.
 * Callers should call newInstance, then setClassInterface, then show.
 */
package com.telrenor.adm.module.home.bind.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseDialogFragment;
import com.telrenor.adm.module.home.bind.adapter.ClassListAdapter;
import com.telrenor.adm.module.home.bind.model.Classes;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择班级列表
 */
public class ChoseClassesDialog extends BaseDialogFragment {

    //接口
    private ClassInterface classInterface;

    private ImageView iv_cancel;
    private TextView tv_title;
    private RecyclerView rv_school;
    private ClassListAdapter classListAdapter;

    /**
     * Static, so every instance reads the list from the latest newInstance call, or this empty
     * list if none was made.
     */
    private static List<Classes> classesList = new ArrayList<>();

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
        tv_title.setText("选择班级");

        rv_school = view.findViewById(R.id.rv_school);
        classListAdapter = new ClassListAdapter(getActivity(), classesList);
        rv_school.setAdapter(classListAdapter);
        classListAdapter.refreshData(classesList, false);

        //接口回调
        classListAdapter.setOnItemClick((classes) -> {
            // A dialog the system rebuilt has no callback; the tap then only closes it.
            if (classInterface != null) classInterface.onConfirm(classes);
            dismiss();
        });
    }

    /**
     * Keeps the list in the shared static field, not in fragment arguments; the returned dialog
     * reads it only when its view is built.
     */
    public static ChoseClassesDialog newInstance(List<Classes> list) {
        ChoseClassesDialog choseClassesDialog = new ChoseClassesDialog();
        classesList = list;
        return choseClassesDialog;
    }

    /**
     * Every close, from the cancel icon or an item tap, goes through dismissAllowingStateLoss, so
     * closing after the host saved its state does not throw; other exceptions are printed and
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



    public interface ClassInterface {
        void onConfirm(Classes Class);
    }


    public void setClassInterface(ClassInterface classInterface) {
        this.classInterface = classInterface;
    }
}
