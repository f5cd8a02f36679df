/*
 * Binds each QuestionModel into a list item that shows only its description, with an extra top
 * view on the first row.
 */
package com.telrenor.adm.module.mine.question;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseViewHolder;
import com.telrenor.adm.base.MultiRecyclerAdapter;

import java.util.List;

public class CommonQuestionAdapter extends MultiRecyclerAdapter<QuestionModel, CommonQuestionAdapter.ViewHolder> {

    public CommonQuestionAdapter(Context context, List<QuestionModel> list) {
        super(context, list);
    }

    @Override
    public ViewHolder getHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.activity_common_question_item, parent, false));
    }

    @Override
    public void fillData(ViewHolder holder, int position) {
        // view_top shows only on row 0, so only the first item gets it.
        holder.view_top.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        QuestionModel questionModel = list.get(position);
        // Only description is bound, and this adapter sets no click handling on the items.
        holder.tv_desc.setText(questionModel.description);
    }

    public class ViewHolder extends BaseViewHolder {
        View view_top;
        TextView tv_desc;

        public ViewHolder(View itemView) {
            super(itemView);
            view_top = itemView.findViewById(R.id.view_top);
            tv_desc = itemView.findViewById(R.id.tv_desc);
        }
    }
}
