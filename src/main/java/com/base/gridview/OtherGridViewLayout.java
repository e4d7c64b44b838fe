/*
 * A FrameLayout that builds an OtherGridView from its XML attributes (column count and spacings)
 * and stacks a no-data view on top of it, registered as the grid's empty view. The no-data view
 * starts fully transparent. Even when the grid's empty-view handling makes it visible, it stays
 * unseen until shownoDataIcon sets its alpha to 1. The remaining public methods forward to the
 * grid.
 */
package com.base.gridview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.communal.commonlibrary.R;
import com.utils.DisplayUtils;

public class OtherGridViewLayout extends FrameLayout {

	private OtherGridView gridView = null;
	private TextView noDataText = null;
	private View noData=null;

	@SuppressLint("NewApi")
	public OtherGridViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.OtherGridViewLayout);
		// 读取失败时，尚未读到的属性保持为 0
		float horizontalSpacing = 0;
		int numColumns = 0;
		int verticalSpacing = 0;
		try {
			// The defaults are 32 px horizontal spacing, 4 columns and 30 px vertical spacing;
			// getDimension returns pixels.
			horizontalSpacing = ta.getDimension(R.styleable.OtherGridViewLayout_horizontalSpacing, 32);
			numColumns = ta.getInteger(R.styleable.OtherGridViewLayout_numColumns, 4);
			verticalSpacing = (int) ta.getDimension(R.styleable.OtherGridViewLayout_verticalSpacing, 30);
			ta.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Resources res = context.getResources();
		// The same attrs are passed on, so standard GridView attributes in the XML also apply to
		// the inner grid.
		gridView = new OtherGridView(context, attrs);
		gridView.setScrollBarSize(DisplayUtils.px2dip(2));
		gridView.setDescendantFocusability(GridView.FOCUS_AFTER_DESCENDANTS);
		gridView.setSelector(res.getDrawable(R.drawable.dividers_style_1_00ffffff));
		gridView.setCacheColorHint(res.getColor(R.color.pure_00ffffff));
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setHorizontalSpacing((int) horizontalSpacing);
		gridView.setVerticalSpacing(verticalSpacing);
		gridView.setNumColumns(numColumns);
		this.addView(gridView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		noData = layoutInflater.inflate(R.layout.no_data_layout, null, false);
		noData.setVisibility(View.GONE);
		// Because alpha is 0, the view stays invisible even after setEmptyView changes its
		// visibility.
		noData.setAlpha(0);
		this.addView(noData);
		// The grid now shows or hides noData depending on whether its adapter is empty.
		gridView.setEmptyView(noData);
		this.noDataText = (TextView) this.noData.findViewById(R.id.id_NoData_marked_words);
	}

	public OtherGridViewLayout(Context context) {
		this(context, null);
	}

	public OtherGridViewLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setAdapter(ListAdapter adapter) {
		gridView.setAdapter(adapter);
	}

	public void shownoDataIcon() {
		// Only the first call changes anything; nothing here sets the alpha back to 0.
		if (noData.getAlpha() <= 0) {
			noData.setAlpha(1);
			invalidate();
		}
	}

	public void setNoDataText(String text) {
		this.noDataText.setText(text);
	}

	public void smoothScrollToPosition(int position) {
		gridView.smoothScrollToPosition(position);
	}

	/**
	 * 直接设置当前的位置
	 * 
	 * @param position
	 */
	public void setSelection(int position) {
		gridView.setSelection(position);
	}

	/**
	 * 设置点击事件监听器
	 * 
	 * @param onItemClickListener
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		gridView.setOnItemClickListener(onItemClickListener);
	}
}
