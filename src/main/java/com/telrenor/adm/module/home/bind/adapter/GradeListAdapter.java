/*
 * Shows a list of grades as single-line rows and passes the tapped grade to the OnItemClick
 * receiver set through setOnItemClick. It shares the school picker row layout, writing each grade
 * name into the view called tv_school_name.
 */
package com.telrenor.adm.module.home.bind.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseViewHolder;
import com.telrenor.adm.base.MultiRecyclerAdapter;
import com.telrenor.adm.module.home.bind.model.Grade;

import java.util.List;

public class GradeListAdapter extends MultiRecyclerAdapter<Grade, GradeListAdapter.ViewHolder> {
    public GradeListAdapter(Context context, List<Grade> list) {
        super(context, list);
    }

    /**
     * Needs to be set before a row is tapped, since each row's click handler calls it directly.
     */
    private OnItemClick onItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        public void onItemClickListener(Grade grade);
    }

    /**
     * One layout serves every row, so viewType is ignored.
     */
    @Override
    public ViewHolder getHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.dialog_fragment_chose_school_item, parent, false));
    }

    @Override
    public void fillData(ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        Grade grade = list.get(position);
        holder.tv_school_name.setText(grade.name);
        // Set again on each bind, so a recycled row hands over the grade now at its position.
        holder.rl_content.setOnClickListener(view -> {
            onItemClick.onItemClickListener(grade);
        });
    }

    /**
     * Holder caching the clickable container and the name label from the shared row layout.
     */
    public class ViewHolder extends BaseViewHolder {
        RelativeLayout rl_content;

        TextView tv_school_name;

        public ViewHolder(View view) {
            super(view);
            rl_content = view.findViewById(R.id.rl_content);
            tv_school_name = view.findViewById(R.id.tv_school_name);
        }
    }
}
