/*
 * Stacks a header and a content wrapper vertically and hides the header above the top with a
 * negative top padding equal to its measured height. A downward drag is claimed once it passes the
 * touch slop and the subclass reports the content at its top. It then scrolls this view to a
 * negative Y to reveal the header, and releasing past the header height starts a refresh with the
 * header parked fully shown. An upward drag, when enabled and ready, triggers load-more on
 * ACTION_UP. Animated moves go through a Scroller stepped in computeScroll, and callers end each
 * refresh or load with the matching complete method.
 */
package com.base.dropdownlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 下拉刷新、上拉加载的基类。
 * 竖直排列刷新头和内容区，顶部的负内边距把刷新头藏在上方，下拉时向上滚动本控件露出刷新头。
 * 加载更多由子类放置 mFooterLayout，经 startLoading() 触发。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 刷新监听
	 */
	public interface OnRefreshListener<V extends View> {
		/** 下拉刷新 */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/** 加载更多 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 手指移动距离与刷新头移动距离之比 */
	private static final float OFFSET_RADIO = 2.5f;
	/**
	 * Drag direction is decided once per gesture by startDrag; DRAG_NONE means no drag has been
	 * claimed yet.
	 */
	private static final int DRAG_NONE = 0;
	private static final int DRAG_DOWN = 1;
	private static final int DRAG_UP = 2;

	/** 包裹可刷新视图的容器 */
	protected FrameLayout mRefreshableViewWrapper;
	/** 加载更多的布局 */
	protected LoadingLayout mFooterLayout;
	/** 当前页、总页数 */
	protected int currentPage = 0;
	protected int totalPages = 0;

	private T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private OnRefreshListener<T> mRefreshListener;
	private Scroller mScroller;
	private int mHeaderHeight;
	private int mTouchSlop;
	/**
	 * Y of the last processed event; drag distances are measured from it.
	 */
	private float mLastMotionY;
	private int mDragMode = DRAG_NONE;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private boolean mInterceptEventEnabled = true;
	/**
	 * Tracked apart from the layouts' own state; REFRESHING here is what stops a refresh or load
	 * from starting twice.
	 */
	private ILoadingLayout.State mPullDownState = ILoadingLayout.State.NONE;
	private ILoadingLayout.State mPullUpState = ILoadingLayout.State.NONE;

	public PullToRefreshBase(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(LinearLayout.VERTICAL);
		// Minimum finger travel before a move counts as a drag.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new Scroller(context);

		mHeaderLayout = createHeaderLoadingLayout(context, attrs);
		addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// 刷新头由代码构建，可直接量出高度
		mHeaderLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// With this padding the header sits just above the visible area, so a scroll of
		// -mHeaderHeight reveals it exactly.
		mHeaderHeight = mHeaderLayout.getMeasuredHeight();
		setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), getPaddingBottom());
		// 加载更多的布局先建好，由子类决定放在哪里
		mFooterLayout = createFooterLoadingLayout(context, attrs);

		// Called from this constructor, so fields a subclass assigns in its own constructor are
		// not yet set when this runs.
		mRefreshableView = createRefreshableView(context, attrs);
		addRefreshableView(context, mRefreshableView);
	}

	/**
	 * 创建可刷新的视图
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 是否可以下拉刷新 */
	protected abstract boolean isReadyForPullDown();

	/** 是否可以加载更多 */
	protected abstract boolean isReadyForPullUp();

	/**
	 * 把可刷新视图放进容器，容器占满刷新头以外的高度
	 */
	protected void addRefreshableView(Context context, T refreshableView) {
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mRefreshableViewWrapper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
		// The header defaults to the rotating-arrow layout and the footer to the plain layout;
		// subclasses may override either factory.
		return new RotateLoadingLayout(context);
	}

	protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
		return new LoadingLayout(context);
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public LoadingLayout getFooterLoadingLayout() {
		return mFooterLayout;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	/** 上拉手势加载更多 */
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	/** 滚动到底部自动加载更多 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	/** 是否拦截子视图的触摸事件以处理下拉 */
	public void setInterceptTouchEventEnabled(boolean enabled) {
		mInterceptEventEnabled = enabled;
	}

	/**
	 * Only stored for subclasses; nothing in this class reads them.
	 */
	public void setCurrentPageAndTotalPages(int currentPage, int totalPages) {
		this.currentPage = currentPage;
		this.totalPages = totalPages;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	public boolean isPullRefreshing() {
		return mPullDownState == ILoadingLayout.State.REFRESHING;
	}

	public boolean isPullLoading() {
		return mPullUpState == ILoadingLayout.State.REFRESHING;
	}

	/**
	 * 下拉刷新完成，收起刷新头
	 */
	public void onPullDownRefreshComplete() {
		// Acts only while refreshing, so a second call does nothing.
		if (isPullRefreshing()) {
			mPullDownState = ILoadingLayout.State.RESET;
			mHeaderLayout.setState(ILoadingLayout.State.RESET);
			// Scrolling back to 0 hides the header again.
			smoothScrollTo(0);
		}
	}

	/**
	 * 加载更多完成
	 */
	public void onPullUpRefreshComplete() {
		// Unlike the pull-down case, this resets even when no load is running.
		mPullUpState = ILoadingLayout.State.RESET;
		mFooterLayout.setState(ILoadingLayout.State.RESET);
	}

	/**
	 * 开始加载更多，通知监听
	 */
	protected void startLoading() {
		// Blocks a second listener call while a load is running; onPullUpRefreshComplete clears
		// it.
		if (isPullLoading()) {
			return;
		}
		mPullUpState = ILoadingLayout.State.REFRESHING;
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	/**
	 * 开始下拉刷新：刷新头停在完全露出的位置，通知监听
	 */
	protected void startRefreshing() {
		if (isPullRefreshing()) {
			return;
		}
		mPullDownState = ILoadingLayout.State.REFRESHING;
		mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
		// At -mHeaderHeight the header is fully visible and the content starts just below it.
		smoothScrollTo(-mHeaderHeight);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When disabled, children keep their events and a pull can start only from touches they
		// leave to onTouchEvent.
		if (!mInterceptEventEnabled) {
			return false;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = ev.getY();
				mDragMode = DRAG_NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mDragMode == DRAG_NONE) {
					// Returning true once a drag mode is set takes the rest of the gesture from
					// the child.
					startDrag(ev.getY() - mLastMotionY, ev.getY());
				}
				break;
			default:
				// UP, CANCEL and other actions end the gesture.
				mDragMode = DRAG_NONE;
				break;
		}
		return mDragMode != DRAG_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 子视图不处理的触摸（如无数据视图）也可以下拉
				mLastMotionY = ev.getY();
				mDragMode = DRAG_NONE;
				// Returning true on DOWN keeps the MOVE events of this gesture coming here.
				return true;
			case MotionEvent.ACTION_MOVE:
				float deltaY = ev.getY() - mLastMotionY;
				if (mDragMode == DRAG_NONE) {
					startDrag(deltaY, ev.getY());
				} else if (mDragMode == DRAG_DOWN) {
					mLastMotionY = ev.getY();
					// The finger must move 2.5 px for the header to move 1 px, so a 50 px move
					// scrolls 20 px. The anchor advances so each MOVE applies only its own
					// increment.
					pullHeaderLayout(deltaY / OFFSET_RADIO);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragMode == DRAG_DOWN) {
					// pullHeaderLayout sets RELEASE_TO_REFRESH once the pull passes the header
					// height.
					if (mPullDownState == ILoadingLayout.State.RELEASE_TO_REFRESH) {
						startRefreshing();
					} else {
						// Otherwise it snaps back: to the parked header if a refresh is already
						// running, or fully hidden if not.
						smoothScrollTo(isPullRefreshing() ? -mHeaderHeight : 0);
					}
				} else if (mDragMode == DRAG_UP && ev.getAction() == MotionEvent.ACTION_UP) {
					// A cancelled upward drag does not load.
					startLoading();
				}
				mDragMode = DRAG_NONE;
				return true;
			default:
				return false;
		}
	}

	/**
	 * 移动超过 touchSlop 后按方向决定是否开始拖动
	 */
	private void startDrag(float deltaY, float y) {
		// Small moves are ignored so taps and jitter start nothing. If the side in the finger's
		// direction is not ready, the mode stays NONE and a later move can try again.
		if (Math.abs(deltaY) <= mTouchSlop) {
			return;
		}
		if (deltaY > 0 && isReadyForPullDown()) {
			mDragMode = DRAG_DOWN;
			// Moving the anchor here keeps the slop distance from making the header jump.
			mLastMotionY = y;
		} else if (deltaY < 0 && mPullLoadEnabled && isReadyForPullUp()) {
			mDragMode = DRAG_UP;
			mLastMotionY = y;
		}
	}

	/**
	 * 按手指移动距离拉动刷新头，并更新刷新头状态
	 */
	private void pullHeaderLayout(float delta) {
		mScroller.forceFinished(true);
		// The min with 0 stops the view scrolling above its rest position; e.g. scrollY -30 with
		// delta 40 gives -70, and scrollY -10 with delta -40 gives 0.
		int scrollY = Math.min(0, getScrollY() - (int) delta);
		scrollTo(0, scrollY);
		if (!isPullRefreshing()) {
			// More than the full header shown means release will refresh: with a 60 px header, -61
			// gives RELEASE_TO_REFRESH and -60 gives PULL_TO_REFRESH. The state is left alone
			// while a refresh runs.
			mPullDownState = -scrollY > mHeaderHeight ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH;
			mHeaderLayout.setState(mPullDownState);
		}
	}

	private void smoothScrollTo(int y) {
		mScroller.forceFinished(true);
		// Animates from the current scroll to y over 250 ms; invalidate makes computeScroll run on
		// the next draw.
		mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 250);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Applies one step per frame and asks for another draw until the Scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
	}
}
