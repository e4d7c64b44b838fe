/*
 * A footer view built entirely in code: a centered horizontal row with a small progress spinner
 * and a hint text. setState records the new state, and only when it differs calls onStateChanged.
 * onStateChanged shows the spinner during REFRESHING and takes the hint from getHintText.
 * Subclasses restyle the view by overriding those two hooks.
 */
package com.base.dropdownlist;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载布局，默认用作列表底部的"加载更多"，视图全部在代码中创建
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	/** 内容容器，show(false) 时隐藏，整个布局高度变为0 */
	protected LinearLayout mContainer;
	protected ProgressBar mProgressBar;
	protected TextView mHintView;
	private State mCurState = State.NONE;

	public LoadingLayout(Context context) {
		super(context);
		// Converted to pixels once and used for the padding and the spinner's right margin.
		int pad = dp(10);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		mContainer.setGravity(Gravity.CENTER);
		mContainer.setPadding(pad, pad, pad, pad);
		mContainer.setMinimumHeight(dp(50));

		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		// Hidden until the state becomes REFRESHING.
		mProgressBar.setVisibility(View.GONE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(20), dp(20));
		lp.rightMargin = pad;
		mContainer.addView(mProgressBar, lp);

		mHintView = new TextView(context);
		mHintView.setTextSize(14);
		mHintView.setTextColor(Color.GRAY);
		// The initial NONE state falls to the default branch of getHintText.
		mHintView.setText(getHintText(mCurState));
		mContainer.addView(mHintView);

		addView(mContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected int dp(float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 50 dp at density 1.33 is 66.5,
		// plus 0.5 gives 67.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 显示或隐藏内容
	 */
	public void show(boolean show) {
		mContainer.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setState(State state) {
		// Setting the same state again is ignored, so onStateChanged sees only real transitions.
		if (mCurState != state) {
			State oldState = mCurState;
			mCurState = state;
			onStateChanged(state, oldState);
		}
	}

	@Override
	public State getState() {
		return mCurState;
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
	}

	/**
	 * 状态改变时更新视图
	 */
	protected void onStateChanged(State curState, State oldState) {
		mProgressBar.setVisibility(curState == State.REFRESHING ? View.VISIBLE : View.GONE);
		mHintView.setText(getHintText(curState));
	}

	/** 各状态的提示文字 */
	protected CharSequence getHintText(State state) {
		switch (state) {
			case RELEASE_TO_REFRESH:
				return "松开加载更多";
			case REFRESHING:
				return "正在加载...";
			case NO_MORE_DATA:
				return "没有更多数据了";
			// NONE, RESET and PULL_TO_REFRESH all show the pull-up prompt.
			default:
				return "上拉加载更多";
		}
	}
}
