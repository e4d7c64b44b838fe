/*
 * Building an object reads the activity's screen metrics and build details on the caller's thread,
 * joins them into a form-encoded string and posts that string once on a new background thread. The
 * response is only logged, and nothing is returned to the caller.
 */
package com.utils;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ODeviceInfoCollect{

	private final String URL_STR = "http://203.0.113.10/home/DeviceInfo/index";
	private byte[] sendDatas;
	
	public ODeviceInfoCollect(Activity ctx){
		saveInfo(ctx);
	}
	
	private void saveInfo(Activity ctx){
		DisplayMetrics dm = new DisplayMetrics();
		ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
		StringBuilder sb = new StringBuilder();
		// Numeric metrics need no escaping; text build fields are URL-encoded as UTF-8, and the
		// last pair has no trailing '&'.
		sb.append("width="+dm.widthPixels+"&");
		sb.append("height="+dm.heightPixels+"&");
		sb.append("dpi="+dm.densityDpi+"&");
		sb.append("density="+dm.density+"&");
		try {
			sb.append("model="+URLEncoder.encode(Build.MODEL, "UTF-8")+"&");
			sb.append("device="+URLEncoder.encode(Build.DEVICE, "UTF-8")+"&");
			sb.append("release="+URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8")+"&");
			sb.append("sdk="+URLEncoder.encode(Build.VERSION.SDK, "UTF-8"));
			// If encoding throws, sendDatas stays null, no thread starts and nothing is sent.
			sendDatas = sb.toString().getBytes("UTF-8");
			new Thread(sendTask).start();
		} catch (Exception e) {
			Log.i("EBO", "发送失败 Exception");
			e.printStackTrace();
		}
	}
	
	/**
	 * Field initializers run before the constructor body, so sendTask already exists when saveInfo
	 * starts the thread.
	 */
	Runnable sendTask = new Runnable() {
		@Override
		public void run() {
			if(sendDatas == null) return;
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(URL_STR).openConnection();
				conn.setRequestMethod("POST");   
				conn.setDoOutput(true);
				OutputStream outstream = conn.getOutputStream(); 
				outstream.write(sendDatas);
				outstream.close();
				// getInputStream throws for statuses of 400 and above, so those go to the catch
				// block; the else branch below sees only other non-200 codes.
				InputStream inStream = conn.getInputStream();  
				ByteArrayOutputStream outStream = new ByteArrayOutputStream(); 
				byte[] buffer = new byte[1024];
				int len = 0;
				while( (len=inStream.read(buffer)) != -1){
					outStream.write(buffer, 0, len);
				}
				inStream.close();
				byte[] data = outStream.toByteArray();
				String json = new String(data, "UTF-8");
				if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
					Log.i("EBO", "发送成功："+json);
				}else{
					Log.i("EBO", "发送失败："+json);
				}
			} catch (Exception e) {
				Log.i("EBO", "发送失败 Exception");
				e.printStackTrace();
			} finally {
				// 断开连接，同时关闭异常时未关闭的流
				if(conn != null) conn.disconnect();
			}
			
		}
	};
}
