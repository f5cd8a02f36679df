/*
 * Shows the campus-life menu as six tappable panels; only the My Campus panel is handled here,
 * opening MyCampusActivity with the school id that the parent pager pushes in through setSchoolId.
 * On every resume the payment, consumption and notice panels are hidden. The id can still be null
 * when the panel is tapped if the parent's equipment lookup has not answered yet.
 */
package com.telrenor.adm.module.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseFragment;
import com.telrenor.adm.spsecurity.PreferManager;
import com.telrenor.adm.utils.AnimUtils;

// 校园生活
public class LifeFragment extends BaseFragment {

    private ConstraintLayout cl_class_circle;
    private ConstraintLayout cl_school_interact;
    private ConstraintLayout cl_my_campus;
    private ConstraintLayout cl_payment_recharge;
    private ConstraintLayout cl_check_consumpte;
    private ConstraintLayout cl_school_notice;

    /**
     * Null until setSchoolId runs; it is passed as-is as the "schoolId" extra, so a tap before it
     * arrives sends no usable id.
     */
    private String schoolId;

    @Override
    public void initView() {
        cl_class_circle = $(R.id.cl_class_circle);
        cl_school_interact = $(R.id.cl_school_interact);
        cl_my_campus = $(R.id.cl_my_campus);
        cl_payment_recharge = $(R.id.cl_payment_recharge);
        cl_check_consumpte = $(R.id.cl_check_consumpte);
        cl_school_notice = $(R.id.cl_school_notice);
        // The fragment itself is the listener for all six panels, so every tap lands in onClick.
        registerOnClickListener(this,cl_class_circle,cl_school_interact,cl_my_campus,
                cl_payment_recharge,cl_check_consumpte,cl_school_notice);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Done in onResume rather than initView so visibility is reapplied each time the page
        // returns to the foreground.
        String userRole = PreferManager.getString("userrole");
        // Both branches currently hide these entries regardless of role
        if ("1".equals(userRole) || "2".equals(userRole)) {
            cl_payment_recharge.setVisibility(View.GONE);
            cl_check_consumpte.setVisibility(View.GONE);
            cl_school_notice.setVisibility(View.GONE);
        }else {
            cl_payment_recharge.setVisibility(View.GONE);
            cl_check_consumpte.setVisibility(View.GONE);
            cl_school_notice.setVisibility(View.GONE);
        }
    }

    public void setSchoolId(String schoolId) {
        this.schoolId=schoolId;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cl_my_campus) {
            Intent intent = new Intent(mContext, MyCampusActivity.class);
            intent.putExtra("schoolId",schoolId);
            AnimUtils.toLeftAnim(mContext,intent);
        }
        // Every click, including My Campus, is also passed on to the base handler.
        super.onClick(view);
    }

    public static LifeFragment newInstance() {
        LifeFragment fragment = new LifeFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_school_life;
    }
}
