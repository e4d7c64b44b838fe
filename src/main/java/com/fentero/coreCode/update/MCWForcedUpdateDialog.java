/*
 * Non-cancellable dialog that shows a FreshDownloadView progress indicator while a mandatory
 * update downloads. setProgress forwards a value to that view.
 */
package com.fentero.coreCode.update;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.fentero.manualcarwash.R;
import com.pitt.library.fresh.FreshDownloadView;

public class MCWForcedUpdateDialog extends Dialog {

    private Context context = null;
    private FreshDownloadView progressBar = null;

    public MCWForcedUpdateDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, R.style.jtseasondialog);
        this.context = context;
        init();
    }

    public MCWForcedUpdateDialog(@NonNull Context context) {
        this(context, 0);
    }

    /**
     * Inflates the layout and keeps the progress view so setProgress can reach it. It then adds
     * the content centered and turns off cancelling, so Back and outside taps cannot close the
     * dialog.
     */
    private void init() {
        //获得视图
        View contentView = View.inflate(this.context, R.layout.forced_update_dialog, null);
        progressBar = (FreshDownloadView) contentView.findViewById(R.id.forced_update_dialog_progressbar);
        //设置视图
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addContentView(contentView, params);
        //dialog相关默认项设置
        Window dialogWindow = getWindow();//获取窗口
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();//获取对话框当前的参数值
        wl.x = 0;
        wl.gravity = Gravity.CENTER;
        this.setCancelable(false);
        dialogWindow.setAttributes(wl);
    }

    /**
     * The update checker calls this with its rounded percentage, and only when the value has
     * changed since the last call.
     */
    public void setProgress(int progress) {
        progressBar.upDateProgress(progress);
    }

}
