/*
 * Shows a full-width list of sign-in nodes anchored to the bottom of the screen, with a
 * preselected node marked. It passes the node the user taps to a listener set by the caller, then
 * closes. The Builder takes the context, the preselected node and the list. The chainable
 * setClickSelectNodeListener is optional, and create() builds the ListView and adapter and returns
 * the dialog without showing it. A tap flows from the ListView to onItemClick, then to the
 * listener. The sign-in dialog below uses this to change the node it shows.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fentero.coreCode.module.homepage.adapter.MCWSelectNodeAdapter;
import com.fentero.coreCode.network.netdata.homepage.MCWSigninNodeResponseModel;
import com.fentero.manualcarwash.R;

import java.util.List;

public class MCWSelectNodeDialog extends Dialog {

    public MCWSelectNodeDialog(@NonNull Context context) {
        super(context);
    }

    public MCWSelectNodeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected MCWSelectNodeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder implements AdapterView.OnItemClickListener {

        private Context context = null;
        private MCWSelectNodeDialog dialog = null;
        private List<MCWSigninNodeResponseModel> arrayLists = null;
        private MCWSelectNodeAdapter nodeAdapter = null;
        /**
         * Optional. When it is null, a tap still closes the dialog but the chosen node is not
         * reported anywhere.
         */
        private OnClickSelectNodeListener clickSelectNodeListener = null;
        private MCWSigninNodeResponseModel selectNode = null;

        public Builder(Context context, MCWSigninNodeResponseModel selectNode, List<MCWSigninNodeResponseModel> lists){
            this.context = context;
            this.arrayLists = lists;
            this.selectNode = selectNode;
        }

        /**
         * This can be called before or after create(), because onItemClick reads the field at the
         * moment of the tap.
         */
        public MCWSelectNodeDialog.Builder setClickSelectNodeListener(OnClickSelectNodeListener listener){
            this.clickSelectNodeListener = listener;
            return this;
        }

        public MCWSelectNodeDialog create(){
            dialog = new MCWSelectNodeDialog(context, R.style.jtseasondialog);
            View convertView = LayoutInflater.from(context).inflate(R.layout.select_node_dialog, null, false);
            ListView listView = (ListView) convertView.findViewById(R.id.select_node_dialog_listview);
            listView.setDivider(context.getResources().getDrawable(R.drawable.dividers_style_1_1_cccccc));
            nodeAdapter = new MCWSelectNodeAdapter(context, arrayLists);
            listView.setAdapter(nodeAdapter);
            listView.setOnItemClickListener(this);
            // The adapter gets the preselected node so it can mark it. When the sign-in dialog
            // opens this picker, that is the node it currently shows.
            nodeAdapter.setSelectSigninNode(selectNode);
            dialog.addContentView(convertView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // A MATCH_PARENT width with BOTTOM gravity makes the window span the screen and sit at
            // its lower edge.
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.x = 0;
            attributes.gravity = Gravity.BOTTOM;
            dialog.setCancelable(true);
            window.setAttributes(attributes);
            return dialog;
        }


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item listener is only attached in create(), after the adapter exists. This guard
            // still keeps a null adapter from being dereferenced.
            if (nodeAdapter == null){
                return;
            }
            // The item at the tapped position is cast to the node model. A null item skips the
            // callback, but the dialog below still closes.
            MCWSigninNodeResponseModel signinNode = (MCWSigninNodeResponseModel) nodeAdapter.getItem(position);
            if (signinNode != null && clickSelectNodeListener != null){
                clickSelectNodeListener.clickSelectNodeCallBack(signinNode);
            }
            // The listener has already run at this point, so the caller gets the choice before the
            // dialog is dismissed. Clearing the fields afterwards releases the context and the
            // dialog.
            if (dialog != null && dialog.isShowing()){
                dialog.cancel();
                dialog.dismiss();
                context = null;
                dialog = null;
            }
        }

        /**
         * Implemented by the caller to receive the non-null node the user tapped.
         */
        public interface OnClickSelectNodeListener{
            void clickSelectNodeCallBack(MCWSigninNodeResponseModel signinNode);
        }
    }


}
