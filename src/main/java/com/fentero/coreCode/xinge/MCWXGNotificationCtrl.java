/*
 * Turns an incoming push text message into a system notification. The message's JSON custom
 * content is parsed to get the bid, which serves as the notification id. The text after the first
 * '#' becomes the body, and the raw custom content is packed into the tap intent that opens the
 * home page. addNotification stores the context and fetches the NotificationManager once, and
 * makeBuilder reads that stored context, so it must run only after addNotification has set it.
 */
package com.fentero.coreCode.xinge;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.fentero.coreCode.module.homepage.activity.MCWHomePageActivity;
import com.fentero.coreCode.windows.MCWActivityNaviUtils;
import com.fentero.coreCode.xinge.vo.EBOXGNotificationParamsVO;
import com.fentero.coreCode.xinge.vo.EBOXGServerMsgVO;
import com.fentero.manualcarwash.R;
import com.google.gson.Gson;
import com.tencent.android.tpush.XGPushTextMessage;
import com.utils.GlobalFunction;
import com.utils.LoggerUtils;

public class MCWXGNotificationCtrl {
	//----------------------------------------------变量-------------------------------------------------
	private static MCWXGNotificationCtrl INSTANCE = null;
	
	private NotificationManager notifiManager;
	private Context context;
	
	//----------------------------------------------方法-------------------------------------------------
	public static MCWXGNotificationCtrl getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new MCWXGNotificationCtrl();
		}
		return INSTANCE;
	}
	
	//--------------------------------------------漂亮的分割线----------------------------------------
	/**
	 * 处理消息
	 * @param p_context
	 * @param p_message
	 */
	public void addXGNotification(Context p_context, XGPushTextMessage p_message){
		String customContent = p_message.getCustomContent();
		
		// Messages without custom content produce no notification, and content that fails to parse
		// is logged and dropped.
		if(TextUtils.isEmpty(customContent))
			return;
		
		//转成消息包
		Gson v_gson = new Gson();
		EBOXGServerMsgVO v_navMsg;
		try {
			v_navMsg =  v_gson.fromJson(customContent, EBOXGServerMsgVO.class);
			
		} catch (Exception e) {
			LoggerUtils.Error("服务器推送数据异常，无法转换json");
			return;
		}
		
		EBOXGNotificationParamsVO v_params = new EBOXGNotificationParamsVO();
		v_params.paramObject = customContent;
		
		String v_content = p_message.getContent();
		// A limit of 2 splits only at the first '#': "A#B#C" gives "B#C" as the body, and text
		// without '#' is kept whole.
		String[] v_split = v_content.split("#", 2);
		
		if(v_split.length == 2){
			v_content = "" + v_split[1];
		}
		
		// Because the bid is the notification id, a later message with the same bid replaces the
		// earlier notification; these calls are never ongoing, and they play the default sound and
		// vibrate.
		addNotification(p_context, v_navMsg.getBid(), p_message.getTitle(), 
				v_content, v_params, false, true, true, null);
	}
	
	public void addNotification(Context p_context, int p_uid, String p_title, String p_content, EBOXGNotificationParamsVO p_params, boolean p_ongoing, boolean p_sound, boolean p_vibrate, Uri p_soundUri) {

		// 得到NotificationManager实例
		this.context = p_context;
		// The manager is fetched from the first context only, while context is overwritten on
		// every call.
		if (this.notifiManager == null) {
			this.notifiManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		
		Notification v_notify = makeBuilder(p_title, p_content, p_params, p_ongoing, p_sound, p_vibrate, p_soundUri).build();			
		this.notifiManager.notify(p_uid, v_notify);
	}
	
	private Notification.Builder makeBuilder(String p_title, String p_content, EBOXGNotificationParamsVO p_params, boolean p_ongoing, boolean p_sound, boolean p_vibrate, Uri p_soundUri){
		this.context.getPackageName();
		Intent intent = new Intent(this.context, MCWHomePageActivity.class);
	       
		// With SINGLE_TOP, a home page already on top receives the intent instead of a new
		// instance being created.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The push content goes with it, for getNotificationParams() of the opened page.
		Bundle v_bundle = new Bundle();
		v_bundle.putString("notificationClick", p_params.paramObject);
		intent.putExtra("params", v_bundle);
		// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this same
		// home-page intent, so a tap carries the newest extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
						
		// 实例化Builder
		Notification.Builder v_builder = new Notification.Builder(this.context);
		v_builder.setContentTitle(p_title)
		.setContentText(p_content)
		.setContentIntent(pendingIntent)
		.setSmallIcon(R.mipmap.ic_launcher);
		
		// 设置持续中的通知
		if (p_ongoing){
			v_builder.setOngoing(true);
			v_builder.setAutoCancel(false);
		}else{
			v_builder.setAutoCancel(true);
		}
		
		LoggerUtils.Info(MCWXGPushCtrl.LOG_TAG, "XGReceiver到这里了->onTextMessage:" + p_content);
		
		if (p_sound){
			if (p_soundUri == null)
				v_builder.setDefaults(Notification.DEFAULT_SOUND);
			else
				v_builder.setSound(p_soundUri);
		}
		
		if (p_vibrate){
			// 震动
			long[] v_pattern = {300,100,300,100};
			GlobalFunction.phoneVibration(this.context, v_pattern, false);
		}
		
		return v_builder; 
	}
	
	//--------------------------------------------漂亮的分割线----------------------------------------
	public void onNotificationClick(Uri uri){
		LoggerUtils.Info("onNotificationClick:"+uri.toString());
		
		Gson gson = new Gson();
		EBOXGNotificationParamsVO params = gson.fromJson(uri.toString(), EBOXGNotificationParamsVO.class);
		
		// From any other page it returns to home, which finishes pages newer than the home record
		// or opens a new home page.
		if(!(MCWActivityNaviUtils.getCurrentContext() instanceof MCWHomePageActivity)){
			MCWActivityNaviUtils.backwardHomePageActivtiy();
		}
	}
}
