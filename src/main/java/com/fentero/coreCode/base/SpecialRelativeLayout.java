/*
 * Passes every touch event that reaches this layout to an optional listener before normal
 * dispatch. The listener only observes events: it cannot consume or change them.
 */
package com.fentero.coreCode.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/** 混合 页面 */
public class SpecialRelativeLayout extends RelativeLayout
{
	/**
	 * 分发 的 真实点击事件
	 */
	public interface OnDispatchTouchListener
	{
		void onDispatchTouchEvent(MotionEvent event);
	}

	private OnDispatchTouchListener dispatchTouchListener = null;

	public void setDispatchTouchListener(OnDispatchTouchListener _listener)
	{
		dispatchTouchListener = _listener;
	}

	public SpecialRelativeLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public SpecialRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SpecialRelativeLayout(Context context)
	{
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// The listener sees each event first, and the result still comes from the normal
		// RelativeLayout dispatch.
		if (dispatchTouchListener != null)
			dispatchTouchListener.onDispatchTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}
}
