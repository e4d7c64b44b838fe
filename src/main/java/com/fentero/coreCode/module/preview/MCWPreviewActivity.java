/*
 * Shows a list of image URLs as full-screen pages that swipe left and right, opening at a chosen
 * page, and tapping any image leaves the screen. onCreate takes the URL list, the start page and
 * the placeholder id from the scenes bundle, and the base class then calls initialize, which
 * builds a black ViewPager backed by PreviewAdapter. The adapter creates one MCWPhotoView for each
 * page on demand and gives it its URL and the placeholder id.
 */
package com.fentero.coreCode.module.preview;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.fentero.coreCode.baseclass.MCWBaseActivity;
import com.fentero.manualcarwash.R;

import java.util.ArrayList;

/**
 * 图片预览：全屏左右滑动查看，点击图片关闭
 */
public class MCWPreviewActivity extends MCWBaseActivity {
	private ArrayList<String> urlList = new ArrayList<String>();// 图片地址
	private int startIndex = 0;// 起始页
	private int defaultId = R.mipmap.default_chart;// 占位图

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		// 参数在 initialize 之前读取
		Bundle bundle = getScenesVO();
		if (bundle != null) {
			if (bundle.containsKey("BitmapURLList")) {
				// Without this key the list stays empty and the pager has zero pages.
				urlList = (ArrayList<String>) bundle.getSerializable("BitmapURLList");
			}
			// When their keys are absent, the start page falls back to 0 and the placeholder keeps
			// the id it already had.
			startIndex = bundle.getInt("ID", 0);
			defaultId = bundle.getInt("defaultId", defaultId);
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * 不用布局文件，内容是代码创建的 ViewPager，没有标题栏
	 */
	@Override
	protected void initialize(String title, Boolean showReturnButton, int layoutResID, int layoutTitleID) {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewPager viewPager = new ViewPager(this);
		viewPager.setBackgroundColor(Color.BLACK);
		viewPager.setAdapter(new PreviewAdapter());
		// Called after setAdapter because the pager ignores a move to a page while it has no
		// adapter to count pages.
		viewPager.setCurrentItem(startIndex);
		this.setContentView(viewPager);
	}

	private class PreviewAdapter extends PagerAdapter implements View.OnClickListener {

		@Override
		public int getCount() {
			return urlList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so an identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			MCWPhotoView photoView = new MCWPhotoView(MCWPreviewActivity.this);
			photoView.setDefaultId(defaultId);
			photoView.setOnClickListener(this);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// 布局完成后由 Glide 加载（占位图、失败图为 defaultId）
			photoView.setBitmapSource(urlList.get(position));
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added, so a page the pager drops no longer
			// holds a child view.
			container.removeView((View) object);
		}

		@Override
		public void onClick(View v) {
			goBack();
		}
	}
}
