package com.telrenor.adm.module.home.time;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseViewHolder;
import com.telrenor.adm.base.MultiRecyclerAdapter;
import com.telrenor.adm.third.pickerview.PickerViewHelper;
import com.telrenor.adm.utils.StringUtils;

import java.util.List;

public class EquipmentTimeAdapter extends MultiRecyclerAdapter<EquipmentTime, EquipmentTimeAdapter.ViewHolder> {
    private static final int START_TIME = 1;
    private static final int END_TIME = 2;

    private EquipmentTimeClick equipmentTimeClick;

    public EquipmentTimeAdapter(Context context, List<EquipmentTime> list) {
        super(context, list);
    }

    @Override
    public ViewHolder getHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.activity_time_manage_item, parent, false));
    }

    /**
     * Saved rows only show their range; the blank row (no id) picks its start and end times, and
     * each pick is reported with the picked time.
     */
    @Override
    public void fillData(ViewHolder holder, int position) {
        EquipmentTime model = list.get(position);
        holder.iv_delete.setVisibility(model.isDelete ? View.VISIBLE : View.GONE);
        holder.view_start.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.tv_start_time.setText(StringUtils.isEmpty(model.startTime) ? "开始时间" : model.startTime);
        holder.tv_end_time.setText(StringUtils.isEmpty(model.endTime) ? "结束时间" : model.endTime);
        holder.iv_delete.setOnClickListener(v -> {
            if (equipmentTimeClick != null)
                equipmentTimeClick.onDeleteTimeClick(model);
        });
        if (!StringUtils.isEmpty(model.id)) {
            holder.tv_start_time.setOnClickListener(null);
            holder.tv_end_time.setOnClickListener(null);
            return;
        }
        PickerViewHelper pickerViewHelper = new PickerViewHelper();
        pickerViewHelper.initTimeChooseView(holder.tv_start_time, null, START_TIME, "开始时间");
        pickerViewHelper.initTimeChooseView(holder.tv_end_time, null, END_TIME, "结束时间");
        pickerViewHelper.setOnPickerSelectListener((selectTarget, result) -> {
            if (selectTarget == START_TIME) {
                model.startTime = result;
                holder.tv_start_time.setText(result);
                if (equipmentTimeClick != null) equipmentTimeClick.onStartTimeClick(result);
            } else {
                model.endTime = result;
                holder.tv_end_time.setText(result);
                if (equipmentTimeClick != null) equipmentTimeClick.onEndTimeClick(result);
            }
        });
    }

    public class ViewHolder extends BaseViewHolder {
        View view_start;
        TextView tv_start_time;
        TextView tv_end_time;
        ImageView iv_delete;

        public ViewHolder(View itemView) {
            super(itemView);
            view_start = itemView.findViewById(R.id.view_start);
            tv_start_time = itemView.findViewById(R.id.tv_start_time);
            tv_end_time = itemView.findViewById(R.id.tv_end_time);
            iv_delete = itemView.findViewById(R.id.iv_delete);
        }
    }

    public void setEquipmentTimeClick(EquipmentTimeClick equipmentTimeClick) {
        this.equipmentTimeClick = equipmentTimeClick;
    }

    public interface EquipmentTimeClick {
        void onStartTimeClick(String startTime);

        void onEndTimeClick(String endTime);

        void onDeleteTimeClick(EquipmentTime model);
    }
}
