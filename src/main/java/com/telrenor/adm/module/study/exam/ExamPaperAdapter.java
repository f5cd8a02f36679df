/*
 * Binds exam papers to list rows and reports a tapped row back to the screen through a listener
 * that can be set. Rows come from one item layout. Each bind fills the title, time and description
 * and wires the row's click.
 */
package com.telrenor.adm.module.study.exam;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseViewHolder;
import com.telrenor.adm.base.MultiRecyclerAdapter;

import java.util.List;

public class ExamPaperAdapter extends MultiRecyclerAdapter<ExamPaper, ExamPaperAdapter.ViewHolder> {
    private OnItemClick onItemClick;

    public ExamPaperAdapter(Context context, List<ExamPaper> list) {
        super(context, list);
    }

    @Override
    public ViewHolder getHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.activity_exam_paper_item, parent, false));
    }

    @Override
    public void fillData(ViewHolder holder, int position) {
        // Only the first row shows the top view. The GONE branch matters because recycled holders
        // would otherwise keep a visible top view.
        holder.view_top.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        final ExamPaper examPaper = list.get(position);
        holder.tv_exam_title.setText(examPaper.title);
        holder.tv_exam_time.setText(examPaper.createTime);
        holder.tv_exam_desc.setText(examPaper.describe);

        // The listener is attached again on every bind, so a recycled row reports the paper now at
        // its position. Clicks do nothing until setOnItemClick has been called.
        holder.cl_center.setOnClickListener(v -> {
            if (onItemClick != null) {
                onItemClick.OnItemClickListener(examPaper);
            }
        });
    }

    /**
     * The holder looks up each row view once when it is created, so binding only has to set
     * values.
     */
    public class ViewHolder extends BaseViewHolder {
        View view_top;
        ConstraintLayout cl_center;
        TextView tv_exam_title, tv_exam_time, tv_exam_desc;
        View view_bottom;

        public ViewHolder(View itemView) {
            super(itemView);
            view_top = itemView.findViewById(R.id.view_top);
            cl_center = itemView.findViewById(R.id.cl_center);
            tv_exam_title = itemView.findViewById(R.id.tv_exam_title);
            tv_exam_time = itemView.findViewById(R.id.tv_exam_time);
            tv_exam_desc = itemView.findViewById(R.id.tv_exam_desc);
            view_bottom = itemView.findViewById(R.id.view_bottom);
        }
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void OnItemClickListener(ExamPaper examPaper);
    }
}
