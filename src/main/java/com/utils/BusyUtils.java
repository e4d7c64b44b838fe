/*
 * Tracks pending busy ids in a synchronized list and shows one non-cancelable spinner dialog while
 * work is pending. The static showBusy and closeBusy calls do nothing until getInstance has
 * created the shared instance. Showing an id that is already pending is ignored, and each new id
 * replaces the current dialog. An optional timeout registers a TimerUtils callback whose
 * TIMECOMPLETE message to the handler clears every id and closes the dialog. Closing any found id
 * dismisses the dialog, even if other ids are still listed.
 */
package com.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.communal.commonlibrary.R;
import com.utils.time.TimerCallBackManage;
import com.utils.time.TimerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BusyUtils {
	
	public static final String REFRESH_UI_FOR_BUSINESS = "refreshUIForBusiness";
	public static final String ALI_PAY = "ali_pay";
	public static final String WECHAT_PAYMENT = "wechat_payment";
	public static final String PAY_DETAIL = "pay_detail";
	public static final String REFRESH_UI_FOR_TRANSACTION_FAILURE = "refreshUIForTransactionFailure";
	public static final String ID_UPLOAD_HEAD_PHOTO = "id_upload_head_photo";

	private TimerCallBackManage manage = null;
	/**
	 * Set only by getInstance; an object built with the public constructor is not reached by the
	 * static methods.
	 */
	public static BusyUtils instance;
	private List<String> busys = null;
	public  BusyUtils(){
		busys =  Collections.synchronizedList(new ArrayList<String>());
	}
	public static BusyUtils getInstance(){
		if(instance == null ){
			instance = new BusyUtils();
		}
		return instance;
	}
	
	/**
	 * A time of zero or less sets no timeout, and this overload passes 0 as the message, which
	 * selects the default prompt string.
	 */
	public static void showBusy(Context context, Object busyID, int time) {
		if (instance != null) {
			instance._showBusy(context,busyID ,time,0);
		}
	}
	
	public static void showBusy(Context context, Object busyID, int time,int message) {
		if (instance != null) {
			instance._showBusy(context,busyID ,time, message);
		}
	}
	public static void closeBusy(Object busyID) {
		if (instance != null) {
			instance._closeBusy(busyID);
		}
	}
	
	private void _showBusy(Context context, Object busyID, int time ,int message) {
		// Ids are compared as strings, so Integer 5 and "5" count as the same id, and null becomes
		// "null".
		if(busys.indexOf(""+busyID)!=-1) {
			return;
		}
		LoggerUtils.Info("生成菊花"+busyID);
		busys.add(""+busyID);
		showProgressDialog(context,busyID,message);
		// Only one timer is kept, so a timed show cancels the earlier timer and the timeout counts
		// from the latest call.
		if(time>0) {
			if(manage!=null) {
				TimerUtils.getInstance().removeTimerCallBack(manage);
				manage = null;
			}
			manage = TimerUtils.getInstance().addTimerCallBack(handler, time*10, 1);
		}
	}
	private void _closeBusy(Object busyID) {
		LoggerUtils.Info("菊花ID"+busyID);
		// An unknown id returns early, so closing the same id twice does nothing the second time.
		if(busys.indexOf(""+busyID)==-1) {
			return;
		}
		LoggerUtils.Info("找到了菊花");
		busys.remove(""+busyID);
		closeProgressDialog();
	}

	/**
	 * Handler() binds to the Looper of the thread that builds the instance, so getInstance must
	 * first run on a thread with a Looper, such as the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Timeout message: drop all busy ids and close the dialog
			if(msg.what==TimerUtils.TIMECOMPLETE) {
				LoggerUtils.Info("时间超出");
				busys.clear();
				closeProgressDialog();
			}
			super.dispatchMessage(msg);
		}
	};

	protected ProgressDialog progressBar = null;

	/**
	 * With a null context the id is still recorded but no dialog appears.
	 */
	protected void showProgressDialog(Context context, Object busyID,int message) {
		if(context != null) {
			cancelProgressBar();
			progressBar = null; 
			progressBar = new ProgressDialog(context);
			progressBar.setCancelable(false);
			if(message==0) {
				progressBar.setMessage(context.getString(R.string.prompt_statement_2));
			} else {
				progressBar.setMessage(context.getString(message));
			}
			progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressBar.setIndeterminate(false);
			progressBar.setProgress(0);
			progressBar.setMax(0);
			progressBar.show();
		}
	}

	protected void closeProgressDialog() {
		// The timer is removed only when no ids remain, but manage is cleared in both cases.
		if(busys.size()<=0) {
			if(manage!=null) {
				TimerUtils.getInstance().removeTimerCallBack(manage);
			}
		}
		manage = null;
		cancelProgressBar();
		progressBar = null;
	}

	protected void cancelProgressBar() {
		if (progressBar != null) {
			// cancel is guarded separately so that dismiss still runs if cancel throws.
			try {
				progressBar.cancel();
			} catch (Exception e) {
				LoggerUtils.Error("菊花cancel发生异常：", e);
			}
			progressBar.dismiss();
		}
	}
 
}
