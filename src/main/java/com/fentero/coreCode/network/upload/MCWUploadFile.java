/*
 * Uploads local image files to the file server and hands back their server URLs. Paths are
 * filtered, compressed and sent as one OkHttp multipart POST. The JSON reply is parsed with Gson,
 * and each server URL is written back in place into the caller's list. Results reach the listener
 * through resultHandler, which also closes the busy indicator. The listener is held in one shared
 * field, so each new upload replaces the one a pending upload will notify.
 */
package com.fentero.coreCode.network.upload;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fentero.coreCode.network.MCWProtocolErrorMsg;
import com.fentero.coreCode.network.MCWServerRootPath;
import com.fentero.coreCode.network.upload.data.MCWUploadFileDataInfo;
import com.fentero.coreCode.network.upload.data.MCWUploadFileResponseModel;
import com.fentero.coreCode.windows.MCWActivityNaviUtils;
import com.fentero.manualcarwash.R;
import com.google.gson.Gson;
import com.utils.BitmapHandleUtils;
import com.utils.BusyUtils;
import com.utils.LoggerUtils;
import com.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步上传文件
 * 
 */
public class MCWUploadFile {
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static MCWUploadFile INSTANCE;
	/**
	 * Message codes that let resultHandler tell success from failure.
	 */
	private final int UPLOAD_FILE_SUCCESS = 17;
	private final int UPLOAD_FILE_FAILURE = 18;
	private OnUploadFileListener currcallBackListener = null;

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that creates the
	 * singleton, and the listener runs on that thread.
	 */
	private Handler resultHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BusyUtils.closeBusy("MCWUploadFile");
			switch (msg.what) {
			case UPLOAD_FILE_SUCCESS:
				ToastUtils.showToast("上传成功");
				LoggerUtils.Info("hhhhhh", "上传成功");
				// This is the caller's own list after the server URLs have been written into it.
				List<String> result = (List<String>) msg.obj;
				if (currcallBackListener != null) {
					currcallBackListener.onSuccessCallBack(result);
				}
				break;
			case UPLOAD_FILE_FAILURE:
				ToastUtils.showToast("上传失败");
				if (currcallBackListener != null) {
					currcallBackListener.onFailCallBack();
				}
				break;
			}
		}
	};

	public static MCWUploadFile getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new MCWUploadFile();
		}
		return INSTANCE;
	}

	/**
	 * 图片类型
	 * 
	 */
	public enum UploadUseType {

		/**
		 * Carries type value 1.
		 */
		UploadUseTypeHeadPhoto(1); // 上传用户头像

		private int type = 0;

		private UploadUseType(int value) {
			this.type = value;
		}

		public int getType() {
			return type;
		}
	}

	/**
	 * Wraps the path in a new mutable list and calls sendRequest directly, so unlike the bulk form
	 * it shows no busy indicator and does not check its arguments.
	 */
	public void uploadSingleImage(String path, int quality, OnUploadFileListener callBackListener) {
		List<String> list = new ArrayList<String>();
		list.add(path);
		sendRequest(list, callBackListener, quality);
	}

	/**
	 * Returns silently for a null or empty list or a null listener. Otherwise it shows the busy
	 * indicator tagged "MCWUploadFile", which resultHandler or sendRequest later closes, and
	 * starts the upload 200 ms later.
	 */
	public void bulkUploadSingleImage(final List<String> urls, final OnUploadFileListener callBackListener,
			final int quality) {
		if ((urls == null || urls.size() <= 0) || callBackListener == null) {
			return;
		}
		BusyUtils
				.showBusy(MCWActivityNaviUtils.getCurrentContext(), "MCWUploadFile", 60,
						R.string.marked_words18);
		// Binds to the calling thread's Looper, so this must be called on a thread that has one.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				sendRequest(urls, callBackListener, quality);
			}
		}, 200);

	}

	/**
	 * 意见反馈
	 */
	public void uploadFeedback(String feedBackContext, List<String> feedBackImages) {

	}

	/**
	 * 检测是否上传图片报错
	 * 
	 * @param result
	 *            上传结果
	 */
	public JSONObject checkHasError(String result) {
		// Returns the "data" object only when the text parses, "data" is an object with an int
		// "status", and checkJavaError accepts that status. Every other case returns null, for
		// example empty input, bad JSON, or a missing "data" or "status".
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		JSONObject jsonRoot = null;
		try {
			jsonRoot = new JSONObject(result);
		} catch (JSONException e) {
			LoggerUtils.Error("上传图片失败:", e);
			return null;
		}
		if (jsonRoot == null || !jsonRoot.has("data")) {
			return null;
		}
		JSONObject jsonData = null;
		try {
			jsonData = jsonRoot.getJSONObject("data");
		} catch (JSONException e) {
			LoggerUtils.Error("上传图片失败:", e);
			return null;
		}
		if (!jsonData.has("status")) {
			return null;
		}
		int status = 0;
		try {
			status = jsonData.getInt("status");
		} catch (JSONException e) {
			LoggerUtils.Error("上传图片失败:", e);
			return null;
		}
		if (!MCWProtocolErrorMsg.checkJavaError(status, "", false, false)) {
			return null;
		}
		return jsonData;
	}

	private void sendRequest(final List<String> urls, final OnUploadFileListener callBackListener,
			final int quality) {
		currcallBackListener = callBackListener;

		List<String> uploadFileURLs = new ArrayList<String>();
		for (String url : urls) {
			// Keeps only non-empty paths that do not contain FILE_NET_URL, for example [localA,
			// serverUrl, localB] becomes [localA, localB].
			if (!TextUtils.isEmpty(url) && url.indexOf(MCWServerRootPath.FILE_NET_URL) == -1) {
				uploadFileURLs.add(url);
			}
		}
		// With nothing to upload, the original list goes straight to onSuccessCallBack on the
		// current thread, after the "上传失败" toast.
		if (uploadFileURLs.size() <= 0) {
			BusyUtils.closeBusy("MCWUploadFile");
			ToastUtils.showToast("上传失败");
			if (currcallBackListener != null) {
				currcallBackListener.onSuccessCallBack(urls);
			}
			return;
		}

		OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS)
				.readTimeout(60, TimeUnit.SECONDS).build();
		MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

		byte[] bytes = null;
		// 图片流
		for (String url : uploadFileURLs) {
			// Every entry already passed this same filter above.
			if (!TextUtils.isEmpty(url) && url.indexOf(MCWServerRootPath.FILE_NET_URL) == -1) {
				bytes = null;
				try {
					// Compression errors are swallowed, and a null or empty result adds no part,
					// so the form can hold fewer files than uploadFileURLs.
					bytes = BitmapHandleUtils.zoomBitmapByteArrayURL(url, quality);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bytes != null && bytes.length > 0) {
					// Each file goes under the repeated field "photo[]" as image/jpeg, with its
					// local path as the file name.
					multipartBuilder.addFormDataPart("photo[]", url,
							RequestBody.create(MediaType.parse("image/jpeg"), bytes, 0, bytes.length));
				}
			}
		}

		Request request = new Request.Builder().url(MCWServerRootPath.FILE_UPLOAD_URL_HOST)
				.post(multipartBuilder.build()).build();
		Call call = okHttpClient.newCall(request);
		// OkHttp calls back on a background thread; results go through resultHandler so the listener
		// runs on the Handler's thread.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Message msg = new Message();
				msg.what = UPLOAD_FILE_FAILURE;
				resultHandler.sendMessage(msg);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The HTTP status code is not checked, and only an empty body counts as failure
				// here.
				String result = response.body().string();
				if (TextUtils.isEmpty(result)) {
					Message msg = new Message();
					msg.what = UPLOAD_FILE_FAILURE;
					resultHandler.sendMessage(msg);
					return;
				}
				try {
					Gson gson = new Gson();
					// Parse errors and any later exception end in the catch block's failure
					// message.
					MCWUploadFileResponseModel model = gson.fromJson(result, MCWUploadFileResponseModel.class);
					List<MCWUploadFileDataInfo> fileData = model.getResult();
					if (fileData == null || fileData.size() <= 0) {
						Message msg = new Message();
						msg.what = UPLOAD_FILE_FAILURE;
						resultHandler.sendMessage(msg);
						return;
					}
					// 用服务器返回的地址替换本地待上传的地址
					int number = 0;
					for (int i = 0; i < urls.size(); i++) {
						String url = urls.get(i);
						if (!TextUtils.isEmpty(url) && url.indexOf(MCWServerRootPath.FILE_NET_URL) == -1) {
							MCWUploadFileDataInfo data = fileData.get(number);
							// This writes into the caller's list, so it must be mutable.
							urls.set(i, data.getDownload_url());
							number++;
						}
					}
					Message msg = new Message();
					msg.what = UPLOAD_FILE_SUCCESS;
					msg.obj = urls;
					resultHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = UPLOAD_FILE_FAILURE;
					resultHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Both callbacks run on resultHandler's thread, except the nothing-to-upload success, which
	 * runs on the thread that called sendRequest.
	 */
	public interface OnUploadFileListener {
		public void onSuccessCallBack(List<String> files);

		public void onFailCallBack();
	}

}
