/*
 * Builds a full-width dialog anchored to the bottom of the screen that lists devices and starts
 * the one whose row button is tapped. The Builder is both the list adapter's click listener and
 * the receiver of the start result. onClick checks the tapped item's machine status, then passes
 * itself and a new MCWMachineStartEvent to MCWHomePageNetManage.outletsMachineStart and shows a
 * busy indicator. returnMachineStartHander, subscribed to MCWMachineStartEvent, clears that state
 * and closes the dialog on success. The isStartDeviceDuring flag shared by the two methods stops a
 * second start request while one is pending.
 */
package com.fentero.coreCode.module.order.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentero.coreCode.module.homepage.netmanage.MCWHomePageNetManage;
import com.fentero.coreCode.module.order.adapter.MCWStartDeviceAdapter;
import com.fentero.coreCode.module.order.event.MCWMachineStartEvent;
import com.fentero.coreCode.module.order.event.MCWStartDeviceEvent;
import com.fentero.coreCode.network.netdata.homepage.MCWSigninNodeResponseModel;
import com.fentero.coreCode.network.netdata.order.MCWStartDeviceDataInfo;
import com.fentero.coreCode.network.response.MCWBaseResponseModel;
import com.fentero.manualcarwash.R;
import com.project.busEvent.BaseEvent;
import com.project.busEvent.IBusReceiver;
import com.utils.BusyUtils;
import com.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 启动设备
 */
public class MCWBootDeviceDialog extends Dialog {
    public MCWBootDeviceDialog(@NonNull Context context) {
        super(context);
    }

    public MCWBootDeviceDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MCWBootDeviceDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    /**
     * Holds the device list and wash id, creates the dialog, and handles both the row button taps
     * and the start response, so one instance spans the dialog's whole life.
     */
    public static class Builder implements IBusReceiver, View.OnClickListener{
        private List<MCWStartDeviceDataInfo> arrayLists = null;
        private MCWSigninNodeResponseModel selectNode = null;
        private MCWBootDeviceDialog dialog = null;
        private Context context = null;
        private MCWStartDeviceAdapter deviceAdapter = null;
        /**
         * True from a start-button tap until a status rejection or a start response arrives; while
         * true, further taps are ignored.
         */
        private boolean isStartDeviceDuring = false;
        private String washId = "";

        /**
         * washId is sent with every start request this Builder makes.
         */
        public Builder(Context context ,String washId, List<MCWStartDeviceDataInfo> arrayLists) {
            this.context = context;
            this.arrayLists = arrayLists;
            selectNode = selectNode;
            this.washId = washId;
        }

        public MCWBootDeviceDialog create() {
            // Each call creates a new dialog and replaces the field, so the response handler only
            // closes the most recently created one.
            dialog = new MCWBootDeviceDialog(this.context, R.style.jtseasondialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.select_node_dialog, null,
                    false);
            TextView textView = (TextView) layout.findViewById(R.id.select_node_dialog_titleview);
            textView.setText("启动设备");

            ListView listView = (ListView) layout.findViewById(R.id.select_node_dialog_listview);
            // Passing this makes the Builder the adapter's click listener, which is how row button
            // taps reach onClick.
            deviceAdapter = new MCWStartDeviceAdapter(context, this);
            listView.setAdapter(deviceAdapter);
            deviceAdapter.setDataInfoLists(this.arrayLists);

            // The content is added before the window attributes are read and changed, and those
            // attributes then stretch the window to full width with zero x offset at the bottom.
            dialog.addContentView(layout,
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.WRAP_CONTENT));
            final Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.x = 0;
            layoutParams.gravity = Gravity.BOTTOM;
            dialog.setCancelable(true);
            window.setAttributes(layoutParams);
            return dialog;
        }

        @Override
        public void onClick(View view) {
            // Only the start button id is handled; taps on any other view are ignored.
            if(view.getId() == R.id.start_device_item_start_butoon) {
                if (isStartDeviceDuring) {
                    return;
                }else{
                    isStartDeviceDuring = true;
                }

                // The adapter is expected to tag each start button with its row's
                // MCWStartDeviceDataInfo.
                MCWStartDeviceDataInfo info = (MCWStartDeviceDataInfo) view.getTag();
                if (info != null) {
                    // Status 2 (busy) and 3 (offline) show a toast and clear the flag at once; any
                    // other status, for example 1, sends the start request.
                    switch (info.getMachineStatus()) {
                        case 2:
                            isStartDeviceDuring = false;
                            ToastUtils.showToast("该设备处于忙碌状态，暂时无法启动");
                            break;
                        case 3:
                            isStartDeviceDuring = false;
                            ToastUtils.showToast("该设备处于离线状态，暂时无法启动");
                            break;
                        default:
                            MCWHomePageNetManage.outletsMachineStart(info.getMachineId(), this.washId, this, getBaseEvent(""));
                            // The busy tag must match the one closed in returnMachineStartHander,
                            // or the indicator stays up.
                            BusyUtils.showBusy(context, "MCWBootDeviceDialog", 30);
                            break;
                    }
                }
            }
        }

        /**
         * 启动设备返回信息
         */
        @Subscribe
        public void returnMachineStartHander(MCWMachineStartEvent event) {
            // The flag and busy indicator are cleared before the null check, so even an empty
            // response lets the user tap again.
            isStartDeviceDuring = false;
            BusyUtils.closeBusy("MCWBootDeviceDialog");
            MCWBaseResponseModel model = (MCWBaseResponseModel) event.getTarget();
            if (model == null) {
                return;
            } else if (model.getStatus() == 20000) {
                ToastUtils.showToast("设备已启动");
                if (dialog != null && dialog.isShowing()) {
                    // Both cancel and dismiss are called, and afterwards context and dialog are
                    // dropped, so this Builder cannot show the dialog again.
                    dialog.cancel();
                    dialog.dismiss();
                    context = null;
                    dialog = null;
                }
            }
        }

        @Override
        public BaseEvent getBaseEvent(String tag) {
            return new MCWMachineStartEvent();
        }

        @Override
        public BaseEvent getBaseEvent() {
            return new MCWStartDeviceEvent();
        }
    }
}
