/*
 * Shows a list of Classes items as a single-choice list, where each row's icon and text color come
 * from the item's isChoose flag. fillData binds each row and attaches a click handler. The handler
 * marks the tapped item chosen, reports it to the OnGradeClick listener if one is set, clears the
 * flag on the previously chosen item and asks the adapter to redraw that row.
 * mLastCheckoutPosition is the state shared between binding and clicks, so the old choice is found
 * without scanning the list.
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
import com.telrenor.adm.module.home.bind.model.Classes;

import java.util.List;

public class ClassesListAdapter extends MultiRecyclerAdapter<Classes, ClassesListAdapter.ViewHolder> {

    private OnGradeClick onGradeClick;
    /**
     * Position of the item last marked chosen, or -1 while none is known; both binding and clicks
     * write it.
     */
    private int mLastCheckoutPosition = -1;

    public ClassesListAdapter(Context context, List<Classes> classesList) {
        super(context, classesList);
    }

    @Override
    public ViewHolder getHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.activity_choose_grade_item, parent, false));
    }

    @Override
    public void fillData(final ViewHolder viewHoder, final int position) {
        final Classes classesModel = list.get(position);
        viewHoder.tv_grade.setText(classesModel.name);
        viewHoder.cl_item.setSelected(classesModel.isChoose);
        // Binding a chosen item also records its position, so a preselected item is cleared when
        // another row is tapped, once its row has been bound.
        if (classesModel.isChoose) {
            mLastCheckoutPosition = position;
            viewHoder.iv_chose.setImageResource(R.drawable.chose_selected);
            viewHoder.tv_grade.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
        } else {
            viewHoder.iv_chose.setImageResource(R.drawable.chose_unselected);
            viewHoder.tv_grade.setTextColor(ContextCompat.getColor(mContext, R.color.text_deep));
        }

        // The handler tests the view's selected state, which binding set from isChoose and this
        // handler sets right away, so a second tap on the same row is caught before the model is
        // touched.
        viewHoder.cl_item.setOnClickListener(v -> {
            // Tapping a row that is already selected does nothing, so a choice can be moved to
            // another row but not cleared by tapping.
            if (!viewHoder.cl_item.isSelected()) {
                viewHoder.cl_item.setSelected(true);
                viewHoder.iv_chose.setImageResource(R.drawable.chose_selected);
                viewHoder.tv_grade.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
                classesModel.isChoose = true;
                if (onGradeClick != null) {
                    onGradeClick.onItemClick(classesModel);
                }
                // Example: with row 2 chosen, tapping row 5 marks item 5, sets item 2 back to
                // false and rebinds row 2 so its icon reverts. The guard skips this when nothing
                // was chosen yet or the stored position is the tapped row.
                if (mLastCheckoutPosition != -1 && mLastCheckoutPosition != position) {
                    list.get(mLastCheckoutPosition).isChoose = false;
                    notifyItemChanged(mLastCheckoutPosition);
                }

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
     * Called once per change of choice, after the tapped item's isChoose is already true but
     * before the previous item is cleared.
     */
    public interface OnGradeClick {
        void onItemClick(Classes classesModel);
    }

}
