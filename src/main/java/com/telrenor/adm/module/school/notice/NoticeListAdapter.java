/*
 * Binds each announcement to a row showing its title and creation time, and forwards row taps to
 * an optional listener. The list and the inflater come from MultiRecyclerAdapter. getHolder
 * inflates the row, ViewHolder looks up its views once, and fillData fills them for each position.
 */
package com.telrenor.adm.module.school.notice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseViewHolder;
import com.telrenor.adm.base.MultiRecyclerAdapter;

import java.util.List;

public class NoticeListAdapter extends MultiRecyclerAdapter<NoticeModel, NoticeListAdapter.ViewHolder> {

    private OnItemClick onItemClick;

    public NoticeListAdapter(Context mContext, List<NoticeModel> listDatas) {
        super(mContext, listDatas);
    }

    @Override
    public NoticeListAdapter.ViewHolder getHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.activity_notice_item, parent, false));
    }

    @Override
    public void fillData(final ViewHolder holder, final int position) {
        // The top spacer shows only on the first row and the bottom spacer only on the last. With
        // three rows, position 0 shows the top and position 2 the bottom; a single row shows both.
        holder.view_top.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.view_bottom.setVisibility(position != list.size() - 1 ? View.GONE : View.VISIBLE);

        final NoticeModel model = list.get(position);

        holder.tv_msg_name.setText(model.title);
        holder.tv_time.setText(model.createTime);

        // The listener field is read at tap time, not bind time, so a listener set later still
        // receives taps; with none set the tap does nothing.
        holder.cl_center.setOnClickListener(v -> {
            if (null != onItemClick) {
                onItemClick.OnItemClickListener(model);
            }
        });
    }

    public class ViewHolder extends BaseViewHolder {
        View view_top;
        ConstraintLayout cl_center;
        TextView tv_msg_name;
        TextView tv_time;
        View view_bottom;

        public ViewHolder(View itemView) {
            super(itemView);
            view_top = itemView.findViewById(R.id.view_top);
            cl_center = itemView.findViewById(R.id.cl_center);
            tv_msg_name = itemView.findViewById(R.id.tv_msg_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            view_bottom = itemView.findViewById(R.id.view_bottom);
        }
    }

    /*事件点击回调*/
    public interface OnItemClick {
        void OnItemClickListener(NoticeModel model);
    }

    /**
     * Replaces any previous listener; passing null stops taps from being forwarded.
     */
    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
}
