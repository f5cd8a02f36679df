package com.telrenor.adm.module.home.time;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseViewHolder;
import com.telrenor.adm.base.MultiRecyclerAdapter;
import com.telrenor.adm.third.pickerview.model.KeyValueObj;

import java.util.List;

public class TimeWeekAdapter extends MultiRecyclerAdapter<KeyValueObj, TimeWeekAdapter.ViewHolder> {

    /**
     * Position of the single chosen weekday, -1 for none.
     */
    private int mLastCheckoutPosition = -1;

    private OnTimeWeekClick onTimeWeekClick;

    public TimeWeekAdapter(Context context, List<KeyValueObj> list) {
        super(context, list);
    }

    public void setOnTimeWeekClick(OnTimeWeekClick onTimeWeekClick) {
        this.onTimeWeekClick = onTimeWeekClick;
    }

    @Override
    public ViewHolder getHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.activity_time_week_item, parent, false));
    }

    @Override
    public void fillData(ViewHolder holder, int position) {
        final KeyValueObj obj = list.get(position);
        holder.tv_week.setText(obj.value);
        holder.cl_item.setSelected(obj.isChoose);
        holder.tv_week.setTextColor(ContextCompat.getColor(mContext, obj.isChoose ? R.color.theme_color : R.color.text_deep));
        if (obj.isChoose) {
            mLastCheckoutPosition = position;
        }
        holder.cl_item.setOnClickListener(view -> {
            if (!holder.cl_item.isSelected()) {
                obj.isChoose = true;
                notifyItemChanged(position);
                if (onTimeWeekClick != null) onTimeWeekClick.onItemClick(obj);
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
        TextView tv_week;

        public ViewHolder(View itemView) {
            super(itemView);
            cl_item = itemView.findViewById(R.id.cl_item);
            tv_week = itemView.findViewById(R.id.tv_week);
        }
    }

    public interface OnTimeWeekClick {
        void onItemClick(KeyValueObj obj);
    }
}
