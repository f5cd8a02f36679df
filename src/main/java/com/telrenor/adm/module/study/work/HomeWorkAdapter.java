/*
 * Binds WorkModel entries into rows that show the title, creation time and description. Taps on a
 * row's central area go to an OnItemClick listener. The host activity supplies both the list and
 * the listener, and taps do nothing while no listener is set.
 */
package com.telrenor.adm.module.study.work;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseViewHolder;
import com.telrenor.adm.base.MultiRecyclerAdapter;

import java.util.List;

public class HomeWorkAdapter extends MultiRecyclerAdapter<WorkModel, HomeWorkAdapter.ViewHolder> {

    private OnItemClick onItemClick;

    public HomeWorkAdapter(Context context, List<WorkModel> workList) {
        super(context, workList);
    }

    @Override
    public ViewHolder getHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.activity_home_word_item, parent, false));
    }

    @Override
    public void fillData(final ViewHolder viewHoder, final int position) {
        // Only the first row shows view_top and every other row hides it. Rows are recycled, so a
        // view reused from position 0 would otherwise keep it visible.
        if (position == 0)
            viewHoder.view_top.setVisibility(View.VISIBLE);
        else
            viewHoder.view_top.setVisibility(View.GONE);
        final WorkModel workModel = list.get(position);

        viewHoder.tv_work_title.setText(workModel.title);
        viewHoder.tv_work_time.setText(workModel.createTime);
        viewHoder.tv_work_desc.setText(workModel.describe);

        // Only cl_center takes the tap, not the whole row. The WorkModel captured when the row was
        // bound is what the listener receives.
        viewHoder.cl_center.setOnClickListener(v -> {
            if (null != onItemClick) {
                onItemClick.OnItemClickListener(workModel);
            }
        });
    }

    public class ViewHolder extends BaseViewHolder {

        View view_top;
        View view_bottom;
        ConstraintLayout cl_center;
        TextView tv_work_title;
        TextView tv_work_time;
        TextView tv_work_desc;

        public ViewHolder(final View itemView) {
            super(itemView);
            view_top = itemView.findViewById(R.id.view_top);
            cl_center = itemView.findViewById(R.id.cl_center);
            tv_work_title = itemView.findViewById(R.id.tv_work_title);
            tv_work_time = itemView.findViewById(R.id.tv_work_time);
            tv_work_desc = itemView.findViewById(R.id.tv_work_desc);
            view_bottom = itemView.findViewById(R.id.view_bottom);
        }

    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void OnItemClickListener(WorkModel workModel);
    }

}
