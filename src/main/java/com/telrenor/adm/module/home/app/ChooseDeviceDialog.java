/*
 * Shows a device list in a dialog and reports the user's pick: newInstance stores the list,
 * initView hands it to a ChooseDeviceAdapter, item taps record the chosen device, and the confirm
 * button passes that device to the registered DeviceInterface before closing. The list lives in a
 * static field, so every instance shows the list from the most recent newInstance call.
 */
package com.telrenor.adm.module.home.app;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseDialogFragment;
import com.telrenor.adm.module.home.bind.model.BindDevice;

import java.util.ArrayList;
import java.util.List;

public class ChooseDeviceDialog extends BaseDialogFragment {
    private DeviceInterface deviceInterface;
    /**
     * Static and written only by newInstance, so newInstance has to run before initView builds the
     * adapter from it.
     */
    private static List<BindDevice> deviceList = new ArrayList<>();
    /**
     * Stays null until an item is tapped, so confirming without a tap passes null to onConfirm.
     */
    private BindDevice chooseDevice;
    private RecyclerView rv_device;
    private ChooseDeviceAdapter deviceAdapter;
    private TextView tv_sure;

    @Override
    protected void initView(View view) {
        tv_sure = view.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(v -> {
            if (deviceInterface != null) {
                deviceInterface.onConfirm(chooseDevice);
            }
            dismiss();
        });
        rv_device = view.findViewById(R.id.rv_device);
        deviceAdapter = new ChooseDeviceAdapter(getActivity(), deviceList);
        rv_device.setAdapter(deviceAdapter);
        deviceAdapter.refreshData(deviceList, false);
        deviceAdapter.setOnDeviceClick(new ChooseDeviceAdapter.OnDeviceClick() {
            @Override
            public void onItemClick(BindDevice bindDevice) {
                chooseDevice = bindDevice;
            }
        });
    }

    public static ChooseDeviceDialog newInstance(List<BindDevice> deviceList) {
        ChooseDeviceDialog dialog = new ChooseDeviceDialog();
        ChooseDeviceDialog.deviceList = deviceList;
        return dialog;
    }

    @Override
    public void dismiss() {
        // Uses dismissAllowingStateLoss so closing also works after the host has saved its state;
        // any exception is printed instead of thrown.
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDeviceInterface(DeviceInterface deviceInterface) {
        this.deviceInterface = deviceInterface;
    }

    public interface DeviceInterface {
        void onConfirm(BindDevice bindDevice);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_choose_device;
    }

    @Override
    protected boolean canceledOnTouchOutside() {
        return true;
    }

}
