/*
 * Password login screen: account and password go to MCWLoginManager, and a login success event
 * leads to the home page. onCreate finishes the other activities before the base setup runs, then
 * asks for a location. initialize binds the two input fields and the buttons. The login button and
 * the keyboard callback both run one validation path. Success arrives as an
 * MCWUserLoginSuccessEvent through the bus registration made in onFirstShow. The back key must be
 * pressed twice within 2 seconds to leave the app.
 */
package com.fentero.coreCode.module.login.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.base.text.EditTextLayout;
import com.base.text.MYEditText;
import com.fentero.coreCode.baiduMap.MCWLocationManager;
import com.fentero.coreCode.baseclass.MCWBaseActivity;
import com.fentero.coreCode.login.MCWLoginManager;
import com.fentero.coreCode.login.event.MCWUserLoginSuccessEvent;
import com.fentero.coreCode.module.login.event.MCWCaptchasTokenEvent;
import com.fentero.coreCode.windows.MCWActivityNaviUtils;
import com.fentero.manualcarwash.R;
import com.project.busEvent.BaseEvent;
import com.project.busEvent.BusManager;
import com.project.busEvent.IBusReceiver;
import com.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;

/**
 * 账号登录类
 */
public class MCWPasswordLoginActivity extends MCWBaseActivity implements MYEditText.TextKeyCallBack, IBusReceiver {
    /**再次点击退出的时间*/
    private long exitTime = 0;

    /** 手机号码 */
    private EditTextLayout phono_text = null;
    /** 密码 */
    private EditTextLayout code_text = null;
    /** 验证码 */
    private TextView code_button = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MCWActivityNaviUtils.finishAllActivity();

        super.onCreate(savedInstanceState);

        // No handler is passed, so nothing on this screen uses the location that comes back.
        MCWLocationManager.getInstance().getMyLocation(this, null);
    }

    /**
     * 初始化
     *
     * @param toolInfo 标题名称
     * @param showHead 是否显示头部
     * @param layoutId 布局id
     * @param index    第几个
     */
    @Override
    protected void initialize(String toolInfo, Boolean showHead, int layoutId, int index) {
        // The incoming arguments are ignored: the base always gets a blank title, no head, this
        // layout and index 0.
        super.initialize(" ", false, R.layout.password_login_activity, 0);
        rootHeadImageView.setVisibility(View.GONE);

        phono_text = (EditTextLayout) findViewById(R.id.password_login_activity_phono_text);
        code_text = (EditTextLayout) findViewById(R.id.password_login_activity_identifying_code_text);
        code_button = (TextView) findViewById(R.id.password_login_activity_verification_code_button);
        Button button = (Button) findViewById(R.id.password_login_activity_login_button);

        findViewById(R.id.password_login_activity_verification_code_button).
                setOnClickListener(this);
        code_button.setOnClickListener(this);
        button.setOnClickListener(this);

        // The white tint is applied here and again in onResume, so it is restored each time the
        // screen returns to the front.
        changeTintColor("#ffffff");
    }

    @Override
    protected void onFirstShow() {
        super.onFirstShow();
        // Registration happens at first show, so returnLoginSuccessHander can receive a login
        // event only after the screen has been shown once.
        BusManager.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        changeTintColor("#ffffff");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        phono_text = null;
        code_text = null;
        code_button = null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The code-login button opens MCWCodeLoginActivity through forwardReturnData instead of
        // logging in.
        switch (v.getId()) {
            // 登录
            case R.id.password_login_activity_login_button:
                inLoginAccount();
                break;

            // 验证码登录
            case R.id.password_login_activity_verification_code_button:
                MCWActivityNaviUtils.forwardReturnData(MCWCodeLoginActivity.class);
                break;
        }
    }

    /**
     * 登陆账号
     */
    private void inLoginAccount() {
        // Neither value is trimmed, so input of only spaces passes both emptiness checks below.
        String phone = phono_text.getText().toString();
        String code = code_text.getText().toString();

        // The account is checked before the password, so only one toast shows at a time.
        // loginWithPassword is reached only when both fields are non-empty.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入您的账号", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入您的密码", Toast.LENGTH_SHORT).show();
            return;
        }

        // 账号登录
        MCWLoginManager.getInstance().loginWithPassword(code, phone);
    }

    /**
     * 登录成功返回
     * @param event 登录成功
     */
    @Subscribe
    public void returnLoginSuccessHander(MCWUserLoginSuccessEvent event) {
        // The home page is opened first and this screen is finished afterwards, so a successful
        // login never returns to it.
        MCWActivityNaviUtils.backwardHomePageActivtiy();
        MCWActivityNaviUtils.finishSingleActivity(this);
    }

    /**
     * 监听键盘点击
     */
    @Override
    public void onTextKey(EditText editText) {
        // The keyboard action key takes the same validation and login path as the login button.
        inLoginAccount();
    }

    /**
     * 退出按钮监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: exitTime starts at 0, so the first press is always more than 2000 ms later,
        // shows the hint and stores the time. A second press 1500 ms later exits everything. A
        // press 2500 ms later only shows the hint again.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // 双击退返回程序
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showToast(getApplicationContext(), "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                MCWActivityNaviUtils.finishAllActivityAndExit();
            }

            // Returning true keeps the base class from also handling the key, so one press never
            // closes just this activity.
            return true;
        } else if (KeyEvent.KEYCODE_HOME == keyCode) {
            ToastUtils.showToast(getApplicationContext(), "请双击返回键退出");
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public BaseEvent getBaseEvent() {
        // A new MCWCaptchasTokenEvent is created on each call; the named variant returns null.
        return new MCWCaptchasTokenEvent();
    }

    @Override
    public BaseEvent getBaseEvent(String name) {
        return null;
    }
}
