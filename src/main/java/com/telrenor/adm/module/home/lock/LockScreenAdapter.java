/*
 * Binds BindDevice rows for locking screens. Each row shows the student name, a check image and a
 * status text. Tapping a row toggles the device's isChoose flag. The choice is stored on the
 * BindDevice objects, so a rebound row shows it again. Every tap, whether it selects or deselects,
 * is reported through LockScreenInter so the host can keep its own chosen list.
 */
package com.telrenor.adm.module.home.lock;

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
import com.telrenor.adm.view.CountDownView;

import java.util.List;

public class LockScreenAdapter extends MultiRecyclerAdapter<BindDevice, LockScreenAdapter.ViewHolder> {
    private LockScreenInter lockScreenInter;

    public LockScreenAdapter(Context context, List<BindDevice> data) {
        super(context, data);
    }

    @Override
    public ViewHolder getHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.activity_lock_screen_item, parent, false));
    }

    @Override
    public void fillData(ViewHolder holder, int position) {
        // Only position 0 shows view_top.
        holder.view_top.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        BindDevice device = list.get(position);
        holder.iv_checked.setImageResource(device.isChoose ? R.drawable.chose_device_selected : R.drawable.chose_device_unselected);
        holder.tv_device_name.setText(device.studentName);
        String lockScreenStatus = device.lockScreenStatus;//0-未锁屏 1-锁屏
        // Status "0" shows a fixed label and "1" shows device.lockScreenSurplusTime as given. Any
        // other value clears the text, so a recycled view never keeps the previous row's status.
        switch (lockScreenStatus) {
            case "0":
                holder.tv_status.setText("未锁屏");
                break;
            case "1":
                holder.tv_status.setText(device.lockScreenSurplusTime);
                break;
            default:
                holder.tv_status.setText("");
                break;
        }
        // The container's selected state mirrors isChoose so the click listener can read the
        // current choice from the view. It must be set on every bind because views are recycled.
        holder.cl_center.setSelected(device.isChoose);
        if (device.isChoose) {
            holder.iv_checked.setImageResource(R.drawable.chose_device_selected);
        } else {
            holder.iv_checked.setImageResource(R.drawable.chose_device_unselected);
        }
        // Flips the view state and the model flag together, then notifies the listener, so the
        // callback sees the device's new isChoose value. Without a listener, only the row changes.
        holder.cl_center.setOnClickListener(v -> {
            if (!holder.cl_center.isSelected()) {
                holder.cl_center.setSelected(true);
                holder.iv_checked.setImageResource(R.drawable.chose_device_selected);
                device.isChoose = true;
            } else {
                holder.cl_center.setSelected(false);
                holder.iv_checked.setImageResource(R.drawable.chose_device_unselected);
                device.isChoose = false;
            }
            if (lockScreenInter != null)
                lockScreenInter.onConfirm(device);
        });
    }

    public class ViewHolder extends BaseViewHolder {
        View view_top;
        ConstraintLayout cl_center;
        ImageView iv_checked;
        TextView tv_device_name, tv_status;
        CountDownView countDownView;

        public ViewHolder(View itemView) {
            super(itemView);
            view_top = itemView.findViewById(R.id.view_top);
            cl_center = itemView.findViewById(R.id.cl_center);
            iv_checked = itemView.findViewById(R.id.iv_checked);
            tv_device_name = itemView.findViewById(R.id.tv_device_name);
            tv_status = itemView.findViewById(R.id.tv_status);
            countDownView = itemView.findViewById(R.id.countDownView);
        }
    }

    /**
     * Row-tap callback: onConfirm gets the tapped device after its isChoose has been flipped.
     */
    public interface LockScreenInter {
        void onConfirm(BindDevice device);
    }

    public void setLockScreenInter(LockScreenInter lockScreenInter) {
        this.lockScreenInter = lockScreenInter;
    }
}
