/*
 * Shows a centered, cancelable dialog with one image loaded from a URL, which closes when the
 * image is tapped. The Builder holds the context and URL. create() inflates the layout, routes the
 * image's clicks back to the Builder and returns the dialog without showing it. onClick then
 * closes the dialog and clears the Builder's references.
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

import com.base.imageview.GlideImageView;
import com.fentero.manualcarwash.R;

public class MCWOutletsCodeDialog extends Dialog {

    public MCWOutletsCodeDialog(@NonNull Context context) {
        super(context);
    }

    public MCWOutletsCodeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected MCWOutletsCodeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder implements View.OnClickListener {

        private Context context = null;
        private MCWOutletsCodeDialog dialog = null;
        private String imageUrl = "";
        private GlideImageView glideImageView = null;

        public Builder(Context context, String imageUrl){
            this.context = context;
            this.imageUrl = imageUrl;
        }

        /**
         * The dialog is stored in a field because onClick can only close the dialog saved here. If
         * create() is called twice, only the newer dialog is tied to the Builder.
         */
        public MCWOutletsCodeDialog create(){
            dialog = new MCWOutletsCodeDialog(context, R.style.jtseasondialog);
            View convertView = LayoutInflater.from(context).inflate(R.layout.outlets_code_dialog, null, false);
            glideImageView = (GlideImageView) convertView.findViewById(R.id.outlets_code_dialog_code_imageview);
            glideImageView.eliminate();
            glideImageView.setBitmapSource(imageUrl);
            glideImageView.setOnClickListener(this);
            // The content spans the full width and wraps its height, while the window is centered
            // with its default x offset.
            dialog.addContentView(convertView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.x = 0;
            attributes.gravity = Gravity.CENTER;
            dialog.setCancelable(true);
            window.setAttributes(attributes);
            return dialog;
        }

        @Override
        public void onClick(View v) {
            // The isShowing check makes a second tap harmless: once the dialog is closed its field
            // is null and the branch is skipped. Clearing context and dialog drops the Builder's
            // hold on both.
            if (dialog != null && dialog.isShowing()){
                dialog.cancel();
                dialog.dismiss();
                context = null;
                dialog = null;
            }
        }


    }


}
