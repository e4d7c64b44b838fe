/*
 * Holds one timer registration: its handler, ticks per period, period limit, tick and period
 * counters, and a pause flag.
 */
package com.utils.time;

import android.os.Handler;

/**
 * 计时器回调管理（包含必要的参数）
 *
 */
public class TimerCallBackManage {
	public int appointments = 0;
	public int frequency = 0;
	public Handler handler = null;
	public String handlerMark = "";
	public int currentNumber = 0;
	public int apart = 0;
	public Boolean startstop = true;//暂停/开始
	
	public void dispose(){
		appointments = 0;
		frequency = 0;
		handler = null;
		currentNumber = 0;
		apart = 0;
		startstop = false;
	}
}
