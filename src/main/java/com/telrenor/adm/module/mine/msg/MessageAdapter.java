/*
 * Binds MsgModel rows into message list items and forwards a tap on an item's content area to a
 * listener set by the owning screen. The first and last rows show extra top and bottom views. An
 * unread marker appears only when isRead is 0.
 */
package com.telrenor.adm.module.mine.msg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseViewHolder;
import com.telrenor.adm.base.MultiRecyclerAdapter;

import java.util.List;

public class MessageAdapter extends MultiRecyclerAdapter<MsgModel, MessageAdapter.ViewHolder> {
    public MessageAdapter(Context context, List<MsgModel> list) {
        super(context, list);
    }

    @Override
    public ViewHolder getHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.activity_message_item, parent, false));
    }

    @Override
    public void fillData(ViewHolder holder, int position) {
        // view_top shows only on row 0 and view_bottom only on the last row, e.g. with 3 rows row
        // 0 gets the top and row 2 the bottom, while a single row gets both.
        holder.view_top.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.view_bottom.setVisibility(position == list.size() - 1 ? View.VISIBLE : View.GONE);

        MsgModel model = list.get(position);
        holder.tv_msg_name.setText(model.title);
        holder.tv_desc.setText(model.content);
        // Only isRead 0 shows the marker; MessageActivity sets isRead to 1 and calls
        // notifyItemChanged so this line hides it.
        holder.iv_unread.setVisibility(model.isRead == 0 ? View.VISIBLE : View.GONE);
        // Passes the position bound here to the listener; with no listener set, the tap does
        // nothing.
        holder.cl_content.setOnClickListener(view -> {
            if (msgClickInter != null) msgClickInter.onMsgClick(position);
        });
    }

    public class ViewHolder extends BaseViewHolder {
        ConstraintLayout cl_content;
        View view_top, view_bottom;
        TextView tv_msg_name, tv_desc;
        ImageView iv_unread;

        public ViewHolder(View itemView) {
            super(itemView);
            cl_content = itemView.findViewById(R.id.cl_content);
            view_top = itemView.findViewById(R.id.view_top);
            tv_msg_name = itemView.findViewById(R.id.tv_msg_name);
            iv_unread = itemView.findViewById(R.id.iv_unread);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            view_bottom = itemView.findViewById(R.id.view_bottom);
        }
    }

    /**
     * Set by MessageActivity through setMsgClickInter; null until then.
     */
    private MsgClickInter msgClickInter;

    public void setMsgClickInter(MsgClickInter msgClickInter) {
        this.msgClickInter = msgClickInter;
    }

    public interface MsgClickInter {
        void onMsgClick(int clickPos);
    }
}
