/*
 * Draws a full track circle and an arc that starts at the top and runs clockwise. A ValueAnimator
 * raises mSweep from 0 to 360 degrees at linear speed and redraws on each frame. Detaching the
 * view stops the animator.
 */
package com.fenterio.gemeiqireshiqi.selfview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.fenterio.gemeiqireshiqi.R;

/**
 * Progress ring: startCicle fills it once over the given seconds, stopCicle stops it.
 */
public class CicleView extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    // Filled part of the ring, in degrees
    private float mSweep;
    private ValueAnimator mAnimator;

    public CicleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width is 6 dp in pixels: at density 3 it is 18 px.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(getResources().getColor(R.color.blue2));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(stroke);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(getResources().getColor(R.color.blue));
    }

    /**
     * Starts filling the ring from empty; a full turn takes the given seconds.
     */
    public void startCicle(int seconds) {
        // Cancelling first keeps two animators from writing mSweep at the same time.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 360f);
        // Multiplying by 1000L keeps the millisecond count in a long; 0 seconds fills the ring at
        // once, and a negative duration makes ValueAnimator throw.
        mAnimator.setDuration(seconds * 1000L);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is a boxed Float between 0 and 360.
                mSweep = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    /**
     * Stops the ring where it is, or shows it full when completed is true.
     */
    public void stopCicle(boolean completed) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // With completed false the sweep stays where it stopped; it is not reset to 0.
        if (completed) {
            mSweep = 360f;
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animator so it does not keep invalidating a view that is no longer shown.
        stopCicle(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's path, so insetting by half its width keeps it inside
        // the padding; with an 18 px stroke the inset is 9 px.
        float half = mArcPaint.getStrokeWidth() / 2;
        mRect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawOval(mRect, mTrackPaint);
        // -90 degrees is the top of the oval, and a positive sweep runs clockwise.
        canvas.drawArc(mRect, -90, mSweep, false, mArcPaint);
    }
}
