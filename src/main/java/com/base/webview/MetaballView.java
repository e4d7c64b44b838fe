/*
 * Draws a looping loading animation: BALL_COUNT fixed balls evenly spaced across the width, and a
 * larger ball that sweeps from the first to the last and back. The animator exists only while the
 * view is attached: it starts on attach, stores progress and redraws on each frame, and is
 * cancelled on detach. onDraw derives all sizes from the current width and height. For each fixed
 * ball, drawBridge fills a neck joining it to the moving ball when the two are close enough.
 */
package com.base.webview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * 网页加载动画：一个小球在一排静止小球间来回移动，靠近时用贝塞尔曲线连成粘连（metaball）的形状
 */
public class MetaballView extends View {

    private static final int BALL_COUNT = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    // 移动球的位置 0~1
    private float progress = 0;
    private ValueAnimator animator;

    public MetaballView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MetaballView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0xFF4A90E2);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new animator is made on each attach, so reattaching starts a fresh animation.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Cancelling stops the update callbacks that would keep invalidating a detached view.
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each fixed ball sits at the center of one of BALL_COUNT equal slots; width 400 gives
        // spacing 100 and centers 50, 150, 250, 350.
        float spacing = (float) getWidth() / BALL_COUNT;
        float cy = getHeight() / 2f;
        // A quarter of the smaller of height and spacing; a view with zero size draws nothing.
        float radius = Math.min(getHeight() / 4f, spacing / 4f);
        if (radius <= 0) {
            return;
        }
        float movingRadius = radius * 1.3f;
        // Runs from the first center to the last: progress 0.5 with spacing 100 gives 50 + 150 =
        // 200.
        float mx = spacing / 2 + progress * spacing * (BALL_COUNT - 1);
        canvas.drawCircle(mx, cy, movingRadius, paint);
        for (int i = 0; i < BALL_COUNT; i++) {
            float x = spacing / 2 + spacing * i;
            canvas.drawCircle(x, cy, radius, paint);
            // A bridge is tried to each fixed ball but is drawn only within 0.8 of the spacing.
            drawBridge(canvas, mx, cy, movingRadius, x, cy, radius, spacing * 0.8f);
        }
    }

    /**
     * 两圆距离小于 maxDistance 时画出连接两圆的粘连部分
     */
    private void drawBridge(Canvas canvas, float x1, float y1, float r1, float x2, float y2, float r2, float maxDistance) {
        float d = (float) Math.hypot(x2 - x1, y2 - y1);
        // No bridge when the circles are too far apart or when one lies inside the other, where
        // the acos of (r1 - r2) / d below would be undefined.
        if (d > maxDistance || d <= Math.abs(r1 - r2)) {
            return;
        }
        // 两圆相交时，各自被对方覆盖的半角
        double u1 = 0, u2 = 0;
        if (d < r1 + r2) {
            // Law of cosines: the half-angle at each center of the arc that lies inside the other
            // circle; both stay 0 when the circles do not overlap.
            u1 = Math.acos((r1 * r1 + d * d - r2 * r2) / (2 * r1 * d));
            u2 = Math.acos((r2 * r2 + d * d - r1 * r1) / (2 * r2 * d));
        }
        double angle = Math.atan2(y2 - y1, x2 - x1);
        // Widest angle from the line of centers at which an attachment point may sit.
        double maxSpread = Math.acos((r1 - r2) / d);
        // With v = 0.5, each attachment point lies halfway between the overlap edge and that
        // widest angle.
        double v = 0.5;
        double a1a = angle + u1 + (maxSpread - u1) * v;
        double a1b = angle - u1 - (maxSpread - u1) * v;
        // Angles on the second circle are taken from the opposite direction, facing back toward
        // the first circle.
        double a2a = angle + Math.PI - u2 - (Math.PI - u2 - maxSpread) * v;
        double a2b = angle - Math.PI + u2 + (Math.PI - u2 - maxSpread) * v;
        float[] p1a = point(x1, y1, a1a, r1);
        float[] p1b = point(x1, y1, a1b, r1);
        float[] p2a = point(x2, y2, a2a, r2);
        float[] p2b = point(x2, y2, a2b, r2);
        // 控制柄长度随距离变化，越远越细
        float handle = (float) Math.min(v * 2.4, Math.hypot(p2a[0] - p1a[0], p2a[1] - p1a[1]) / (r1 + r2));
        handle *= Math.min(1f, d * 2 / (r1 + r2));
        float h1 = r1 * handle;
        float h2 = r2 * handle;
        // Each control point leaves its attachment point perpendicular to the radius there, so the
        // curves meet the circles tangentially.
        float[] c1a = point(p1a[0], p1a[1], a1a - Math.PI / 2, h1);
        float[] c2a = point(p2a[0], p2a[1], a2a + Math.PI / 2, h2);
        float[] c2b = point(p2b[0], p2b[1], a2b - Math.PI / 2, h2);
        float[] c1b = point(p1b[0], p1b[1], a1b + Math.PI / 2, h1);
        // The shared path is reset so each bridge is filled on its own.
        path.reset();
        path.moveTo(p1a[0], p1a[1]);
        path.cubicTo(c1a[0], c1a[1], c2a[0], c2a[1], p2a[0], p2a[1]);
        // The outline runs along a curve on one side, straight across the second circle, back
        // along the other curve, then closes across the first circle.
        path.lineTo(p2b[0], p2b[1]);
        path.cubicTo(c2b[0], c2b[1], c1b[0], c1b[1], p1b[0], p1b[1]);
        path.close();
        canvas.drawPath(path, paint);
    }

    private float[] point(float x, float y, double angle, float length) {
        // Point at the given distance and angle in radians from (x, y).
        return new float[]{(float) (x + length * Math.cos(angle)), (float) (y + length * Math.sin(angle))};
    }
}
