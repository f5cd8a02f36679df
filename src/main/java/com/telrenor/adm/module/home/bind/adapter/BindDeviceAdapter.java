/*
 * Lists bound devices, showing each device's name, an online or offline label with a matching oval
 * drawable, and a control to unbind it. Tapping that control hands the row's BindDevice to the
 * OnDeviceClick receiver registered through setOnDeviceClick.
 */
package com.telrenor.adm.module.home.bind.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseViewHolder;
import com.telrenor.adm.base.MultiRecyclerAdapter;
import com.telrenor.adm.module.home.bind.model.BindDevice;

import java.util.List;

public class BindDeviceAdapter extends MultiRecyclerAdapter<BindDevice, BindDeviceAdapter.ViewHolder> {
    public BindDeviceAdapter(Context context, List<BindDevice> list) {
        super(context, list);
    }

    /**
     * Must be set through setOnDeviceClick before any unbind label is tapped, because the click
     * handler calls it directly.
     */
    private OnDeviceClick onDeviceClick;
    
    public void setOnDeviceClick(OnDeviceClick onDeviceClick) {
        this.onDeviceClick=onDeviceClick;
    }
    
    public interface OnDeviceClick{
        public void onBindDeviceListener(BindDevice bindDevice);
    }

    /**
     * Every row uses the same layout, so viewType is not used.
     */
    @Override
    public ViewHolder getHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.activity_bind_device_item, parent, false));
    }

    @Override
    public void fillData(ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        BindDevice bindDevice=list.get(position);
        holder.tv_phone_device.setText(bindDevice.name);
        // Only the exact string "1" counts as online; any other value, null included, takes the
        // offline branch with the offline text and the bg_d9d9d9_oval drawable.
        if ("1".equals(bindDevice.isOnline)) {
            holder.tv_phone_online.setText("在线 - ");
            holder.tv_phone_status.setImageResource(R.drawable.bg_theme_oval);
        } else {
            holder.tv_phone_online.setText("离线 - ");
            holder.tv_phone_status.setImageResource(R.drawable.bg_d9d9d9_oval);
        }
        // Set again on every bind, so a recycled holder reports the device now at its position.
        holder.tv_unbind_phone.setOnClickListener(view->onDeviceClick.onBindDeviceListener(bindDevice));
    }

    /**
     * Holder caching the four views a device row updates.
     */
    public class ViewHolder extends BaseViewHolder {
        TextView tv_phone_device;

        TextView tv_unbind_phone;

        TextView tv_phone_online;
        
        ImageView tv_phone_status;
        
        public ViewHolder(View view) {
            super(view);

            tv_phone_device = view.findViewById(R.id.tv_phone_device);

            tv_unbind_phone = view.findViewById(R.id.tv_unbind_phone);

            tv_phone_online = view.findViewById(R.id.tv_phone_online);

            tv_phone_status = view.findViewById(R.id.tv_phone_status);
        }
    }
}
