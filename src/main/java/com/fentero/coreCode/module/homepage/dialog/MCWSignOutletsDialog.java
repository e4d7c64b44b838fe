/*
 * Lets a staff member choose a node and sign in to it, inside a dialog that back presses and
 * outside taps cannot close. The Builder starts with the first node of an initial response. Its
 * buttons refresh the node list from the current location, open MCWSelectNodeDialog to pick a
 * different node, confirm the sign-in, or cancel. Requests go through MCWHomePageNetManage with
 * the Builder as the IBusReceiver. The two getBaseEvent overloads choose the reply type:
 * MCWSignOutletsEvent for a node list, handled by returnEmploySignNodeHander, and
 * MCWStaffSignNodeEvent for a sign-in result, handled by returnStaffSignNodeHander. A sign-in
 * result writes the node and sign status into the stored user info, calls the optional listener,
 * unregisters from the bus and closes the dialog.
 */
package com.fentero.coreCode.module.homepage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentero.coreCode.baiduMap.MCWLatLng;
import com.fentero.coreCode.baiduMap.MCWLocationManager;
import com.fentero.coreCode.login.MCWUserInfoManager;
import com.fentero.coreCode.module.homepage.event.MCWSignOutletsEvent;
import com.fentero.coreCode.module.homepage.event.MCWStaffSignNodeEvent;
import com.fentero.coreCode.module.homepage.netmanage.MCWHomePageNetManage;
import com.fentero.coreCode.network.netdata.homepage.MCWEmploySignNodeResponseModel;
import com.fentero.coreCode.network.netdata.homepage.MCWSigninNodeResponseModel;
import com.fentero.coreCode.network.netdata.homepage.MCWStaffSignResponseModel;
import com.fentero.coreCode.network.netdata.login.MCWUserEntityResponseModel;
import com.fentero.manualcarwash.R;
import com.project.busEvent.BaseEvent;
import com.project.busEvent.BusManager;
import com.project.busEvent.IBusReceiver;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MCWSignOutletsDialog extends Dialog {
    
    public MCWSignOutletsDialog(@NonNull Context context) {
        super(context);
    }

    public MCWSignOutletsDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected MCWSignOutletsDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder implements IBusReceiver, View.OnClickListener {

        private Context context = null;
        /**
         * Latest node list, replaced by each MCWSignOutletsEvent. The node select button does
         * nothing while this is null.
         */
        private MCWEmploySignNodeResponseModel nodeResponseModel = null;
        private MCWSignOutletsDialog dialog = null;
        private TextView node_textview = null;
        private TextView node_address_textview = null;
        /**
         * Node shown in the text views and used by confirm. It starts as the first entry of the
         * list and changes on each list refresh or picker choice.
         */
        private MCWSigninNodeResponseModel currentSigninNode = null;
        private MCWSigninNodeResponseModel signingNode = null; // 确定签到时所选的网点
        /**
         * Optional listener, called after a sign-in response has been written into the user info.
         */
        private OnStaffSignNodeListener onStaffSignNodeListener = null;

        public interface OnStaffSignNodeListener{
            void staffSignNodeCallBack();
        }

        /**
         * With a non-null response, the first result becomes the shown node. An empty list leaves
         * it null, so the text views keep their layout text and confirm is ignored.
         */
        public Builder(Context context, MCWEmploySignNodeResponseModel nodeResponseModel){
            this.context = context;
            this.nodeResponseModel = nodeResponseModel;
            if (this.nodeResponseModel != null){
                List<MCWSigninNodeResponseModel> arrayList = this.nodeResponseModel.getResult();
                currentSigninNode = arrayList.size() > 0 ? arrayList.get(0) : null;
            }
        }

        public MCWSignOutletsDialog.Builder setOnStaffSignNodeListener(OnStaffSignNodeListener onStaffSignNodeListener){
            this.onStaffSignNodeListener = onStaffSignNodeListener;
            return this;
        }

        /**
         * Returns the dialog without showing it. Node text is filled in here only when a starting
         * node exists.
         */
        public MCWSignOutletsDialog create(){
            dialog = new MCWSignOutletsDialog(context, R.style.jtseasondialog);
            View convertView = LayoutInflater.from(context).inflate(R.layout.sign_outlets_dialog, null, false);
            convertView.findViewById(R.id.sign_outlets_dialog_locate_button).setOnClickListener(this);
            convertView.findViewById(R.id.sign_outlets_dialog_ensure_button).setOnClickListener(this);
            convertView.findViewById(R.id.sign_outlets_dialog_cancel_button).setOnClickListener(this);
            convertView.findViewById(R.id.sign_outlets_dialog_node_select_button).setOnClickListener(this);
            node_textview = (TextView) convertView.findViewById(R.id.sign_outlets_dialog_node_textview);
            node_address_textview = (TextView) convertView.findViewById(R.id.sign_outlets_dialog_node_address_textview);
            if (currentSigninNode != null){
                node_textview.setText("" + currentSigninNode.getNodeName());
                node_address_textview.setText("" + currentSigninNode.getNodeLocation());
            }
            dialog.addContentView(convertView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.x = 0;
            attributes.gravity = Gravity.CENTER;
            // With setCancelable(false), neither back presses nor outside taps dismiss the dialog.
            // Only the cancel button or a sign-in response close it.
            dialog.setCancelable(false);
            window.setAttributes(attributes);
            return dialog;
        }


        @Subscribe
        public void returnEmploySignNodeHander(MCWSignOutletsEvent event){
            nodeResponseModel = (MCWEmploySignNodeResponseModel) event.getTarget();
            if (nodeResponseModel == null){
                return;
            }
            List<MCWSigninNodeResponseModel> result = nodeResponseModel.getResult();
            currentSigninNode = result.size() > 0 ? result.get(0) : null;
            if (currentSigninNode != null){
                node_textview.setText("" + currentSigninNode.getNodeName());
                node_address_textview.setText("" + currentSigninNode.getNodeLocation());
            }
        }

        @Subscribe
        public void returnStaffSignNodeHander(MCWStaffSignNodeEvent event){
            MCWStaffSignResponseModel signResponse = (MCWStaffSignResponseModel) event.getTarget();
            if (signResponse == null){
                return;
            }
            MCWUserEntityResponseModel userEntityResponseModel = MCWUserInfoManager.getInstance().getUserInfo();
            if (userEntityResponseModel != null){
                userEntityResponseModel.setStaffImgUrl(signResponse.getEmployImgUrl());
                userEntityResponseModel.setSignStatus(signResponse.getSignStatus());
                userEntityResponseModel.setNodeId(signingNode.getNodeId());
                userEntityResponseModel.setNodeName(signingNode.getNodeName());
                userEntityResponseModel.setNodeLocation(signingNode.getNodeLocation());
            }
            if (onStaffSignNodeListener != null){
                onStaffSignNodeListener.staffSignNodeCallBack();
            }
            /*解注册，关闭弹窗*/
            if (dialog != null && dialog.isShowing()){
                // The listener above has already run whether or not the dialog is showing.
                // Unregistering and the teardown happen only when it is showing.
                BusManager.unregister(this);
                dialog.cancel();
                dialog.dismiss();
                context = null;
                dialog = null;
                nodeResponseModel = null;
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sign_outlets_dialog_locate_button: {
                    // The location arrives asynchronously. The node list request then uses the
                    // no-argument getBaseEvent, so its reply comes back as an MCWSignOutletsEvent.
                    MCWLocationManager.getInstance().getMyLocation(context, new MCWLocationManager.OnLocationSuccessHandle(){
                        @Override
                        public void onLocation(MCWLatLng mcwLatLng) {
                            MCWHomePageNetManage.employSignNodeDataInfo(mcwLatLng, Builder.this, Builder.this.getBaseEvent());
                        }
                    });
                }

                break;
                case R.id.sign_outlets_dialog_ensure_button: {
                    // With no node there is nothing to sign into, so the tap is ignored.
                    if (currentSigninNode == null){
                        break;
                    }
                    // Records which node was confirmed, for returnStaffSignNodeHander to save once
                    // the reply arrives.
                    signingNode = currentSigninNode;
                    // The tagged getBaseEvent overload gives an MCWStaffSignNodeEvent, which
                    // routes the reply to returnStaffSignNodeHander.
                    MCWHomePageNetManage.staffSignNode(signingNode.getNodeId(), 1, this, getBaseEvent(""));
                }
                break;
                case R.id.sign_outlets_dialog_cancel_button:
                    // Same teardown as after a sign-in response: unregister from the bus, close
                    // the dialog and clear the fields.
                    if (dialog != null && dialog.isShowing()){
                        BusManager.unregister(this);
                        dialog.cancel();
                        dialog.dismiss();
                        context = null;
                        dialog = null;
                        nodeResponseModel = null;
                    }
                    break;
                case R.id.sign_outlets_dialog_node_select_button:
                    // Until a node list exists, the picker cannot be opened.
                    if (nodeResponseModel == null){
                        return;
                    }
                    // The shown node is passed so the picker can mark it. The picker's callback
                    // replaces currentSigninNode and the text but not signingNode, which only
                    // confirm sets.
                    MCWSelectNodeDialog.Builder builder = new MCWSelectNodeDialog.Builder(context, currentSigninNode, nodeResponseModel.getResult());
                    builder.setClickSelectNodeListener(new MCWSelectNodeDialog.Builder.OnClickSelectNodeListener() {
                        @Override
                        public void clickSelectNodeCallBack(MCWSigninNodeResponseModel signinNode) {
                            currentSigninNode = signinNode;
                            if (currentSigninNode != null){
                                node_textview.setText("" + currentSigninNode.getNodeName());
                                node_address_textview.setText("" + currentSigninNode.getNodeLocation());
                            }
                        }
                    });
                    builder.create().show();
                    break;
                default:
                    break;
            }

        }

        @Override
        public BaseEvent getBaseEvent(String requestTag) {
            return new MCWStaffSignNodeEvent();
        }

        @Override
        public BaseEvent getBaseEvent() {
            return new MCWSignOutletsEvent();
        }
    }


}
