/*
 * A pull-to-refresh wrapper around a BaseListView that styles the list, adds a hidden no-data view
 * beside it, and uses the list's scroll events to decide when to load the next page. Callers
 * report paging through setCurrentPageAndTotalPages. It switches between the list and the no-data
 * view based on the adapter count, marks the footer NO_MORE_DATA once the last page is reached,
 * and refreshes the last-updated label. While attached, a broadcast receiver replays that update
 * when a "request_failure" broadcast arrives on the first page. Scroll events are handled here
 * first and then passed to an optional external listener.
 */
package com.base.dropdownlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.base.list.BaseListView;
import com.communal.commonlibrary.R;
import com.utils.DateUtils;
import com.utils.DisplayUtils;

public class PullToRefreshListView extends PullToRefreshBase<BaseListView> implements AbsListView.OnScrollListener{

	/**
	 * Assigned only after the superclass constructor returns; it is used later for resources,
	 * inflation and receiver registration.
	 */
	private Context context = null;

	/**
	 * Same object that createRefreshableView returns, kept as a ListView so the methods here can
	 * configure it directly.
	 */
	private ListView mListView;
	/**
	 * Shown in place of the list when setCurrentPageAndTotalPages finds at most one adapter item.
	 */
	private View noData;
	private TextView noDataText;
	/**
	 * Last first-visible position reported by onScroll; isFirstItemVisible reads it to decide
	 * whether pull-down may start.
	 */
	protected int firstVisibleItem = 0;
	/**
	 * External scroll listener; the list's own listener stays this view, so paging keeps working
	 * whatever the caller sets.
	 */
	private AbsListView.OnScrollListener mScrollListener = null;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		// Pull-up loading is off by default; loading more goes through the scroll path once
		// setScrollLoadEnabled(true) is called.
		this.setPullLoadEnabled(false);
	}
	
	@Override
	protected BaseListView createRefreshableView(Context context, AttributeSet attrs) {
		BaseListView listView = new BaseListView(context);
		mListView = listView;
		// This view becomes the list's only scroll listener; the public setOnScrollListener only
		// stores a delegate that is called afterwards.
		listView.setOnScrollListener(this);
		return listView;
	}
	
	@Override
	protected void addRefreshableView(Context context, BaseListView refreshableView) {
		super.addRefreshableView(context, refreshableView);
		Resources res = context.getResources();
		Drawable drawable = res.getDrawable(R.drawable.dividers_style_1_1_c5c5c5);
		mListView.setDivider(drawable);
		mListView.setDividerHeight(1);
		mListView.setScrollBarSize(DisplayUtils.px2dip(2));
		mListView.setSelector(res.getDrawable(R.drawable.dividers_style_1_1_c5c5c5));
		mListView.setFooterDividersEnabled(false);
		
		/** 设置显示默认为无数据 */
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Inflated without a parent and kept GONE until setCurrentPageAndTotalPages decides the
		// list is empty.
		this.noData = layoutInflater.inflate(R.layout.no_data_layout, null, false);
		this.noData.setVisibility(View.GONE);
		this.noData.setFocusable(false);
		this.noData.setFocusableInTouchMode(false);
		// Added to the wrapper rather than the list, so it can stand in for the list when the list
		// is made GONE.
		this.mRefreshableViewWrapper.addView(this.noData);
		// setNoDataText depends on this lookup finding a TextView with this id in the inflated
		// layout.
		this.noDataText = (TextView)noData.findViewById(R.id.id_NoData_marked_words);
	}
	
	/**
	 * 设置 headVIew
	 * 
	 * 
	 */
	public void setHeadView(View view) {
		if (mListView != null) {
			mListView.addHeaderView(view);
		}
	}

	/**
	 * 设置listview的分隔符资源
	 * 
	 * @param resid
	 *            资源id
	 */
	public void setDivider(int resid) {
		// A zero resource id leaves the current divider unchanged.
		if(resid!=0){
			Resources res = context.getResources();
			Drawable drawable = res.getDrawable(resid);
			mListView.setDivider(drawable);
		}
	}

	/**
	 * 设置listview的分隔符高度
	 * 
	 * @param dividerHeight
	 * @see ListView#setDividerHeight(int)
	 */
	public void setDividerHeight(int dividerHeight) {
		if (mListView != null) {
			mListView.setDividerHeight(dividerHeight);
		}
	}
	
	/**
	 * 设置无数据时显示的资源文件，无数据时的布局则由调用者定义
	 * 
	 * @param resource
	 * 			   显示一个无数据的文件xml资源
	 */
	public void setNoDataLayout(int resource) {
		// Removes the current no-data view first so the wrapper never holds two of them.
		if(null !=this.noData) {
			this.mRefreshableViewWrapper.removeView(this.noData);
			this.noData = null;
		}
		
		/** 设置显示为无数据的文件xml资源 */
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		this.noData = layoutInflater.inflate(resource, null, false);
		this.noData.setVisibility(View.GONE);
		this.noData.setFocusable(false);
		this.noData.setFocusableInTouchMode(false);
		// Unlike the default view, this one is added with MATCH_PARENT in both directions.
		this.mRefreshableViewWrapper.addView(this.noData, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		this.noDataText = (TextView)this.noData.findViewById(R.id.id_NoData_marked_words);
	}
	
	
	/**
	 * 设置无数据时显示的视图，无数据时的布局则由调用者定义
	 * 
	 * @param view
	 * 			   无数据时显示的视图
	 */
	public void setNoDataLayout(View view) {
		if(null !=this.noData) {
			this.mRefreshableViewWrapper.removeView(this.noData);
			this.noData = null;
		}
		
		/** 设置显示为无数据的视图 */
		this.noData = view;
		this.noData.setVisibility(View.GONE);
		this.noData.setFocusable(false);
		this.noData.setFocusableInTouchMode(false);
		this.mRefreshableViewWrapper.addView(this.noData, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		// A custom layout needs a TextView with this id, or setNoDataText cannot set its text.
		this.noDataText = (TextView)this.noData.findViewById(R.id.id_NoData_marked_words);
	}
	
	
	/**
	 * 设置 Adapter
	 * 
	 * @param adapter
	 */
	public void setAdapter(ListAdapter adapter) {
		if (mListView != null) {
			mListView.setAdapter(adapter);
		}
	}

	/**
	 * 设置 listview 点击监听器
	 * 
	 * @param onItemClickListener
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		if (mListView != null) {
			mListView.setOnItemClickListener(onItemClickListener);
		}
	}
	
	/**
	 * 设置无数据提示性文字
	 * 
	 * @param text
	 */
	public void setNoDataText(String text) {
		// The text is parsed as HTML, so markup tags render as styling rather than as literal
		// text.
		this.noDataText.setText(Html.fromHtml(text));
	}

	public void setHasMoreData(boolean hasMoreData) {
		// Only false has an effect; passing true does not clear an earlier NO_MORE_DATA state.
		if (!hasMoreData) {
			if (mFooterLayout != null) {
				mFooterLayout.setState(ILoadingLayout.State.NO_MORE_DATA);
			}
			// When scroll loading is on, getFooterLoadingLayout returns mFooterLayout itself, so
			// the same layout may be set twice.
			LoadingLayout endLabels = getFooterLoadingLayout();
			if (endLabels != null) {
				endLabels.setState(ILoadingLayout.State.NO_MORE_DATA);
			}
		}
	}
	
	public void setOnScrollListener(AbsListView.OnScrollListener listener)
	{
		this.mScrollListener = listener;
	}

	@Override
	public void setCurrentPageAndTotalPages(int currentPage, int totalPages) {
		
		/** 判断无数据显示 */
		Adapter adapter = mListView.getAdapter();
		if(null ==adapter){
			// Throws before any view changes if no adapter has been set.
			throw new IllegalArgumentException("请先设置Adapter");
		}
		int count = adapter.getCount();
		// ListView.getAdapter returns a wrapper that counts header and footer views, so a list
		// holding only the footer has a count of one and is treated as empty.
		if (count <= 1) {
			this.mFooterLayout.setVisibility(View.GONE);
			this.mFooterLayout.show(false);
			// Touch interception stays off while the no-data view is shown and is turned back on
			// in the other branch.
			this.setInterceptTouchEventEnabled(false);
			mListView.setVisibility(View.GONE);
			this.noData.setVisibility(View.VISIBLE);
		}else{
			this.mFooterLayout.setVisibility(View.VISIBLE);
			this.mFooterLayout.show(true);
			this.setInterceptTouchEventEnabled(true);
			mListView.setVisibility(View.VISIBLE);
			this.noData.setVisibility(View.GONE);
		}
		
		super.setCurrentPageAndTotalPages(currentPage, totalPages);
		// For example, page 2 of 3 passes true and changes nothing. Page 3 of 3 passes false and
		// sets NO_MORE_DATA, which hasMoreData then reports, so automatic loading stops.
		this.setHasMoreData(currentPage<totalPages);
		// The empty-string concatenation turns the current-time value into the label text.
		this.setLastUpdatedLabel(""+DateUtils.getCurrentTime());
	}
	
	/**
	 * On a failed request for the first page (currentPage <= 1), this reruns the update with the
	 * current values so the list or no-data toggle still happens. It throws if no adapter has been
	 * set.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("request_failure")&&currentPage<=1){
				setCurrentPageAndTotalPages(currentPage, totalPages);
			}
		}
	};  
	
	
	protected void registerBoradcastReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("request_failure");
		this.context.registerReceiver(this.mBroadcastReceiver,filter);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registers once per attach; onDetachedFromWindow removes it again.
		this.registerBoradcastReceiver();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Pairs with the registration in onAttachedToWindow, so the context stops delivering to
		// this view once detached.
		this.context.unregisterReceiver(this.mBroadcastReceiver);
		super.onDetachedFromWindow();
	}

	@Override
	protected boolean isReadyForPullUp() {
		// Needs both the bottom of the list in view and pages remaining; for example, page 3 of 3
		// is never ready.
		return isLastItemVisible()&&currentPage<totalPages;
	}

	@Override
	protected boolean isReadyForPullDown() {
		return isFirstItemVisible();
	}

	@Override
	protected void startLoading() {
		super.startLoading();
		if (mFooterLayout != null) {
			mFooterLayout.setState(ILoadingLayout.State.REFRESHING);
		}
	}

	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		super.setScrollLoadEnabled(scrollLoadEnabled);
		if (scrollLoadEnabled) {
			if (mFooterLayout == null) {
				// The footer is created lazily on the first enable and reused on later toggles.
				mFooterLayout = createFooterLoadingLayout(context, null);
			}
			// The parent check stops the footer from being added to the list twice when scroll
			// loading is enabled again.
			if (mFooterLayout.getParent() == null) {
				mListView.addFooterView(mFooterLayout, null, false);
			}
		} else {
			if (mFooterLayout != null) {
				// Disabling only hides the footer; it stays attached to the list.
				mFooterLayout.show(false);
			}
		}
	}

	@Override
	public LoadingLayout getFooterLoadingLayout() {
		if (isScrollLoadEnabled()) {
			return mFooterLayout;
		}
		return super.getFooterLoadingLayout();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (isScrollLoadEnabled() && hasMoreData()) {
			// Loading starts only when scrolling settles or flings, not while the finger drags,
			// and only if the footer is not in NO_MORE_DATA.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				if (isReadyForPullUp()) {
					startLoading();
				}
			}
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		this.firstVisibleItem = firstVisibleItem;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
		return new RotateLoadingLayout(context);
	}

	private boolean hasMoreData() {
		// With no footer at all, there is always assumed to be more data.
		return mFooterLayout == null || mFooterLayout.getState() != ILoadingLayout.State.NO_MORE_DATA;
	}

	private boolean isFirstItemVisible() {
		final Adapter adapter = mListView.getAdapter();

		// No adapter, or an empty one, counts as being at the top, so pull-down is allowed.
		if (null == adapter || adapter.isEmpty()) {

			return true;

		} else {
			// Being at the top requires position 0 first and its top edge not above the list; a
			// partly scrolled first row has a negative top and fails.
			int top = mListView.getChildCount() > 0 ? mListView.getChildAt(0).getTop() : 0;
			if (top >= 0 && firstVisibleItem <= 0) {
				return true;
			}
			return false;
		}
	}

	private boolean isLastItemVisible() {
		final Adapter adapter = mListView.getAdapter();

		if (null == adapter || adapter.isEmpty()) {

			return true;

		} else {
			int lastItemPosition = adapter.getCount() - 1;
			int lastVisiblePosition = mListView.getLastVisiblePosition();

			// This also accepts the last visible position being one before the last; for example,
			// with a count of 10 (last position 9), a last visible position of 8 passes.
			if (lastVisiblePosition >= lastItemPosition - 1) {
				// Converts the adapter position to a child index and clamps it to the last
				// existing child.
				final int childIndex = Math.min(lastVisiblePosition - mListView.getFirstVisiblePosition(), mListView.getChildCount() - 1);
				final View lastVisibleChild = mListView.getChildAt(childIndex);
				if (lastVisibleChild != null) {
					// The chosen child's bottom must not exceed the list's bottom value; otherwise
					// the result is false.
					if (lastVisibleChild.getBottom() <= mListView.getBottom()) {
						return true;
					}
					return false;
				}
			}

			return false;
		}
	}
}
