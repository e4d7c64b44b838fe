/*
 * Phone-number and SMS-code login screen. Tapping the code button validates the number, sets
 * isObtain and sends SEND_MSG_CODE; the reply arrives as MCWSendCodeEvent in codeHandle. On status
 * 20000 that handler starts a TimerUtils countdown, whose ticks reach the handler, which counts
 * timerNumber down and resets it at the end. A registered SMS receiver pulls the code out of a
 * matching message and fills in the code field. Login goes through MCWLoginManager, and
 * MCWUserLoginSuccessEvent sends the user home and finishes this screen. Bus and SMS registration
 * begin in onFirstShow, and the receiver and timer are released in onDestroy.
 */
package com.fentero.coreCode.module.login.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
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
import com.fentero.coreCode.module.login.event.MCWSendCodeEvent;
import com.fentero.coreCode.network.MCWHttpConnection;
import com.fentero.coreCode.network.MCWServerRootPath;
import com.fentero.coreCode.network.netdata.login.MCWCaptchasRequest;
import com.fentero.coreCode.network.netdata.login.MCWCaptchasResponse;
import com.fentero.coreCode.network.request.MCWRequestPackage;
import com.fentero.coreCode.network.response.MCWResponse;
import com.fentero.coreCode.windows.MCWActivityNaviUtils;
import com.fentero.manualcarwash.R;
import com.project.busEvent.BaseEvent;
import com.project.busEvent.BusManager;
import com.project.busEvent.IBusReceiver;
import com.utils.GlobalFunction;
import com.utils.ToastUtils;
import com.utils.time.TimerCallBackManage;
import com.utils.time.TimerUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

public class MCWCodeLoginActivity extends MCWBaseActivity implements MYEditText.TextKeyCallBack ,IBusReceiver {
    private long exitTime = 0;
    private EditTextLayout phono_text = null;
    private EditTextLayout code_text = null;
    private TextView code_button = null;
    /**
     * The countdown length in seconds. It goes down by one on each COUNTDOWN tick and goes back to
     * 60 on TIMECOMPLETE.
     */
    private int timerNumber = 60 ;
    /**
     * Blocks duplicate code requests. It is true from sending until either a failed reply or the
     * end of the countdown.
     */
    private Boolean isObtain = false ;
    /**
     * Handle of the running countdown. It is removed before a new one starts and in onDestroy, so
     * no stale ticks reach the handler.
     */
    private TimerCallBackManage timerCallBackManage = null ;

