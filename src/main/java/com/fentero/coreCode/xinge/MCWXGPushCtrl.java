/*
 * Registers the device with the push service and, once a token exists while a user is logged in,
 * sends that push token to the server's binding endpoint. startXinGe stores the context and starts
 * registration. The callback either binds on success or clears the token and retries with logging
 * on. A call counter allows at most three registrations per process, counting successful ones too.
 */
package com.fentero.coreCode.xinge;

import android.content.Context;
import android.text.TextUtils;

import com.fentero.coreCode.login.MCWLoginManager;
import com.fentero.coreCode.network.MCWHttpConnection;
import com.fentero.coreCode.network.MCWServerRootPath;
import com.fentero.coreCode.network.netdata.pigeon.MCWBindingPigeonRequestModel;
import com.fentero.coreCode.network.request.MCWRequestPackage;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.utils.LoggerUtils;

public class MCWXGPushCtrl {
	// 信鸽推送管理器
	public static String LOG_TAG = "eboxgpush";
	public static String xgToken = "";

	private static MCWXGPushCtrl INSTANCE = null;	
	private Context context;
	/**
	 * The counter is never reset: calls 1 to 3 register, and call 4 and every later call return at
	 * once.
	 */
	private int frequency = 0;

    private XGIOperateCallback xgioperatecallback = new XGIOperateCallback() {
        @Override
        public void onSuccess(Object data, int flag) {
            LoggerUtils.Info(LOG_TAG,"注册成功，设备token为：" + data);
            onRegisterSuccess();
        }
        @Override
        public void onFail(Object data, int errCode, String msg) {
            LoggerUtils.Info(LOG_TAG,"注册失败，错误码：" + errCode + ",错误信息：" + msg);
            onRegisterFailed();
            // Retries reuse the stored context and always pass true for logging.
            startXinGe(context,true);
        }

    };
    
    public static MCWXGPushCtrl getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new MCWXGPushCtrl();
		}
		return INSTANCE;
	}
    
    public MCWXGPushCtrl() {

    }
    
    /**
	 * 注册信鸽推送，最多尝试3次
	 *
	 */
	public void startXinGe(Context context, Boolean printLog) {
    	frequency ++;
    	if(frequency >= 4){
    		return;
    	}
    	
    	XGPushConfig.enableDebug(context, printLog);
		if (printLog == false) {
			// LOG_TAG is static and shared, so every later log uses a null tag, and a retry with
			// logging on does not restore it.
			LOG_TAG = null;
		}
		this.context = context;
        XGPushManager.registerPush(context, xgioperatecallback);
    }
    
    /**
     * The token is read back from XGPushConfig rather than taken from the callback data; binding
     * is sent only when both the login token and the push token are non-empty.
     */
    public void onRegisterSuccess(){
    	//注册成功
		xgToken = XGPushConfig.getToken(this.context);
		
		String uToken = MCWLoginManager.getInstance().getCurrToken();
		LoggerUtils.Info(LOG_TAG, "发送绑定222：" + xgToken);			        		
		
		if(!TextUtils.isEmpty(uToken) && !TextUtils.isEmpty(xgToken)){
			LoggerUtils.Info(LOG_TAG, "发送绑定：" + xgToken);
			MCWBindingPigeonRequestModel v_data = new MCWBindingPigeonRequestModel();
			v_data.setXgToken(xgToken);
			
			MCWHttpConnection.Get().sendToJava(MCWRequestPackage.newTokenSign(MCWServerRootPath.BIND_EMPLOY_UTANDXGT, v_data), null);
		}
    }
    
    public void onBindingSuccess(){
    	// This relies on the context stored by startXinGe.
    	xgToken = XGPushConfig.getToken(this.context);
		String uToken = MCWLoginManager.getInstance().getCurrToken();
		LoggerUtils.Info(LOG_TAG, "发送绑定222：" + xgToken);			        		
		
		if(!TextUtils.isEmpty(uToken) && !TextUtils.isEmpty(xgToken)){
			LoggerUtils.Info(LOG_TAG, "发送绑定：" + xgToken);
			MCWBindingPigeonRequestModel v_data = new MCWBindingPigeonRequestModel();
			v_data.setXgToken(xgToken);
			
			MCWHttpConnection.Get().sendToJava(MCWRequestPackage.newTokenSign(MCWServerRootPath.BIND_EMPLOY_UTANDXGT, v_data), null);
		}
    }
    
    public void onUnlinkSuccess(){
		TextUtils.isEmpty(MCWLoginManager.getInstance().getCurrToken());
    }
    
    private void onRegisterFailed(){
    	// After a failure xgToken is null rather than empty, so readers must handle both.
    	xgToken = null;
    }
}
