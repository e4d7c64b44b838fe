/*
 * Scans a code from the camera preview in portrait and returns the decoded text to the previous
 * screen under key_cabinet_id. onResume opens the camera and starts a DecodeThread, and preview
 * starts once the surface also exists; onPause releases both. Frames are pulled one at a time:
 * requestPreviewFrame sets a one-shot callback, onPreviewFrame posts the bytes to the decode
 * thread, and the result comes back to the main-thread handler. The handler either returns the
 * text or asks for the next frame. startPreview also computes the centered square crop region that
 * the getters expose.
 */
package com.fentero.coreCode.module.zbar.activity;

import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;

import com.fentero.coreCode.baseclass.MCWBaseActivity;
import com.fentero.coreCode.module.zbar.decode.DecodeThread;
import com.fentero.coreCode.windows.MCWActivityNaviUtils;
import com.fentero.manualcarwash.R;

import java.io.IOException;

/**
 * 扫描柜子二维码，结果以 key_cabinet_id 返回上一页
 */
public class MCWNewsCaptureActivity extends MCWBaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private SurfaceView surfaceView = null;
	/**
	 * Tracks whether the surface exists, because preview can only start once both the camera and
	 * the surface are ready.
	 */
	private boolean hasSurface = false;
	private Camera camera = null;
	private DecodeThread decodeThread = null;
	private int previewWidth = 0;// 预览帧宽高（横向）
	private int previewHeight = 0;
	// 裁剪区域：旋转90度后帧内居中的正方形
	private int x = 0;
	private int y = 0;
	private int cropWidth = 0;
	private int cropHeight = 0;

	/**
	 * Bound to the main looper, so decode results are handled on the same thread that opens and
	 * releases the camera.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// 已暂停时忽略解码线程剩下的结果
			if (camera == null) {
				return;
			}
			switch (msg.what) {
			case R.id.decode_succeeded:
				Bundle bundle = new Bundle();
				bundle.putString("key_cabinet_id", (String) msg.obj);
				MCWActivityNaviUtils.backwardBySystemReturnData(bundle);
				break;
			// A failed frame leads straight to the next request, which keeps the scan loop running
			// until a decode succeeds or the screen pauses.
			case R.id.decode_failed:
				requestPreviewFrame();
				break;
			}
		}
	};

	/**
	 * 不用布局文件，内容是代码创建的 SurfaceView
	 */
	@Override
	protected void initialize(String title, Boolean showReturnButton, int layoutResID, int layoutTitleID) {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		surfaceView = new SurfaceView(this);
		this.setContentView(surfaceView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open() opens the first back-facing camera, and the count check avoids calling
			// it on devices that have no camera at all.
			camera = Camera.getNumberOfCameras() > 0 ? Camera.open() : null;
		} catch (RuntimeException e) {
			camera = null;// 相机被占用或无权限
		}
		// 没有相机直接返回
		if (camera == null) {
			goBack();
			return;
		}
		decodeThread = new DecodeThread(this);
		decodeThread.start();
		SurfaceHolder holder = surfaceView.getHolder();
		// If the surface survived the pause, surfaceCreated will not fire again, so preview has to
		// start here.
		if (hasSurface) {
			startPreview(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is cleared before the camera is stopped and released, so no frame
			// arrives for a released camera. Setting the field to null afterwards makes the
			// handler drop any late results.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		quitDecodeThread();
		super.onPause();
	}

	private void quitDecodeThread() {
		if (decodeThread != null) {
			// Posts a quit message to the decode thread's looper instead of stopping the thread
			// directly. The pending results removed below would otherwise still act after the
			// pause.
			Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
			decodeThread = null;
		}
		handler.removeMessages(R.id.decode_succeeded);
		handler.removeMessages(R.id.decode_failed);
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			goBack();
			return;
		}
		// Rotates only the on-screen preview for the portrait window; the frame bytes delivered to
		// onPreviewFrame keep the sensor's landscape layout.
		camera.setDisplayOrientation(90);
		Camera.Size size = camera.getParameters().getPreviewSize();
		previewWidth = size.width;
		previewHeight = size.height;
		// DecodeHandler 把帧旋转90度：宽变为 previewHeight，高变为 previewWidth
		cropWidth = cropHeight = Math.min(previewWidth, previewHeight) * 3 / 4;
		x = (previewHeight - cropWidth) / 2;
		y = (previewWidth - cropHeight) / 2;
		// Preview must be running before the one-shot callback can deliver a frame.
		camera.startPreview();
		requestPreviewFrame();
	}

	/**
	 * 请求下一帧预览，送去解码
	 */
	private void requestPreviewFrame() {
		camera.setOneShotPreviewCallback(this);
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Passes the width and height as arg1 and arg2 along with the raw bytes. After a pause the
		// thread field is null and the frame is dropped.
		if (decodeThread != null) {
			decodeThread.getHandler().obtainMessage(R.id.decode, previewWidth, previewHeight, data).sendToTarget();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			// The camera can be null here if onResume found none and is already going back.
			if (camera != null) {
				startPreview(holder);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Reset so that the next onResume waits for surfaceCreated instead of using a surface that
		// no longer exists.
		hasSurface = false;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * The crop rectangle accessors all return zero until startPreview has run.
	 */
	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getCropWidth() {
		return cropWidth;
	}

	public int getCropHeight() {
		return cropHeight;
	}
}
