/*
 * Renders a list of Grade items where at most one is meant to be chosen, drawing the selected or
 * unselected icon and text color from each item's isChoose flag. A tap on an unselected row
 * selects it in place, tells the OnGradeClick listener, then clears the earlier choice through
 * mLastCheckoutPosition and notifyItemChanged. The position field is written both when a chosen
 * row is bound and when a row is tapped, and it links the two paths.
 */
package com.telrenor.adm.module.study.work;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseViewHolder;
import com.telrenor.adm.base.MultiRecyclerAdapter;
import com.telrenor.adm.module.home.bind.model.Grade;

import java.util.List;

public class GradeListAdapter extends MultiRecyclerAdapter<Grade, GradeListAdapter.ViewHolder> {

    private OnGradeClick onGradeClick;
    /**
     * Holds -1 until a chosen row has been bound or a row has been tapped.
     */
    private int mLastCheckoutPosition = -1;

    public GradeListAdapter(Context context, List<Grade> gradeList) {
        super(context, gradeList);
    }

    @Override
    public ViewHolder getHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.activity_choose_grade_item, parent, false));
    }

    @Override
    public void fillData(final ViewHolder viewHolder, final int position) {
        final Grade gradeModel = list.get(position);
        viewHolder.tv_grade.setText(gradeModel.name);
        viewHolder.cl_item.setSelected(gradeModel.isChoose);
        // Recording the position here lets a Grade that arrives already chosen be deselected later
        // by tapping another row.
        if (gradeModel.isChoose) {
            mLastCheckoutPosition = position;
            viewHolder.iv_chose.setImageResource(R.drawable.chose_selected);
            viewHolder.tv_grade.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
        } else {
            viewHolder.iv_chose.setImageResource(R.drawable.chose_unselected);
            viewHolder.tv_grade.setTextColor(ContextCompat.getColor(mContext, R.color.text_deep));
        }

        viewHolder.cl_item.setOnClickListener(v -> {
            // Repeated taps on the selected row are ignored; only a change of choice runs the
            // update.
            if (!viewHolder.cl_item.isSelected()) {
                viewHolder.cl_item.setSelected(true);
                viewHolder.iv_chose.setImageResource(R.drawable.chose_selected);
                viewHolder.tv_grade.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
                gradeModel.isChoose = true;
                if (onGradeClick != null) {
                    onGradeClick.onItemClick(gradeModel);
                }
                // Example: if row 0 was chosen and row 3 is tapped, list item 0 gets isChoose
                // false and row 0 is rebound with the unselected icon and text_deep color.
                if (mLastCheckoutPosition != -1 && mLastCheckoutPosition != position) {
                    list.get(mLastCheckoutPosition).isChoose = false;
                    notifyItemChanged(mLastCheckoutPosition);
                }

                // Stored after the old row is cleared, so the comparison above still sees the
                // previous position.
                mLastCheckoutPosition = position;
            }
        });
    }

    public class ViewHolder extends BaseViewHolder {

        ConstraintLayout cl_item;
        ImageView iv_chose;
        TextView tv_grade;

        public ViewHolder(final View itemView) {
            super(itemView);
            cl_item = itemView.findViewById(R.id.cl_item);
            iv_chose = itemView.findViewById(R.id.iv_chose);
            tv_grade = itemView.findViewById(R.id.tv_grade);
        }

    }

    public void setOnGradeClick(OnGradeClick onGradeClick) {
        this.onGradeClick = onGradeClick;
    }

    /**
     * The listener receives the newly chosen Grade with isChoose already true.
     */
    public interface OnGradeClick {
        void onItemClick(Grade gradeModel);
    }

}
