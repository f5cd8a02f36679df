package com.telrenor.adm.module.home.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseViewHolder;
import com.telrenor.adm.base.MultiRecyclerAdapter;
import com.telrenor.adm.module.home.bind.model.BindDevice;

import java.util.List;

public class ChooseDeviceAdapter extends MultiRecyclerAdapter<BindDevice, ChooseDeviceAdapter.ViewHolder> {

    /**
     * Position of the single chosen device, with -1 meaning none yet; this keeps selection to one
     * device at a time.
     */
    private int mLastCheckoutPosition = -1;

    private OnDeviceClick onDeviceClick;

    public ChooseDeviceAdapter(Context context, List<BindDevice> list) {
        super(context, list);
    }

    public void setOnDeviceClick(OnDeviceClick onDeviceClick) {
        this.onDeviceClick = onDeviceClick;
    }

    @Override
    public ViewHolder getHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.activity_choose_device_item, parent, false));
    }

    @Override
    public void fillData(ViewHolder holder, int position) {
        if (holder == null) return;
        final BindDevice device = list.get(position);
        String studentName = device.studentName + "-" + device.name;
        holder.tv_device_name.setText(studentName);
        holder.cl_item.setSelected(device.isChoose);
        if (device.isChoose) {
            // Binding a chosen row records its position, so a list that arrives with a device
            // already chosen is tracked.
            mLastCheckoutPosition = position;
            holder.iv_chose.setImageResource(R.drawable.chose_device_selected);
        } else {
            holder.iv_chose.setImageResource(R.drawable.chose_device_unselected);
        }

        holder.cl_item.setOnClickListener(view -> {
            // Tapping an already selected row does nothing.
            if (!holder.cl_item.isSelected()) {
                holder.cl_item.setSelected(true);
                holder.iv_chose.setImageResource(R.drawable.chose_device_selected);
                device.isChoose = true;
                // The listener runs before the previous row is deselected, so at that point it
                // still has isChoose true.
                if (onDeviceClick != null) onDeviceClick.onItemClick(device);

                // The old row is cleared in the data and rebound, so its view redraws as
                // unselected.
                if (mLastCheckoutPosition != -1 && mLastCheckoutPosition != position) {
                    BindDevice lastDevice = list.get(mLastCheckoutPosition);
                    lastDevice.isChoose = false;
                    notifyItemChanged(mLastCheckoutPosition);
                }

                mLastCheckoutPosition = position;
            }
        });
    }

    public class ViewHolder extends BaseViewHolder {

        ConstraintLayout cl_item;
        ImageView iv_chose;
        TextView tv_device_name;

        public ViewHolder(View itemView) {
            super(itemView);
            cl_item = itemView.findViewById(R.id.cl_item);
            iv_chose = itemView.findViewById(R.id.iv_chose);
            tv_device_name = itemView.findViewById(R.id.tv_device_name);
        }
    }

    public interface OnDeviceClick {
        void onItemClick(BindDevice device);
    }
}