    /**
     * Created once and reused; registered in onFirstShow and unregistered in onDestroy.
     */
    private SMSBroadcastReceiver mBroadcastReceiver = null ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the screens that MCWActivityNaviUtils tracks are finished
        // before this one sets itself up.
        MCWActivityNaviUtils.finishAllActivity();
        super.onCreate(savedInstanceState);
        //获取当前定位
        MCWLocationManager.getInstance().getMyLocation(this,null);
    }

    @Override
    protected void initialize(String title, Boolean showReturnButton, int layoutResID, int layoutTitleID) {
        // The arguments passed in are ignored; this screen always uses the login layout, a blank
        // title, no return button, and 0 for layoutTitleID.
        super.initialize(" ", false,R.layout.login_activity, 0);
        // The shared head image from the base layout is hidden on this screen.
        rootHeadImageView.setVisibility(View.GONE);
        phono_text = (EditTextLayout)findViewById(R.id.login_activity_phono_text);
        code_text = (EditTextLayout)findViewById(R.id.login_activity_identifying_code_text);
        code_button = (TextView)findViewById(R.id.login_activity_verification_code_button);

        Button button = (Button)findViewById(R.id.login_activity_login_button);

        // Both buttons route to this activity's onClick, which tells them apart by view id.
        code_button.setOnClickListener(this);
        button.setOnClickListener(this);

        // The tint is applied here and again in onResume, so it is restored whenever the screen
        // comes back.
        changeTintColor("#ffffff");
    }

    @Override
    protected void onFirstShow() {
        super.onFirstShow();
        // Registering only on first show means codeHandle and returnLoginSuccessHander receive
        // events from then on.
        BusManager.register(this);
        registerBoradcastReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        changeTintColor("#ffffff");
    }

    @Override
    protected void onDestroy() {
        // The receiver and timer are released before super.onDestroy. This stops SMS and countdown
        // callbacks from touching views that are nulled just below.
        unregisterBoradcastReceiver();
        if (timerCallBackManage != null) {
            TimerUtils.getInstance().removeTimerCallBack(timerCallBackManage);
            timerCallBackManage = null;
        }
        super.onDestroy();
        // Views are dropped after super.onDestroy; the handler looks code_button up again if it
        // finds it null.
        phono_text = null ;
        code_text = null ;
        code_button = null ;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.login_activity_verification_code_button:
                // While a request or countdown is active, a tap is ignored without a toast.
                if (isObtain) return;
                inGainVerificationCode( phono_text.getText().toString() );
                break;
            case R.id.login_activity_login_button:
                inLoginAccount();
                break;
        }
    }

    /*
    发送验证码
     */
    private void inGainVerificationCode(String text){
        if (isObtain){
            ToastUtils.showToast(R.string.marked_words44);
            return;
        }
        if (TextUtils.isEmpty(text)){
            ToastUtils.showToast(R.string.marked_words4);
            return;
        }

        // The number must be non-empty and pass validateTelephone before any request is sent.
        // inLoginAccount checks only the length.
        if (!GlobalFunction.validateTelephone(text)) {
            ToastUtils.showToast(R.string.marked_words19);
            return;
        }
        isObtain = true ;
        code_button.setText( getString(R.string.marked_words24));
        String phono = phono_text.getText().toString();
        MCWCaptchasRequest request = new MCWCaptchasRequest();
        request.setMobile(phono);
        request.setSendType(4);
        // getBaseEvent maps SEND_MSG_CODE to MCWSendCodeEvent, so the reply reaches codeHandle.
        // This request uses newSign, not the newTokenSign used by the home page calls.
        MCWResponse response = MCWResponse.newSign(this,false, MCWCaptchasResponse.class,getBaseEvent(MCWServerRootPath.SEND_MSG_CODE),false);
        MCWHttpConnection.Get().sendToJava(MCWRequestPackage.newSign(MCWServerRootPath.SEND_MSG_CODE,request),response);
    }

    /*
 获取验证码处理
   */
    @Subscribe
    public void codeHandle(MCWSendCodeEvent dataEvent) throws JSONException {
        Object object = dataEvent.getTarget();
        // Only a null target returns here. The cast below assumes a non-null target is an
        // MCWCaptchasResponse.
        if ( object == null && !(object instanceof MCWCaptchasResponse) ){
            return;
        }
        // The status is compared as text, so a numeric 20000 and the string "20000" both count as
        // success.
        if ("20000".equals("" + ((MCWCaptchasResponse) object).getStatus())){
            ToastUtils.showToast(R.string.marked_words23);
            // The full count is shown at once, for example 剩余60秒, before the first tick.
            code_button.setText("剩余"+timerNumber+"秒");
            // Any previous countdown is removed so two timers never drive the same handler.
            if (timerCallBackManage != null) {
                TimerUtils.getInstance().removeTimerCallBack(timerCallBackManage);
                timerCallBackManage = null;
            }
            timerCallBackManage = TimerUtils.getInstance().addTimerCallBack(handler,10,timerNumber);
        } else {
            // On failure isObtain is cleared so the user can request again, and the button text is
            // restored.
            isObtain = false ;
            code_button.setText( getString(R.string.marked_words25));
        }
    }



    /**
     * 处理定时器
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = (new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // COUNTDOWN is one countdown tick and TIMECOMPLETE is the end of the countdown; any other
            // code is ignored.
            switch (msg.what) {
                case TimerUtils.TIMECOMPLETE: {
                    // Resets the count to 60 so the next request starts a full countdown.
                    timerNumber = 60 ;
                    isObtain = false ;
                    if (code_button == null )
                        code_button = (TextView)findViewById(R.id.login_activity_verification_code_button);
                    if (code_button != null )
                        code_button.setText( getString(R.string.marked_words25));
                    break;
                }
                case TimerUtils.COUNTDOWN: {
                    if (code_button == null )
                        code_button = (TextView)findViewById(R.id.login_activity_verification_code_button);
                    if (code_button != null )
                        code_button.setText("剩余"+(--timerNumber )+"秒");
                    break;
                }
                default:
                    break;
            }
            // Normal Handler dispatch still runs after the countdown handling.
            super.dispatchMessage(msg);
        }
    });

    /*
 账号登录
  */
    private void inLoginAccount(){
        String phonoText = phono_text.getText().toString();
        String codeText = code_text.getText().toString();
        // Only emptiness and a minimum of 11 characters are checked. A 10-digit entry is rejected,
        // but a longer one passes.
        if (TextUtils.isEmpty(phonoText) || phonoText.length() < 11) {
            Toast.makeText(this,getString(R.string.marked_words4),Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(codeText)) {
            Toast.makeText(this,getString(R.string.marked_words21),Toast.LENGTH_SHORT).show();
            return;
        }
        // The code comes first and the phone number second, in that order.
        MCWLoginManager.getInstance().login(codeText,phonoText );
    }

    /*
  登录成功后返回首页
   */
    @Subscribe
    public void returnLoginSuccessHander(MCWUserLoginSuccessEvent dataEvent){
        // The home page is opened before this activity finishes itself.
        MCWActivityNaviUtils.backwardHomePageActivtiy();
        MCWActivityNaviUtils.finishSingleActivity(this);
    }



    /*
 文本框监听回调
  */
    @Override
    public void onTextKey(EditText editText) {
        // A key callback from the text field triggers the same checks and login as the login
        // button.
        inLoginAccount();
    }

    @Override
    public BaseEvent getBaseEvent(String path) {
        // Only SEND_MSG_CODE has an event; any other path gets null. A null path throws on equals.
        if (path.equals(MCWServerRootPath.SEND_MSG_CODE)){
            return new MCWSendCodeEvent();
        }
        return null ;
    }

    @Override
    public BaseEvent getBaseEvent() {
        // Each call returns a new MCWCaptchasTokenEvent.
        return new MCWCaptchasTokenEvent();
    }

    /*
     注册短信广播
      */
    private void registerBoradcastReceiver() {
        if (mBroadcastReceiver == null)
            mBroadcastReceiver = new SMSBroadcastReceiver();
        // The filter accepts only the SMS-received action.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(SMSBroadcastReceiver.SMS_RECEIVED_ACTION);
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }


    /*
  解绑短信广播
   */
    private void unregisterBoradcastReceiver() {
        if (mBroadcastReceiver != null) {
            try {
                // Android throws IllegalArgumentException for a receiver that is not registered,
                // for example when onFirstShow never ran. That case is only logged here.
                unregisterReceiver(mBroadcastReceiver);
            }catch (IllegalArgumentException e){
                e.printStackTrace();
            }
        }
    }


    /**
     * This is an inner, non-static class so that onReceive can write into the activity's
     * code_text.
     */
    public class SMSBroadcastReceiver extends BroadcastReceiver {
        public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
        private final String markCode_1 = "您的验证码是：" ;
        private final String markCode_2 = "非洗不可" ;
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SMS_RECEIVED_ACTION)) {
                // Each pdu is one message part, and each part is parsed and checked on its own.
                Object[] pdus = (Object[]) intent.getExtras().get("pdus");
                for (Object pdu : pdus) {
                    SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
                    String sender = sms.getDisplayOriginatingAddress();
                    String content = sms.getDisplayMessageBody();
                    long date = sms.getTimestampMillis();
                    Date timestamp = new Date(date);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String time = format.format(timestamp);
                    // A body is used only when it contains both marker strings.
                    if (content.indexOf(markCode_1) != -1 && content.indexOf(markCode_2) != -1) {
                        //提取验证码，填充
                        String code = content.replace(markCode_2, "");
                        code = code.replace(markCode_1, "");
                        code_text.setText(""+code);
                    }
                }
            }
        }
    }


}
