/*
 * Turns the footer layout into a pull-down header by putting an arrow before the spinner and
 * stacking the hint over a last-updated time line. On each state change it first runs the base
 * spinner and text update. It then hides the arrow while refreshing, or rotates it up at
 * RELEASE_TO_REFRESH and down in every other state.
 */
package com.base.dropdownlist;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新的头部：箭头随状态旋转，刷新时显示进度圈，并显示最后更新时间
 */
public class RotateLoadingLayout extends LoadingLayout {

	private ImageView mArrowView;
	private TextView mTimeView;

	public RotateLoadingLayout(Context context) {
		super(context);
		mArrowView = new ImageView(context);
		mArrowView.setImageResource(android.R.drawable.arrow_down_float);
		mArrowView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Index 0 puts the arrow before the spinner; copying the spinner's params gives it the
		// same 20 dp box and margin. The two take turns, since the spinner shows only while
		// refreshing and the arrow only otherwise.
		mContainer.addView(mArrowView, 0, new LinearLayout.LayoutParams(mProgressBar.getLayoutParams()));

		// 提示文字和时间上下排列
		mContainer.removeView(mHintView);
		LinearLayout textBox = new LinearLayout(context);
		textBox.setOrientation(LinearLayout.VERTICAL);
		textBox.addView(mHintView);
		mTimeView = new TextView(context);
		mTimeView.setTextSize(12);
		mTimeView.setTextColor(Color.GRAY);
		// Stays hidden until setLastUpdatedLabel gives it text.
		mTimeView.setVisibility(View.GONE);
		textBox.addView(mTimeView);
		mContainer.addView(textBox);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		// The label gets a fixed prefix, and the line stays visible from then on because nothing
		// here hides it again.
		mTimeView.setText("最后更新：" + label);
		mTimeView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStateChanged(State curState, State oldState) {
		super.onStateChanged(curState, oldState);
		if (curState == State.REFRESHING) {
			// Stops any rotation still in progress before hiding the arrow.
			mArrowView.animate().cancel();
			mArrowView.setVisibility(View.GONE);
		} else {
			mArrowView.setVisibility(View.VISIBLE);
			// 到达刷新位置时箭头转向上，否则转回向下
			mArrowView.animate().rotation(curState == State.RELEASE_TO_REFRESH ? 180 : 0).setDuration(150).start();
		}
	}

	@Override
	protected CharSequence getHintText(State state) {
		switch (state) {
			case RELEASE_TO_REFRESH:
				return "松开刷新";
			case REFRESHING:
				return "正在加载...";
			// Covers NONE, RESET, PULL_TO_REFRESH and NO_MORE_DATA.
			default:
				return "下拉刷新";
		}
	}
}
