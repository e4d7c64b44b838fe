// Stand-in for the shape loading view (com.mingle.widget.LoadingView): a shape that jumps and changes
// between circle, square and triangle while started, with its shadow below.
package com.mingle.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * No loading label is drawn and no custom XML attribute is read, whereas the library's view shows
 * a text under the jumping shape.
 */
public class LoadingView extends View {

    private static final int[] COLORS = {0xFFE84E40, 0xFF4C9FE2, 0xFF6CC655};

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();
    private ValueAnimator animator;
    /** 0 圆 1 方 2 三角 */
    private int shape = 0;
    /** 0 在底部，1 在最高处 */
    private float lift = 0;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    /** 开始跳动 */
    public void startAnimation() {
        if (animator != null)
            return;
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lift = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // 每落地一次换一个形状
                if (lift < 0.5f)
                    shape = (shape + 1) % 3;
            }
        });
        animator.start();
    }

    /** 停止跳动 */
    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        lift = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float r = Math.min(w, h) / 8;
        float cx = w / 2;
        float bottom = h - r;
        float cy = bottom - r - lift * (bottom - 3 * r);

        // 影子随高度变小
        paint.setColor(Color.argb(60, 0, 0, 0));
        float shadow = r * (1 - 0.5f * lift);
        canvas.drawOval(cx - shadow, bottom + r / 3, cx + shadow, bottom + r * 2 / 3, paint);

        paint.setColor(COLORS[shape]);
        if (shape == 0) {
            canvas.drawCircle(cx, cy, r, paint);
        } else if (shape == 1) {
            canvas.drawRect(cx - r, cy - r, cx + r, cy + r, paint);
        } else {
            path.reset();
            path.moveTo(cx, cy - r);
            path.lineTo(cx + r, cy + r);
            path.lineTo(cx - r, cy + r);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
