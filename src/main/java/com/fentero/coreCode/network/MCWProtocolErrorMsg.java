/*
 * Decides whether a server status counts as success and reacts to failures. Status 10002 outside
 * the login screens ends the session. Other failures can show a toast, which prefers the server's
 * message and otherwise looks the code up in a lazily created map.
 */
package com.fentero.coreCode.network;

import android.text.TextUtils;
import android.widget.Toast;

import com.fentero.coreCode.login.MCWLoginManager;
import com.fentero.coreCode.login.MCWUserInfoManager;
import com.fentero.coreCode.module.homepage.activity.MCWHomePageActivity;
import com.fentero.coreCode.module.login.activity.MCWCodeLoginActivity;
import com.fentero.coreCode.module.login.activity.MCWPasswordLoginActivity;
import com.fentero.coreCode.windows.MCWActivityNaviUtils;
import com.utils.LoggerUtils;
import com.utils.SessionUtils;
import com.utils.ToastUtils;

import java.util.HashMap;

/**
 * 系统错误码转到对应的信息。 使用说明：showErrorMsg(code, msg)
 */
public class MCWProtocolErrorMsg {
	private static HashMap<String, String> errorMap;
	
	private static void initErrorMap(){
		errorMap = new HashMap<String, String>();
	}

	public static Boolean checkJavaError(int errorCode,String errorMsg,Boolean showMsg,Boolean ifShowToast){
		// Both SessionUtils.SUCCEED_RESPONSE and 20000 count as success.
		if(errorCode==SessionUtils.SUCCEED_RESPONSE||errorCode==20000)
			return true;
		else{
			//判断token
			if(errorCode==10002
					&&!(MCWActivityNaviUtils.getCurrentContext() instanceof MCWCodeLoginActivity)
					&&!(MCWActivityNaviUtils.getCurrentContext() instanceof MCWPasswordLoginActivity)){
				// On 10002 the session is logged out. On the home page a login prompt is requested
				// in place; on any other screen the app goes back home. No toast is shown in this
				// case, even when showMsg is true.
				MCWLoginManager.getInstance().logout();
				if (MCWActivityNaviUtils.getCurrentContext() instanceof MCWHomePageActivity) {
					MCWUserInfoManager.getInstance().getNeedLogin();
				}else {
					MCWActivityNaviUtils.backwardHomePageActivtiy();
				}
				return false;
			}
			if(showMsg){
				showErrorMsg(errorCode,errorMsg);
			}
			return false;
		}
	}

	public static void showErrorMsg(int code,String errorMsg) {
		if(code==SessionUtils.SUCCEED_RESPONSE)
			return;
		// A non-empty server message wins over the code table. For example, code 500 with message
		// "x" toasts "x" without a lookup.
		if(!TextUtils.isEmpty(errorMsg)){
			ToastUtils.showToast(errorMsg);
			return;
		}
		if (errorMap == null)
			initErrorMap();
		// Keys are the code as decimal text, so 10003 looks up "10003". A missing or empty entry
		// is only logged.
		String msg = errorMap.get("" + code);
		if (msg != null && !msg.equals("")) {
			ToastUtils.showToast(msg, Toast.LENGTH_LONG);
		} else {
			LoggerUtils.Info("[FBProtocolErrorMsg.showErrorMsg]找不到错误码的配置:"
					+ code);
		}
	}
}
