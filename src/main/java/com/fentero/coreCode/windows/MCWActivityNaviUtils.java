/*
 * Keeps one lazily created navigator that tracks the activity in front and maps each activity
 * class's canonical name to a record of that activity and a timestamp. Pages report themselves
 * through setCurrentActivity, and every launch, result and finish then acts on that stored
 * activity. Launches set activityClassName to the target and skip any launch whose target already
 * equals it. Going back sets a result and finishes the current page. The home-page route finishes
 * every record stamped later than the home page's record, and the bulk routes finish all records
 * and can end the process.
 */
package com.fentero.coreCode.windows;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.fentero.coreCode.module.homepage.activity.MCWHomePageActivity;
import com.fentero.coreCode.module.preview.MCWPreviewActivity;
import com.fentero.manualcarwash.R;
import com.utils.DateUtils;
import com.utils.GlobalFunction;
import com.utils.LoggerUtils;
import com.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class MCWActivityNaviUtils {

	private static MCWActivityNaviUtils instance = null;// 本类对象 单例模式

	/**
	 * Set only by setCurrentActivity and never cleared, even after exitCurrentActivity finishes
	 * it; launches and finishReturnData call through it, so using them before any page is set
	 * throws NullPointerException.
	 */
	private Activity currentActivity = null;// 当前的activity
	/**
	 * Names the page last made current or last launched; it starts empty, so the first launch is
	 * never skipped, and because setCurrentActivity ignores the same object it changes back only
	 * when a different activity object becomes current.
	 */
	private String activityClassName = "";
	private final String BASEACTIVITYCLASSNAME = "com.fentero.coreCode.baseclass.MCWBaseActivity";
	private final String BASEFRAGMENTACTIVITYCLASSNAME = "com.fentero.coreCode.baseclass.MCWBaseFragmentActivity";
	private final String BASEAPPCOMPATACTIVITYCLASSNAME = "com.fentero.coreCode.baseclass.MCWBaseAppCompatActivity";
	/**
	 * Holds one record per class name, so a second instance of the same class overwrites the
	 * first, which is then out of reach of the sweeps below.
	 */
	private HashMap<String, MCWActivtiyDataInfo> activityHashMap = null;

	public static MCWActivityNaviUtils getInstance() {
		if (instance == null) {
			instance = new MCWActivityNaviUtils();
		}
		return instance;
	}
	
	public MCWActivityNaviUtils() {
		activityHashMap = new HashMap<String, MCWActivtiyDataInfo>();
	}
	
	/**
	 * @return the activityClassName
	 */
	public static String getActivityClassName() {
		return getInstance().activityClassName;
	}

	//-----------------------基础部分---------------------------------------------------
	public static Activity getCurrentContext() {
		return getInstance().currentActivity;
	}

	/**
	 * A null argument throws NullPointerException at getClass. If a record already holds this very
	 * object, only its timestamp is refreshed, which moves it after pages opened earlier: with
	 * home stored at 100 and B at 200, showing home again at 300 means the home sweep no longer
	 * finishes B.
	 */
	public void setCurrentActivity(Activity currentActivity) {
		if (getInstance().currentActivity != null && getInstance().currentActivity.equals(currentActivity)) {
			return;
		} else {
			getInstance().currentActivity = currentActivity;
			activityClassName = currentActivity.getClass().getCanonicalName();
			MCWActivtiyDataInfo info = activityHashMap.get(activityClassName);
			if(info != null && info.getActivity() == currentActivity){
				info.setStorageTime(System.currentTimeMillis());
				activityHashMap.put(activityClassName, info);
			}else{
				activityHashMap.put(activityClassName, new MCWActivtiyDataInfo(currentActivity));
			}
		}
	}

	/**
	 * 非返回数据跳转页面
	 * 
	 * @param activityclass
	 * @param bundle
	 *            传递的参数
	 */
	public static <T extends Activity> void forward(Class<T> activityclass, Bundle bundle) {
		getInstance().showWindows(activityclass, bundle);
	}

	/**
	 * 非返回数据跳转页面
	 * 
	 * @param activityclass
	 */
	public static <T extends Activity> void forward(Class<T> activityclass) {
		getInstance().showWindows(activityclass, null);
	}

	/**
	 * 返回数据跳转页面
	 * 
	 * @param activityclass
	 * @param bundle
	 *            传递的参数
	 */
	public static <T extends Activity> void forwardReturnData(Class<T> activityclass, Bundle bundle) {
		getInstance().showReturnDataWindows(activityclass, bundle, 1);
	}

	/**
	 * 返回数据跳转页面
	 * 
	 * @param activityclass
	 */
	public static <T extends Activity> void forwardReturnData(Class<T> activityclass) {
		getInstance().showReturnDataWindows(activityclass, null, 1);
	}

	/**
	 * 返回数据跳转页面
	 * 
	 * @param activityclass
	 *            要跳转的目标页面
	 * @param requestCode
	 *            跳转的标识码
	 */
	public static <T extends Activity> void forwardReturnData(Class<T> activityclass, int requestCode) {
		getInstance().showReturnDataWindows(activityclass, null, requestCode);
	}
	
	public static void forwardNativeImageFromGallery(int requestCode) {
		getInstance().selectNativeImageFromGallery(requestCode);
	}
	
	public static void forwardMultiImageSelectorActivity(int maxImage,int requestCode) {
		getInstance().selectMultiImageSelectorActivity(maxImage,requestCode);
	}
	
	public static void forwardPreviewPictureActivity(int defaultId, ArrayList<String> imageUrlList){
		getInstance().selectPreviewPictureActivity(defaultId,imageUrlList);
	}
	/**
	 * 启动相机以获取图片
	 * @param requestCode 跳转的标识码
	 */
	public static String forwardImageFromCamera(int requestCode){
		return getInstance().selectImageFromCamera(requestCode);	
	}
	
	/**
	 * 启动相机以获取图片
	 * @param requestCode 发出请求的代码
	 */
	private String selectImageFromCamera(int requestCode){
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ToastUtils.showToast(R.string.marked_words41);
			return "";
		}
		// The path is returned so the caller can find the photo after the result, since the camera
		// is told to write there; a DateUtils reading of 12345 gives the external storage root
		// plus /12345.jpg.
		String filename = Environment.getExternalStorageDirectory() + "/" + DateUtils.getTimeInMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, GlobalFunction.getUriForFile(currentActivity,new File(filename)));
		currentActivity.startActivityForResult(intent, requestCode);
		return filename;
	}
	
	/**
	 * 选择图片集合界面
	 * @param maxCount 一次最多选择的图片数量
	 */
	private void selectMultiImageSelectorActivity(int maxCount,int requestCode){

		Intent intent = new Intent(currentActivity, MultiImageSelectorActivity.class);
		// These are keys read by the selector library; at most maxCount images can be picked, and
		// a camera entry is shown.
		intent.putExtra("show_camera",true);
		intent.putExtra("max_select_count",maxCount);
		intent.putExtra("select_count_mode",1);
		currentActivity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 从外部照片库获取照片
	 *
	 */
	private void selectNativeImageFromGallery(int requestCode){
		Intent intent;
		// Below KitKat the ACTION_PICK action is replaced at once by ACTION_GET_CONTENT, so older
		// devices send that action with no data URI.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_PICK, null);
			intent.setAction(Intent.ACTION_GET_CONTENT);
		}else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		intent.setType("image/*");
		currentActivity.startActivityForResult(intent, requestCode);
	}

	private void selectPreviewPictureActivity(int defaultId, ArrayList<String> imageUrlList){

		Bundle bundle = new Bundle();
		// The caller's defaultId travels under "ID", while "defaultId" carries the default_chart
		// image resource; the preview page goes through showWindows, so it must pass the
		// base-class check.
		bundle.putInt("ID",defaultId);
		bundle.putSerializable("BitmapURLList",imageUrlList);
		bundle.putInt("defaultId",R.mipmap.default_chart);
		getInstance().showWindows(MCWPreviewActivity.class,bundle);
	}
	/**
	 * 返回数据跳转页面
	 * 
	 * @param activityclass
	 *            要跳转的目标页面
	 * @param bundle
	 *            要传递的参数
	 * @param requestCode
	 *            跳转的标识码
	 */
	public static <T extends Activity> void forwardReturnData(Class<T> activityclass, Bundle bundle, int requestCode) {
		getInstance().showReturnDataWindows(activityclass, bundle, requestCode);
	}

	private <T extends Activity> void showReturnDataWindows(Class<T> activityclass, Bundle bundle, int requestCode) {
		// Unlike showWindows, this makes no base-class check; activityClassName is set before
		// starting, so a repeat call for the same target is skipped until another page becomes
		// current.
		if (activityClassName.equals(activityclass.getCanonicalName())) {
			LoggerUtils.Error("当前的Acitivity就是" + activityClassName);
			return;
		}
		activityClassName = activityclass.getCanonicalName();

		Intent intent = new Intent(currentActivity, activityclass);
		if (bundle != null) {
			intent.putExtra("params", bundle);
		}
		currentActivity.startActivityForResult(intent, requestCode);
	}

	private <T extends Activity> void showWindows(Class<T> windowsclass, Bundle bundle) {
		if (activityClassName.equals(windowsclass.getCanonicalName())) {
			LoggerUtils.Error("当前的Acitivity就是" + activityClassName);
			return;
		}
		// Only the direct superclass is compared, so a page extending a subclass of one of the
		// three bases is rejected; the throw comes before activityClassName changes, leaving the
		// state as it was.
		String activityfathers = windowsclass.getSuperclass().getCanonicalName();
		if (!BASEACTIVITYCLASSNAME.equals(activityfathers) && !BASEFRAGMENTACTIVITYCLASSNAME.equals(activityfathers)
				&& !BASEAPPCOMPATACTIVITYCLASSNAME.equals(activityfathers)) {
			throw new ClassCastException("activityclass 必须要继承BaseActivity 或者 继承 BaseFragmentActivity、BaseAppCompatActivity");
		}
		activityClassName = windowsclass.getCanonicalName();
		Intent intent = new Intent(currentActivity, windowsclass);
		if (bundle != null) {
			intent.putExtra("params", bundle);
		}
		currentActivity.startActivity(intent);
	}

	/**
	 * 直接返回上一层activity或者fragment，进行返回数据 需要注意：只能在要跳转的页面中使用
	 */
	public static void backwardBySystemReturnData() {
		// The result is set before finishing so the caller receives it.
		getInstance().finishReturnData(null, Activity.RESULT_OK);
		getInstance().exitCurrentActivity();
	}

	/**
	 * 直接返回上一层activity或者fragment，进行返回数据 需要注意：只能在要跳转的页面中使用
	 */
	public static void backwardBySystemReturnData(Bundle bundle) {
		getInstance().finishReturnData(bundle, Activity.RESULT_OK);
		getInstance().exitCurrentActivity();
	}

	/**
	 * 直接返回上一层activity或者fragment，进行返回数据 需要注意：只能在要跳转的页面中使用
	 */
	public static void backwardBySystemReturnData(int resultCode) {
		getInstance().finishReturnData(null, resultCode);
		getInstance().exitCurrentActivity();
	}

	/**
	 * 直接返回上一层activity或者fragment，进行返回数据 需要注意：只能在要跳转的页面中使用
	 */
	public static void backwardBySystemReturnData(Bundle bundle, int resultCode) {
		getInstance().finishReturnData(bundle, resultCode);
		getInstance().exitCurrentActivity();
	}

	/**
	 * 直接返回上一层activity或者fragment 需要注意：只能在要跳转的页面中使用
	 */
	public static void backwardBySystem() {
		getInstance().exitCurrentActivity();
	}

	/**
	 * An Intent is always set, even with no bundle, so the caller receives resultCode with empty
	 * data; a bundle travels under "returndata".
	 */
	private void finishReturnData(Bundle bundle, int resultCode) {
		Intent intent = new Intent();
		if (bundle != null) {
			intent.putExtra("returndata", bundle);
		}

		currentActivity.setResult(resultCode, intent);
	}

	/**
	 * 返回首页
	 */
	public static void backwardHomePageActivtiy() {
		getInstance().exitHomePageActivtiy();
	}

	/**
	 * With no home-page record, a new home page is opened through forward. Otherwise every record
	 * stamped strictly later is finished and removed, while the home record and any equal or
	 * earlier records stay: for home at 1000, B at 1500 and C at 2000, B and C are finished.
	 */
	private void exitHomePageActivtiy() {
		// 获取首页
		MCWActivtiyDataInfo info = activityHashMap.get("com.fentero.coreCode.module.homepage.activity.MCWHomePageActivity");
		if (info != null) {
			long startTime = info.getStorageTime();
			Set<String> keys = activityHashMap.keySet();
			List<String> upLevelList = new ArrayList<String>();
			for (String key : keys) {
				MCWActivtiyDataInfo value = activityHashMap.get(key);
				if (value != null) {
					if (startTime < value.getStorageTime()) {
						Activity activity = value.getActivity();
						if (activity != null) {
							// 获取的list不能直接操作，所以需要一个中间值
							upLevelList.add(key);
							activity.finish();
						}
					}
				}
			}
			// Removal waits until after the loop because removing from the map while iterating its
			// key set throws ConcurrentModificationException.
			for (String key : upLevelList) {
				activityHashMap.remove(key);
			}
			upLevelList.clear();

		}else{
			forward(MCWHomePageActivity.class);
		}
	}

	/**
	 * 结束掉当前的activity
	 * 
	 */
	private void exitCurrentActivity() {
		// Removes the current activity's own record; activityClassName may already name the page a
		// forward call is opening.
		if (currentActivity == null)
			return;
		activityHashMap.remove(currentActivity.getClass().getCanonicalName());
		currentActivity.finish();
	}

	/**
	 * 退出应用程序
	 */
	public static void finishAllActivityAndExit() {
		getInstance().emptyHistroyList();
	}

	/**
	 * Finishes every recorded activity, forgets all records, then kills this app's own process.
	 */
	public void emptyHistroyList() {
		for (String key : activityHashMap.keySet()) {
			MCWActivtiyDataInfo info = activityHashMap.get(key);
			if (info != null) {
				Activity activity = info.getActivity();
				if (activity != null) {
					activity.finish();
				}
			}
		}
		activityHashMap.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void finishAllActivity() {
		getInstance().finishAllListActivity();
	}

	/**
	 * Runs the same sweep without ending the process; currentActivity and activityClassName keep
	 * their values.
	 */
	public void finishAllListActivity() {
		for (String key : activityHashMap.keySet()) {
			MCWActivtiyDataInfo info = activityHashMap.get(key);
			if (info != null) {
				Activity activity = info.getActivity();
				if (activity != null) {
					activity.finish();
				}
			}
		}
		activityHashMap.clear();
	}

	/**
	 * 结束指定的activity
	 */
	public static void finishSingleActivity(Activity activity) {
		getInstance().emptySingleHistroyActivity(activity);
	}
	
	/**
	 * The record is found by class name, so the activity finished can be a different instance of
	 * the same class than the argument; a record whose activity is already finishing stays in the
	 * map.
	 */
	public void emptySingleHistroyActivity(Activity activity){
		if (activity==null)return;
		String classname = activity.getClass().getCanonicalName();
		MCWActivtiyDataInfo dataInfo = activityHashMap.get(classname);
		if(dataInfo != null){
			Activity activityToFinish = dataInfo.getActivity();
			if (activityToFinish != null && !activityToFinish.isFinishing()) {
				activityHashMap.remove(classname);
				activityToFinish.finish();
			}
		}
	}
	
	/**
	 * 清除所有的其他页面数据(一般用于完成操作 不需要返回到之前步骤的地方)
	 */
	public static void clearAllData(){
		getInstance().clearAllActivityData();
	}
	
	/**
	 * Forgets every record without finishing any activity, after which backwardHomePageActivtiy
	 * finds no home record and opens a new home page.
	 */
	private void clearAllActivityData(){
		if(activityHashMap != null){
			activityHashMap.clear();
		}
	}
}
