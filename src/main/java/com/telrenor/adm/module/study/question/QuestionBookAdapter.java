/*
 * Binds wrong-question book entries to list rows and passes a tapped entry to a listener that can
 * be set. Each row is inflated from one item layout. Binding sets the title, time and a text line,
 * then attaches the click handler.
 */
package com.telrenor.adm.module.study.question;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseViewHolder;
import com.telrenor.adm.base.MultiRecyclerAdapter;

import java.util.List;

public class QuestionBookAdapter extends MultiRecyclerAdapter<QuestionBook, QuestionBookAdapter.ViewHolder> {
    private OnItemClick onItemClick;

    public QuestionBookAdapter(Context context, List<QuestionBook> list) {
        super(context, list);
    }

    @Override
    public ViewHolder getHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.activity_question_book_item, parent, false));
    }

    @Override
    public void fillData(ViewHolder holder, int position) {
        // The top view shows only on the first row. Setting GONE otherwise stops a recycled holder
        // from keeping it visible.
        holder.view_top.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        final QuestionBook questionBook = list.get(position);
        holder.tv_book_title.setText(questionBook.title);
        holder.tv_book_time.setText(questionBook.createTime);
        // This row view shows the content field, while the detail screen puts describe in its view
        // of the same name.
        holder.tv_book_desc.setText(questionBook.content);

        // The handler is replaced on each bind, so a reused row reports the entry currently at its
        // position. Without setOnItemClick, taps are ignored.
        holder.cl_center.setOnClickListener(v -> {
            if (onItemClick != null) {
                onItemClick.OnItemClickListener(questionBook);
            }
        });
    }

    /**
     * The holder finds its views once at creation, so each bind only sets values.
     */
    public class ViewHolder extends BaseViewHolder {
        View view_top;
        ConstraintLayout cl_center;
        TextView tv_book_title, tv_book_time, tv_book_desc;
        View view_bottom;

        public ViewHolder(View itemView) {
            super(itemView);
            view_top = itemView.findViewById(R.id.view_top);
            cl_center = itemView.findViewById(R.id.cl_center);
            tv_book_title = itemView.findViewById(R.id.tv_book_title);
            tv_book_time = itemView.findViewById(R.id.tv_book_time);
            tv_book_desc = itemView.findViewById(R.id.tv_book_desc);
            view_bottom = itemView.findViewById(R.id.view_bottom);
        }
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void OnItemClickListener(QuestionBook questionBook);
    }
}
