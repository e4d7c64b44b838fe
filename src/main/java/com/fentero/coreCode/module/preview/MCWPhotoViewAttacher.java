/*
 * Attaches to an ImageView as its touch and global-layout listener and drives its image matrix.
 * Each touch goes first to a pinch detector and then to a gesture detector for drags, taps, double
 * taps and long presses. A gesture edits the supplementary matrix, then checkAndDisplayMatrix
 * pulls the image back inside the view and pushes the combined matrix to the ImageView. The base
 * matrix is rebuilt and user zoom cleared when the view's bounds change or update() runs. The
 * horizontal edge found by the bounds check decides when a drag is handed back to the parent, and
 * cleanup() removes the listeners.
 */
package com.fentero.coreCode.module.preview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * 通过 ImageView 的 Matrix 实现图片的双指缩放、拖动和双击缩放。
 * 图片矩阵 = 基础矩阵（按 scaleType 适配视图） x 附加矩阵（用户的缩放和拖动）。
 */
public class MCWPhotoViewAttacher implements MCWIPhotoView, View.OnTouchListener,
		ViewTreeObserver.OnGlobalLayoutListener {

	public interface OnMatrixChangedListener {
		/** rect: 图片新的显示区域 */
		void onMatrixChanged(RectF rect);
	}

	public interface OnPhotoTapListener {
		/** x, y: 点击处在图片内的相对位置（0-1） */
		void onPhotoTap(View view, float x, float y);
	}

	public interface OnViewTapListener {
		/** x, y: 点击处在视图内的坐标 */
		void onViewTap(View view, float x, float y);
	}

	/**
	 * The double tap cycles through these three; a pinch that ends below the minimum snaps back to
	 * it on release.
	 */
	static final float DEFAULT_MAX_SCALE = 3.0f;
	static final float DEFAULT_MID_SCALE = 1.75f;
	static final float DEFAULT_MIN_SCALE = 1.0f;

	// 图片在水平方向上贴住的边缘
	static final int EDGE_NONE = -1;
	/**
	 * Set by checkMatrixBounds; EDGE_BOTH when the image is no wider than the view.
	 */
	static final int EDGE_LEFT = 0;
	static final int EDGE_RIGHT = 1;
	static final int EDGE_BOTH = 2;

	private float mMinScale = DEFAULT_MIN_SCALE;
	private float mMidScale = DEFAULT_MID_SCALE;
	private float mMaxScale = DEFAULT_MAX_SCALE;

	private boolean mAllowParentInterceptOnEdge = true;
	/**
	 * Starts false, but the constructor ends with setZoomable(true).
	 */
	private boolean mZoomEnabled = false;
	/**
	 * Both edges are assumed at first, so an early drag may go to the parent.
	 */
	private int mScrollEdge = EDGE_BOTH;
	private ScaleType mScaleType = ScaleType.FIT_CENTER;

	private final ImageView mImageView;
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;

	/**
	 * Base fits the drawable to the view by scale type, supplementary holds the user's zoom and
	 * pan, and the draw matrix is their reused product.
	 */
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	/**
	 * Scratch buffer for reading matrix values without allocating.
	 */
	private final float[] mMatrixValues = new float[9];

	// 上次布局的位置，尺寸改变时重新计算基础矩阵
	private int mIvTop, mIvRight, mIvBottom, mIvLeft;

	private OnMatrixChangedListener mMatrixChangeListener;
	private OnPhotoTapListener mPhotoTapListener;
	private OnViewTapListener mViewTapListener;
	private View.OnClickListener mClickListener;
	private View.OnLongClickListener mLongClickListener;

	public MCWPhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		// Replaces any touch listener already set on the view.
		imageView.setOnTouchListener(this);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);

		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						// 超过最大比例时只允许缩小
						if (getScale() < mMaxScale || factor < 1f) {
							// Scaling around the focus keeps the point under the fingers in place.
							// The limit is checked before this step, so one step can pass it: 2.9
							// x 1.1 = 3.19.
							mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
							checkAndDisplayMatrix();
						}
						return true;
					}
				});

		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Drags are ignored during a pinch so two-finger movement does not also pan.
				if (mScaleDetector.isInProgress()) {
					return false;
				}
				// distanceX and distanceY are the previous position minus the current one, hence
				// the negation.
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				checkAndDisplayMatrix();
				// 拖到边缘时交还父视图，使 ViewPager 可以翻页
				if (mAllowParentInterceptOnEdge && (mScrollEdge == EDGE_BOTH
						|| (mScrollEdge == EDGE_LEFT && distanceX <= -1f)
						|| (mScrollEdge == EDGE_RIGHT && distanceX >= 1f))) {
					// EDGE_LEFT releases the parent on a rightward finger move (distanceX of -1 or
					// less), EDGE_RIGHT on a leftward one, and EDGE_BOTH on any move.
					ViewParent parent = mImageView.getParent();
					if (parent != null) {
						parent.requestDisallowInterceptTouchEvent(false);
					}
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				float x = e.getX(), y = e.getY();
				RectF rect = getDisplayRect();
				// The photo listener gets the tap as a fraction of the image, so a tap 50 px into
				// a 200 px wide rect gives x = 0.25. Taps outside the image, or with no photo
				// listener set, go to the view listener.
				if (mPhotoTapListener != null && rect != null && rect.contains(x, y)) {
					mPhotoTapListener.onPhotoTap(mImageView, (x - rect.left) / rect.width(),
							(y - rect.top) / rect.height());
				} else if (mViewTapListener != null) {
					mViewTapListener.onViewTap(mImageView, x, y);
				}
				// Fires on each confirmed single tap, in addition to whichever tap listener ran.
				if (mClickListener != null) {
					mClickListener.onClick(mImageView);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// 最小 -> 中间 -> 最大 -> 最小
				float scale = getScale();
				// Strict less-than means that at exactly mid (1.75) a double tap goes to max, and
				// at or above max it returns to min.
				if (scale < mMidScale) {
					zoomTo(mMidScale, e.getX(), e.getY());
				} else if (scale < mMaxScale) {
					zoomTo(mMaxScale, e.getX(), e.getY());
				} else {
					zoomTo(mMinScale, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (mLongClickListener != null) {
					mLongClickListener.onLongClick(mImageView);
				}
			}
		});

		setZoomable(true);
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Returning false leaves the touch to the ImageView when zoom is off or there is no image.
		if (!mZoomEnabled || mImageView.getDrawable() == null) {
			return false;
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// 先由本视图处理拖动，到边缘时再交还父视图
			ViewParent parent = v.getParent();
			if (parent != null) {
				// The parent is blocked from intercepting at the start of each gesture; onScroll
				// may release it at an edge.
				parent.requestDisallowInterceptTouchEvent(true);
			}
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& getScale() < mMinScale) {
			// After a pinch below the minimum, zooms back on release, centered on the image.
			RectF rect = getDisplayRect();
			if (rect != null) {
				zoomTo(mMinScale, rect.centerX(), rect.centerY());
			}
		}
		// Both detectors see each handled event, the scale detector first so onScroll can check
		// isInProgress.
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		return true;
	}

	@Override
	public void onGlobalLayout() {
		if (mZoomEnabled) {
			int top = mImageView.getTop(), right = mImageView.getRight();
			int bottom = mImageView.getBottom(), left = mImageView.getLeft();
			// Only a change of position or size rebuilds the base matrix, which also resets user
			// zoom. The bounds start at 0, so the first real layout triggers a rebuild.
			if (top != mIvTop || bottom != mIvBottom || left != mIvLeft || right != mIvRight) {
				updateBaseMatrix(mImageView.getDrawable());
				mIvTop = top;
				mIvRight = right;
				mIvBottom = bottom;
				mIvLeft = left;
			}
		}
	}

	/**
	 * 图片或视图改变后重新计算矩阵
	 */
	public void update() {
		if (mZoomEnabled) {
			// MCWPhotoView 已在构造时设为 MATRIX
			if (!(mImageView instanceof MCWIPhotoView)) {
				mImageView.setScaleType(ScaleType.MATRIX);
			}
			updateBaseMatrix(mImageView.getDrawable());
		} else {
			// Clears user zoom and hands the view an identity matrix.
			mSuppMatrix.reset();
			mImageView.setImageMatrix(mSuppMatrix);
		}
	}

	/**
	 * 视图分离时调用，解除监听
	 */
	public void cleanup() {
		// Removes both listeners installed by the constructor and drops all callbacks.
		mImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		mImageView.setOnTouchListener(null);
		mMatrixChangeListener = null;
		mPhotoTapListener = null;
		mViewTapListener = null;
		mClickListener = null;
		mLongClickListener = null;
	}

	@Override
	public boolean canZoom() {
		return mZoomEnabled;
	}

	@Override
	public RectF getDisplayRect() {
		// Bounds are corrected first, so the returned rect reflects any correction.
		checkMatrixBounds();
		// Returns the shared mDisplayRect, which the next call overwrites; copy it to keep it.
		return getDisplayRect(getDrawMatrix());
	}

	@Override
	public float getMinScale() {
		return mMinScale;
	}

	@Override
	public float getMidScale() {
		return mMidScale;
	}

	@Override
	public float getMaxScale() {
		return mMaxScale;
	}

	@Override
	public float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		// Reads only the x scale of the user matrix, so base fitting is excluded.
		return mMatrixValues[Matrix.MSCALE_X];
	}

	@Override
	public ScaleType getScaleType() {
		return mScaleType;
	}

	@Override
	public void setAllowParentInterceptOnEdge(boolean allow) {
		mAllowParentInterceptOnEdge = allow;
	}

	@Override
	public void setMinScale(float minScale) {
		// No order is enforced among min, mid and max, but the double-tap cycle assumes min < mid
		// < max.
		mMinScale = minScale;
	}

	@Override
	public void setMidScale(float midScale) {
		mMidScale = midScale;
	}

	@Override
	public void setMaxScale(float maxScale) {
		mMaxScale = maxScale;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		mClickListener = listener;
	}

	@Override
	public void setOnLongClickListener(View.OnLongClickListener listener) {
		mLongClickListener = listener;
	}

	@Override
	public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
		mMatrixChangeListener = listener;
	}

	@Override
	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	@Override
	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	/** MATRIX 由本类自己使用，设置时忽略 */
	@Override
	public void setScaleType(ScaleType scaleType) {
		// Setting the current type again does nothing; a new type rebuilds the base matrix and
		// resets zoom.
		if (scaleType != ScaleType.MATRIX && scaleType != mScaleType) {
			mScaleType = scaleType;
			update();
		}
	}

	@Override
	public void setZoomable(boolean zoomable) {
		mZoomEnabled = zoomable;
		// update() runs even when the value has not changed.
		update();
	}

	@Override
	public void zoomTo(float scale, float focalX, float focalY) {
		// Turns the target scale into a relative factor: going from 1.75 to 3.0 posts 3.0 / 1.75 ≈
		// 1.714. The change is applied at once, without animation.
		float delta = scale / getScale();
		mSuppMatrix.postScale(delta, delta, focalX, focalY);
		checkAndDisplayMatrix();
	}

	private Matrix getDrawMatrix() {
		// Base first, then supplementary via postConcat, so user zoom applies in view space after
		// fitting.
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	private RectF getDisplayRect(Matrix matrix) {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		// Maps the drawable's intrinsic bounds into view coordinates.
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(mDisplayRect);
		return mDisplayRect;
	}

	private void checkAndDisplayMatrix() {
		// The correction must come before the matrix handed to the view is built.
		checkMatrixBounds();
		Matrix matrix = getDrawMatrix();
		mImageView.setImageMatrix(matrix);
		if (mMatrixChangeListener != null) {
			RectF rect = getDisplayRect(matrix);
			if (rect != null) {
				mMatrixChangeListener.onMatrixChanged(rect);
			}
		}
	}

	/**
	 * 限制图片不离开视图：比视图小时按 scaleType 对齐，比视图大时不留空边
	 */
	private void checkMatrixBounds() {
		RectF rect = getDisplayRect(getDrawMatrix());
		if (rect == null) {
			return;
		}
		float height = rect.height(), width = rect.width(), dx = 0, dy = 0;
		int viewHeight = getViewHeight(), viewWidth = getViewWidth();

		// An image shorter than the view is aligned by scale type: top, bottom or centered. A
		// taller one is only nudged to close a gap, so view 800, image 1000 with top 50 gives dy =
		// -50.
		if (height <= viewHeight) {
			if (mScaleType == ScaleType.FIT_START) {
				dy = -rect.top;
			} else if (mScaleType == ScaleType.FIT_END) {
				dy = viewHeight - height - rect.top;
			} else {
				dy = (viewHeight - height) / 2 - rect.top;
			}
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < viewHeight) {
			dy = viewHeight - rect.bottom;
		}

		// Horizontal works the same way and also records which edge the image rests against, for
		// onScroll.
		if (width <= viewWidth) {
			if (mScaleType == ScaleType.FIT_START) {
				dx = -rect.left;
			} else if (mScaleType == ScaleType.FIT_END) {
				dx = viewWidth - width - rect.left;
			} else {
				dx = (viewWidth - width) / 2 - rect.left;
			}
			mScrollEdge = EDGE_BOTH;
		} else if (rect.left > 0) {
			dx = -rect.left;
			// The image's left edge was inside the view, so it is now pinned at the left.
			mScrollEdge = EDGE_LEFT;
		} else if (rect.right < viewWidth) {
			dx = viewWidth - rect.right;
			mScrollEdge = EDGE_RIGHT;
		} else {
			// Neither edge is reached, so drags stay with this view.
			mScrollEdge = EDGE_NONE;
		}
		// The correction goes into the user matrix so it persists.
		mSuppMatrix.postTranslate(dx, dy);
	}

	/**
	 * 按 scaleType 计算图片适配视图的基础矩阵，并清除用户的缩放拖动
	 */
	private void updateBaseMatrix(Drawable d) {
		if (d == null) {
			return;
		}
		float viewWidth = getViewWidth(), viewHeight = getViewHeight();
		int drawableWidth = d.getIntrinsicWidth(), drawableHeight = d.getIntrinsicHeight();
		// Waits until the view is laid out and the drawable has a real size; drawables without an
		// intrinsic size report -1.
		if (viewWidth <= 0 || viewHeight <= 0 || drawableWidth <= 0 || drawableHeight <= 0) {
			return;
		}
		mBaseMatrix.reset();
		float widthScale = viewWidth / drawableWidth, heightScale = viewHeight / drawableHeight;

		if (mScaleType == ScaleType.CENTER) {
			// No scaling, only centering: a 200 px image in a 500 px view is offset by 150.
			mBaseMatrix.postTranslate((viewWidth - drawableWidth) / 2F, (viewHeight - drawableHeight) / 2F);
		} else if (mScaleType == ScaleType.CENTER_CROP || mScaleType == ScaleType.CENTER_INSIDE) {
			// CENTER_CROP covers the view using the larger ratio, while CENTER_INSIDE fits without
			// enlarging. For 1000x500 into 500x500 the ratios are 0.5 and 1.0, so crop uses 1.0
			// and inside uses 0.5.
			float scale = mScaleType == ScaleType.CENTER_CROP ? Math.max(widthScale, heightScale)
					: Math.min(1.0f, Math.min(widthScale, heightScale));
			mBaseMatrix.postScale(scale, scale);
			mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2F,
					(viewHeight - drawableHeight * scale) / 2F);
		} else {
			RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			// FIT_CENTER and any unmatched type fall back to CENTER.
			Matrix.ScaleToFit fit = mScaleType == ScaleType.FIT_START ? Matrix.ScaleToFit.START
					: mScaleType == ScaleType.FIT_END ? Matrix.ScaleToFit.END
					: mScaleType == ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL : Matrix.ScaleToFit.CENTER;
			mBaseMatrix.setRectToRect(src, dst, fit);
		}
		// A new base makes the old user zoom meaningless, so it is cleared and the result shown.
		mSuppMatrix.reset();
		checkAndDisplayMatrix();
	}

	private int getViewWidth() {
		// Content width, excluding padding.
		return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
	}

	private int getViewHeight() {
		return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
	}
}
