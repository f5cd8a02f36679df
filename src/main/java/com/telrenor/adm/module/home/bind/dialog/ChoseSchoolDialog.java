/*
 * Shows a tappable list of schools in a dialog and passes the tapped school back to the caller.
 * newInstance saves the list in a static field, and initView binds that field to the adapter. A
 * tap calls the SchoolInterface callback, if set, and then closes the dialog. Callers should call
 * newInstance, then setSchoolInterface, then show.
 */
package com.telrenor.adm.module.home.bind.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseDialogFragment;
import com.telrenor.adm.module.home.bind.adapter.SchoolListAdapter;
import com.telrenor.adm.module.home.bind.model.School;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择学校列表
 */
public class ChoseSchoolDialog extends BaseDialogFragment {

    //接口
    private SchoolInterface schoolInterface;

    private ImageView iv_cancel;
    private TextView tv_title;
    private RecyclerView rv_school;
    private SchoolListAdapter schoolAdapter;

    /**
     * Static, so all instances share it; each one shows the list from the latest newInstance call,
     * or this empty list before any call.
     */
    private static List<School> schoolList = new ArrayList<>();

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
        tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText("选择学校");

        iv_cancel = view.findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(v -> {
            dismiss();
        });

        rv_school = view.findViewById(R.id.rv_school);
        schoolAdapter = new SchoolListAdapter(getActivity(), schoolList);
        rv_school.setAdapter(schoolAdapter);
        schoolAdapter.refreshData(schoolList, false);

        //接口回调
        schoolAdapter.setOnItemClick((school) -> {
            // A dialog the system rebuilt has no callback; the tap then only closes it.
            if (schoolInterface != null) schoolInterface.onConfirm(school);
            dismiss();
        });
    }

    /**
     * Puts the list in the shared static field rather than fragment arguments; the returned dialog
     * reads it only when its view is built.
     */
    public static ChoseSchoolDialog newInstance(List<School> list) {
        ChoseSchoolDialog choseSchoolDialog = new ChoseSchoolDialog();
        schoolList = list;
        return choseSchoolDialog;
    }

    /**
     * Every close, whether from the cancel icon or an item tap, uses dismissAllowingStateLoss, so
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



    public interface SchoolInterface {
        void onConfirm(School s);
    }


    public void setSchoolInterface(SchoolInterface schoolInterface) {
        this.schoolInterface = schoolInterface;
    }
}
