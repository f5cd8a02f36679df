/*
 * Binds EquipmentApp rows with an icon, a name and a switch image, and routes switch taps to a
 * listener. A tap records the row position; once the caller knows the new status it calls
 * setItemNotifyChanged, which writes the status into that row and redraws only that row.
 */
package com.telrenor.adm.module.home.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseViewHolder;
import com.telrenor.adm.base.MultiRecyclerAdapter;
import com.telrenor.adm.utils.AppUtils;

import java.util.List;

/**
 * 描述:软件使用情况
 */
public class EquipmentAppAdapter extends MultiRecyclerAdapter<EquipmentApp, EquipmentAppAdapter.ViewHolder> {
    private OnEquipmentClick onEquipmentClick;
    /**
     * Position of the last tapped switch that is waiting for a status update; -1 means none is
     * pending.
     */
    private int checkoutPosition = -1;

    public EquipmentAppAdapter(Context context, List<EquipmentApp> list) {
        super(context, list);
    }

    public void setOnEquipmentClick(OnEquipmentClick onEquipmentClick) {
        this.onEquipmentClick = onEquipmentClick;
    }

    @Override
    public ViewHolder getHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.activity_device_app_item, parent, false));
    }

    @Override
    public void fillData(ViewHolder holder, int position) {
        if (holder == null) return;
        // Only row 0 shows view_top.
        holder.view_top.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        EquipmentApp equipmentApp = list.get(position);
        holder.iv_app_icon.setImageDrawable(AppUtils.stringToDrawable(equipmentApp.appIcon));
        holder.tv_app_name.setText(equipmentApp.appName);
        // Status 0 shows the checked icon; any other value shows the unchecked one.
        holder.switch_use_case.setImageResource(equipmentApp.status == 0 ? R.drawable.app_checked_icon : R.drawable.app_unchecked_icon);
        holder.switch_use_case.setOnClickListener(v -> {
            if (onEquipmentClick != null) {
                onEquipmentClick.onItemClick(equipmentApp);
                // The position is captured when the row was bound and is recorded only when a
                // listener is set, so with no listener setItemNotifyChanged does nothing.
                checkoutPosition = position;
            }
        });
    }

    public void setItemNotifyChanged(int status) {
        // A call with no pending tap, such as a second call in a row, is ignored because the first
        // call reset the position to -1.
        if (checkoutPosition != -1) {
            list.get(checkoutPosition).status = status;
            notifyItemChanged(checkoutPosition);
            checkoutPosition = -1;
        }
    }

    public interface OnEquipmentClick {
        void onItemClick(EquipmentApp equipmentApp);
    }

    public class ViewHolder extends BaseViewHolder {
        View view_top;
        ImageView iv_app_icon;
        TextView tv_app_name;
        ImageView switch_use_case;

        public ViewHolder(View view) {
            super(view);
            view_top = view.findViewById(R.id.view_top);
            iv_app_icon = view.findViewById(R.id.iv_app_icon);
            tv_app_name = view.findViewById(R.id.tv_app_name);
            switch_use_case = view.findViewById(R.id.switch_use_case);
        }
    }
}
