/*
 * Shows a list of schools as single-line rows and passes the tapped school to the OnItemClick
 * receiver set through setOnItemClick. Its row layout is also inflated by the class and grade
 * lists, which fill the same tv_school_name view.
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
import com.telrenor.adm.module.home.bind.model.School;

import java.util.List;

public class SchoolListAdapter extends MultiRecyclerAdapter<School, SchoolListAdapter.ViewHolder> {
    public SchoolListAdapter(Context context, List<School> list) {
        super(context, list);
    }

    /**
     * Has to be set before any row is tapped, because each row's click handler calls it directly.
     */
    private OnItemClick onItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        public void onItemClickListener(School school);
    }

    /**
     * Every row inflates the same layout, so viewType plays no part.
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
        School school = list.get(position);
        holder.tv_school_name.setText(school.name);
        // Replaced on each bind, so a recycled row reports the school now at its position.
        holder.rl_content.setOnClickListener(view -> {
            onItemClick.onItemClickListener(school);
        });
    }

    /**
     * Holder looking up the clickable container and name label once, when the row is created.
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
