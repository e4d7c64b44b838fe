/*
 * Decodes camera preview frames on the thread whose looper runs this handler. A decode message
 * carries the frame bytes in obj and the width and height in arg1 and arg2. The frame is turned a
 * quarter turn and handed to ZbarManager with the activity's crop rectangle, and the text result
 * or a failure goes back to the activity's handler. A quit message stops this thread's looper.
 */
package com.fentero.coreCode.module.zbar.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fentero.coreCode.module.zbar.activity.MCWNewsCaptureActivity;
import com.fentero.manualcarwash.R;
import com.zbar.lib.ZbarManager;

final class DecodeHandler extends Handler {

	MCWNewsCaptureActivity activity = null;

	DecodeHandler(MCWNewsCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case R.id.decode:
			decode((byte[]) msg.obj, msg.arg1, msg.arg2);
			break;
		case R.id.quit:
			Looper.myLooper().quit();
			break;
		}
	}

	/**
	 * 解码
	 * 
	 * @param data 预览帧数据
	 * @param width 帧宽度
	 * @param height 帧高度
	 */
	private void decode(byte[] data, int width, int height) {
		// 将帧旋转90度
		byte[] rotatedData = new byte[data.length];
		// Source pixel (x, y) of a width-wide frame lands at row x, column height-1-y of a
		// height-wide frame. For example, with width 4 and height 3, pixel (0,0) moves to index 2.
		// Only the first width*height bytes are copied.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++)
				rotatedData[x * height + height - y - 1] = data[x + y * width];
		}
		// Width and height are swapped so they describe the rotated buffer passed to the decoder.
		int tmp = width;
		width = height;
		height = tmp;

		ZbarManager manager = new ZbarManager();
		String result = manager.decode(rotatedData, width, height, true,
				activity.getX(), activity.getY(), activity.getCropWidth(),
				activity.getCropHeight());
		// Either reply is dropped when the activity currently has no handler.
		if (result != null) {
			if (activity.getHandler() != null) {
				Message message = new Message();
				message.obj = result;
				message.what = R.id.decode_succeeded;
				activity.getHandler().sendMessage(message);
			}
		} else {
			if (activity.getHandler() != null) {
				activity.getHandler().sendEmptyMessage(R.id.decode_failed);
			}
		}
	}

}
