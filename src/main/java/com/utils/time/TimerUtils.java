/*
 * Runs one shared timer that ticks every 100 ms, counts ticks for each registered callback, and
 * posts COUNTDOWN and finally TIMECOMPLETE messages to that callback's handler. addTimerCallBack
 * stores an entry and starts the timer. start and stop flip the entry's pause flag, and each tick
 * removes entries that have finished. The static methods need an instance to be created first,
 * because the constructor builds the map.
 */
package com.utils.time;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.utils.LoggerUtils;

import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class TimerUtils extends Timer{
	private static TimerUtils instance ;
	private static Map<String,TimerCallBackManage> manages;
	public static final int TIMECOMPLETE = 10000;
	public static final int COUNTDOWN = 10001;
	private int size = 0;
	private Boolean isStart = false;
	
	public TimerUtils(){
		// true makes the timer thread a daemon, so it will not keep the process alive.
		super(true);
		manages = new ConcurrentHashMap<String,TimerCallBackManage>();
	}
	
	public static TimerUtils getInstance(){
		if(instance == null){
			instance = new TimerUtils();
		}
		return instance;
	}
	
	/**
	 * 自定义计时器执行方法
	 */
	public TimerTask timerTask = new TimerTask(){
        @Override
        public void run(){
        	// size mirrors the map's count after each add or remove, which lets an empty timer
        	// skip the tick cheaply.
        	if(size <= 0) return;
        	try{
	        	Set<String> keys = manages.keySet();
	        	if(keys == null) return;
	        	for(String key:keys){
	        		if(!manages.containsKey(key)) continue;
	        		TimerCallBackManage callBackManage = manages.get(key);
	        		if(callBackManage == null) continue;
	        		if(!callBackManage.startstop) continue;
	        		callBackManage.apart++;
	        		// apart counts ticks since the last COUNTDOWN. With appointments 10 one fires
	        		// every tenth tick, about once a second, and with 0 or 1 one fires on every
	        		// tick.
	        		if(callBackManage.apart < callBackManage.appointments) continue;
	        		callBackManage.currentNumber++;
	        		callBackManage.apart = 0;
	        		if(callBackManage.handler != null){
	        			Message message = new Message();
	        			message.what = COUNTDOWN;
	        			callBackManage.handler.sendMessage(message);
	        		}
	        		if(callBackManage.frequency == 0) continue;
	        		// frequency 0 means the entry runs until it is removed. With appointments 10
	        		// and frequency 3, the fourth period raises currentNumber to 4, so four
	        		// COUNTDOWN messages go out and then TIMECOMPLETE at about 4 s.
	        		if(callBackManage.currentNumber <= callBackManage.frequency) continue;
	        		if(callBackManage.handler != null){
	        			Message message = new Message();
	        			message.what = TIMECOMPLETE;
	        			callBackManage.handler.sendMessage(message);
	        		}
	        		// The concurrent map's iterator allows removal during the loop, and dispose
	        		// also clears the entry's pause flag.
	        		removeTimerCallBack(callBackManage);
	        	}
        	}catch(Exception e){
        		LoggerUtils.Info("计时器错误：：：：" + e.getMessage());
        		e.printStackTrace();
        	}
        }
    };
	
	/**
	 * 启动该计时器
	 * @param callBackManage
	 */
	public static void start(TimerCallBackManage callBackManage){
		if(callBackManage == null || manages.get(callBackManage.toString()) == null){
			LoggerUtils.Info("该计时器不存在，无法启动");
			return;
		}
		getInstance().startTimer();
		// apart and currentNumber are kept, so a resumed entry continues its count.
		callBackManage.startstop = true;
	}
	
	/**
	 * 停止该计时器
	 * @param callBackManage
	 */
	public static void stop(TimerCallBackManage callBackManage){
		if(callBackManage == null || manages.get(callBackManage.toString()) == null){
			LoggerUtils.Info("该计时器不存在，无法暂停");
			return;
		}
		callBackManage.startstop = false;
	}
	
	/**
	 * 添加计时器回调
	 * @param handler
	 * @param appointments
	 * @param frequency
	 */
	public TimerCallBackManage addTimerCallBack(Handler handler,int appointments,int frequency){
		// Only one registration is allowed per handler, matched by its toString, and a duplicate
		// gets null.
		if(isRegisterTimer(handler)){
			LoggerUtils.Info("该计时器已存在");
			return null;
		}
		TimerCallBackManage callBackManage = new TimerCallBackManage();
		callBackManage.appointments = appointments;
		callBackManage.handler = handler;
		callBackManage.handlerMark = handler.toString();
		callBackManage.frequency = frequency;
		callBackManage.startstop = true;
		// The key is the entry's own toString, so callers must pass the same object back to start,
		// stop or remove it.
		manages.put(callBackManage.toString(), callBackManage);
		size = manages.size();
		startTimer();
		return callBackManage;
	}
	
	/**
	 * 移除计时器回调
	 */
	public void removeTimerCallBack(TimerCallBackManage callBackManage){
		if(callBackManage == null || manages.get(callBackManage.toString()) == null){
			LoggerUtils.Info("该计时器不存在，无法移除");
			return;
		}
		manages.remove(callBackManage.toString());
		size = manages.size();
		callBackManage.dispose();
	}
	
	/**
	 * 启动计时器
	 */
    public void startTimer(){
		// A TimerTask can be scheduled only once, and a second schedule would throw
		// IllegalStateException.
		if(isStart) return;
		isStart = true;
    	schedule(timerTask, 0, 100);
    }
    
    /**
     * 关闭计时器
     */
    public void closeTimer(){
    	LoggerUtils.Info("计时器已关闭");
    	// After cancel this Timer accepts no new tasks, so the next getInstance makes a new one.
    	cancel();
    	instance = null;
    }
    
    /**
     * 判断该句柄回调是否已经注册计时器中
     * @param handler
     * @return
     */
    public Boolean isRegisterTimer(Handler handler){
    	String mark = handler.toString();
    	Boolean isRegister = false;
    	Set<String> keys = manages.keySet();
    	for(String key:keys){
    		TimerCallBackManage callBackManage = manages.get(key);
    		if(callBackManage == null) continue;
    		if(TextUtils.isEmpty(callBackManage.handlerMark)) continue;
    		if(!callBackManage.handlerMark.equals(mark)) continue;
    		isRegister = true;
    	}
    	// True when any entry's stored handlerMark equals this handler's toString.
    	return isRegister;
    }
}
