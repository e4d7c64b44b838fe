/*
 * Runs a looper on its own thread and creates a DecodeHandler there for the capture activity, so
 * frames are processed off the main thread.
 */
package com.fentero.coreCode.module.zbar.decode;

import android.os.Handler;
import android.os.Looper;

import com.fentero.coreCode.module.zbar.activity.MCWNewsCaptureActivity;

import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：拥有自己的 Looper，预览帧交给其中的 DecodeHandler 解码
 */
public final class DecodeThread extends Thread {

	private final MCWNewsCaptureActivity activity;
	private Handler handler = null;
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);

	public DecodeThread(MCWNewsCaptureActivity activity) {
		this.activity = activity;
	}

	/**
	 * 等线程建好 DecodeHandler 后返回它
	 */
	public Handler getHandler() {
		try {
			// Blocks the caller until run has created the handler, so no message is built for a
			// handler that does not exist yet. On interrupt it restores the flag and returns
			// without waiting further.
			handlerInitLatch.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new DecodeHandler(activity);
		// Counted down only after the handler is assigned, which makes the assignment visible to
		// any thread waiting in getHandler.
		handlerInitLatch.countDown();
		// 收到 R.id.quit 时退出
		Looper.loop();
	}
}
