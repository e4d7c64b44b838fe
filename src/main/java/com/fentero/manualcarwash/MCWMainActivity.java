/*
 * Activity that keeps the user here until two conditions are met: the basic runtime permissions
 * are granted, and any auto-login begun on first show has finished. On first show it starts XG
 * push and hooks a timer to a static handler. The permission callback and the login-success event
 * also send TIMECOMPLETE to that handler. Once both flags allow it, the handler clears its own
 * queue and the timer, then leaves by the path getNeedLogin selects. Denied permissions are asked
 * for again, or, once permanently refused, redirected to system settings.
 */
package com.fentero.manualcarwash;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.Window;

import com.dataBase.CityDataBase;
import com.fentero.coreCode.base.dialog.MCWPoorGlobalDialog;
import com.fentero.coreCode.baseclass.MCWBaseActivity;
import com.fentero.coreCode.login.MCWLoginManager;
import com.fentero.coreCode.login.MCWUserInfoManager;
import com.fentero.coreCode.login.event.MCWUserLoginSuccessEvent;
import com.fentero.coreCode.module.homepage.activity.MCWHomePageActivity;
import com.fentero.coreCode.windows.MCWActivityNaviUtils;
import com.fentero.coreCode.xinge.MCWXGPushCtrl;
import com.project.busEvent.BaseEvent;
import com.project.busEvent.BusManager;
import com.project.busEvent.IBusReceiver;
import com.utils.DataStorageUtils;
import com.utils.SessionUtils;
import com.utils.ToastUtils;
import com.utils.permission.MPermission;
import com.utils.time.TimerCallBackManage;
import com.utils.time.TimerUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.SettingService;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MCWMainActivity extends MCWBaseActivity implements IBusReceiver {

    /**
     * Shared by the request, both callbacks and the settings dialog; results with another code
     * skip the grant and retry logic.
     */
    private final int BASIC_PERMISSION_REQUEST_CODE = 100;
    private TimerCallBackManage timerCallBackManage = null;

    /**
     * Holds what autoLogin() returned; while true, the handler will not navigate until the
     * login-success event sets it false.
     */
    private boolean isAutoLogin = false;
    /**
     * Set only by a granted basic-permission request; navigation cannot happen before it.
     */
    private boolean isRequestBasicPermission = false;

    private MainActivityHandler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so it exists for any base-class setup and for the timer
        // registration in onFirstShow.
        handler = new MainActivityHandler(this);
        //结束掉其它的Activity
        MCWActivityNaviUtils.finishAllActivity();
        DataStorageUtils.writeInteger("FESTIVAL_ACTIVITIES_DIALOG", 1);
        super.onCreate(savedInstanceState);
        SessionUtils.obtainScreenData(MCWMainActivity.this);
        CityDataBase.getInstance();
    }

    @Override
    protected void initialize(String title, Boolean showReturnButton, int layoutResID, int layoutTitleID) {
        // Must run before setContentView. The passed title, button flag and layout IDs are
        // ignored, and activity_main is always used.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_main, null, false);
        setContentView(rootView);
        changeTintColor("#ffffff");
    }

    @Override
    protected void onFirstShow() {
        super.onFirstShow();
        // Registers so the @Subscribe login-success method can receive the event.
        BusManager.register(this);
        //启动信鸽
        MCWXGPushCtrl.getInstance().startXinGe(SessionUtils.appContext, true);
        // The timer delivers to the same handler, which reacts only to TIMECOMPLETE.
        timerCallBackManage = TimerUtils.getInstance().addTimerCallBack(handler, 20, 1);
        isAutoLogin = MCWLoginManager.getInstance().autoLogin();
    }

    @Override protected void onStart() {
        super.onStart();
        // Runs on every onStart, so returning to the activity asks for the permissions again.
        requestBasicPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        changeTintColor("#ffffff");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clearing queued messages and the timer keeps a late TIMECOMPLETE from reaching an
        // activity that is going away.
        if (handler != null) {
            // 清空回调的Messages
            handler.removeCallbacksAndMessages(null);
        }
        if (timerCallBackManage != null)
            TimerUtils.getInstance().removeTimerCallBack(timerCallBackManage);
        super.onDestroy();
        handler = null;
    }

    @Override
    public BaseEvent getBaseEvent() {
        // Neither getBaseEvent overload supplies an event; both return null.
        return null;
    }

    @Override
    public BaseEvent getBaseEvent(String tag) {
        return null;
    }

    /**
     * Static with a weak reference, so messages still queued do not keep the activity in memory.
     */
    private static class MainActivityHandler extends Handler {
        private WeakReference<MCWMainActivity> mActivity = null;

        public MainActivityHandler(MCWMainActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //跳转
                case TimerUtils.TIMECOMPLETE:
                    MCWMainActivity activity = mActivity.get();
                    // Both login success and permission grant send TIMECOMPLETE. Only the later of the
                    // two passes this check and does the work.
                    if (activity.isAutoLogin || !activity.isRequestBasicPermission) {
                        return;
                    }
                    // Clearing the queue and removing the timer before navigating stops queued or
                    // timed TIMECOMPLETE messages from running this block again.
                    if (activity.handler != null) activity.handler.removeCallbacksAndMessages(null);
                    activity.handler = null;
                    if (activity.timerCallBackManage != null)
                        TimerUtils.getInstance().removeTimerCallBack(activity.timerCallBackManage);
                    activity.timerCallBackManage = null;
                    //检测是否需要登录
                    if (MCWUserInfoManager.getInstance().getNeedLogin()) {
                        MCWActivityNaviUtils.finishSingleActivity(activity);
                    } else {
                        MCWActivityNaviUtils.forward(MCWHomePageActivity.class);
                        MCWActivityNaviUtils.finishSingleActivity(activity);
                    }
                    break;
            }
        }
    }

    @Subscribe
    public void returnLoginDataHander(MCWUserLoginSuccessEvent event) {
        // Example: autoLogin() returned true and permissions were granted first, so that
        // TIMECOMPLETE returned early. Clearing the flag here before sending lets this second
        // message pass and navigate.
        isAutoLogin = false;
        handler.sendEmptyMessage(TimerUtils.TIMECOMPLETE);
    }

    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            if (requestCode == BASIC_PERMISSION_REQUEST_CODE) {
                // The flag is set before the message so the handler sees it. If login is still
                // pending, that message returns early and the login event finishes the job.
                isRequestBasicPermission = true;
                // 用户授权成功之后
                handler.sendEmptyMessage(TimerUtils.TIMECOMPLETE);
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // Any denial shows a toast. The whole permission set is requested again unless one is
            // permanently refused; then only the settings dialog below can bring it back.
            if (requestCode == BASIC_PERMISSION_REQUEST_CODE) {
                ToastUtils.showToast(MCWMainActivity.this, "授权失败");
                if (!AndPermission.hasAlwaysDeniedPermission(MCWMainActivity.this, deniedPermissions))
                    requestBasicPermission();
            }

            // Checked for any request code. With a permanent denial, a dialog offers to open this
            // app's system settings page through the AndPermission setting service.
            if (AndPermission.hasAlwaysDeniedPermission(MCWMainActivity.this, deniedPermissions)) {
                final SettingService settingService = AndPermission.defineSettingDialog(MCWMainActivity.this, BASIC_PERMISSION_REQUEST_CODE);
                MCWPoorGlobalDialog.Builder builder = new MCWPoorGlobalDialog.Builder(MCWMainActivity.this);
                builder.setTitleText("提示");
                builder.setNewsText("定位权限已被禁止，请去前往系统设置开启定位权限");
                builder.setRightBtnText("好，去设置");
                builder.setOnGeneralPromptDialogResponseListener(new MCWPoorGlobalDialog.Builder.OnGeneralPromptDialogResponseListener() {
                    @Override
                    public void onGeneralPromptDialogResponse(Boolean isOK) {
                        // 如果用户同意去设置：
                        settingService.execute();
                    }
                });

                builder.create().show();
            }
        }
    };

    /**
     * 基本动态权限申请
     */
    protected void requestBasicPermission() {
        // 注意：只写Dangerous permission
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION
                , Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        // Asks for all six permissions at once; results arrive at permissionListener under
        // BASIC_PERMISSION_REQUEST_CODE.
        AndPermission.with(this)
                .requestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permission(permissions)
                .callback(permissionListener)
                // 设置Rationale，Rationale拥有默认的实例，你可以设置一个null禁用它；
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        // When a rationale is due, this dialog is shown first, and the request
                        // continues only after the user answers it.
                        MCWPoorGlobalDialog.Builder builder = new MCWPoorGlobalDialog.Builder(MCWMainActivity.this);
                        builder.setTitleText("提示");
                        builder.setNewsText("定位权限已被禁止，是否重新设置？");
                        builder.setRightBtnText("设置");
                        builder.setOnGeneralPromptDialogResponseListener(new MCWPoorGlobalDialog.Builder.OnGeneralPromptDialogResponseListener() {
                            @Override
                            public void onGeneralPromptDialogResponse(Boolean isOK) {
                                // Resumes the paused request so the system permission prompt
                                // appears.
                                rationale.resume();
                            }
                        });
                        builder.create().show();
                    }
                })
                .start();
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // onRequestPermissionResult should be call at all.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
