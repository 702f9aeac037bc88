package com.fenterio.gemeiqireshiqi.swiperlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView whose rows slide left to show a right part of getRightViewWidth() pixels. A row is
 * slid by scrolling the row view itself. Rows listed in mListPosition, and rows at or past
 * length, do not slide. While a row is open, a touch outside its right part only closes it.
 */
public class SwipeListView extends ListView {
    // Width of the right part, in dp
    private static final int RIGHT_VIEW_WIDTH_DP = 140;

    private int mRightViewWidth;
    private int mTouchSlop;
    private List<Integer> mListPosition = new ArrayList<Integer>();
    private int length = Integer.MAX_VALUE;
    private onRightItemClickListener mListener;

    private float mDownX, mDownY;
    // Row under the finger, and the same row when it may slide
    private View mDownView, mSwipeView;
    // Row that is open now
    private View mOpenView;
    private boolean mSwiping;
    // The current gesture only closes the open row
    private boolean mClosing;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRightViewWidth = (int) (RIGHT_VIEW_WIDTH_DP * getResources().getDisplayMetrics().density + 0.5f);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Gets the row view: onRightItemClick when the row opens, onRightItemClick2 when it closes,
     * onLeftItemClick on a plain tap on a closed row.
     */
    public interface onRightItemClickListener {
        void onRightItemClick(View v);

        void onRightItemClick2(View v);

        void onLeftItemClick(View v);
    }

    public int getRightViewWidth() {
        return mRightViewWidth;
    }

    /**
     * Positions of the rows that must not slide.
     */
    public void setmListPosition(List<Integer> mListPosition) {
        this.mListPosition = mListPosition;
    }

    /**
     * Number of rows that may slide; rows from this position on (e.g. a footer) do not.
     */
    public void setLength(int length) {
        this.length = length;
    }

    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The new adapter brings new rows, none of them open
        mOpenView = null;
        super.setAdapter(adapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                mClosing = false;
                int position = pointToPosition((int) mDownX, (int) mDownY);
                mDownView = position == INVALID_POSITION ? null
                        : getChildAt(position - getFirstVisiblePosition());
                mSwipeView = canSlide(position) ? mDownView : null;
                if (mOpenView != null
                        && !(mDownView == mOpenView && mDownX >= getWidth() - mRightViewWidth)) {
                    close(mOpenView);
                    mClosing = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mClosing) {
                    return true;
                }
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (!mSwiping && mSwipeView != null && Math.abs(dx) > mTouchSlop
                        && Math.abs(dx) > Math.abs(dy)) {
                    mSwiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // The list and the row drop the press they started
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    int start = mSwipeView == mOpenView ? mRightViewWidth : 0;
                    int x = Math.max(0, Math.min(mRightViewWidth, start - (int) dx));
                    mSwipeView.scrollTo(x, 0);
                    return true;
                }
                // A vertical scroll closes the open row before it can be recycled
                if (mOpenView != null && Math.abs(dy) > mTouchSlop) {
                    close(mOpenView);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mClosing) {
                    mClosing = false;
                    return true;
                }
                if (mSwiping) {
                    mSwiping = false;
                    if (mSwipeView.getScrollX() > mRightViewWidth / 2) {
                        open(mSwipeView);
                    } else {
                        close(mSwipeView);
                    }
                    return true;
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && mListener != null
                        && mDownView != null && mOpenView == null
                        && Math.abs(ev.getX() - mDownX) < mTouchSlop
                        && Math.abs(ev.getY() - mDownY) < mTouchSlop) {
                    mListener.onLeftItemClick(mDownView);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canSlide(int position) {
        return position != INVALID_POSITION && position < length
                && !mListPosition.contains(position);
    }

    private void open(View row) {
        row.scrollTo(mRightViewWidth, 0);
        if (mOpenView != row) {
            mOpenView = row;
            if (mListener != null) {
                mListener.onRightItemClick(row);
            }
        }
    }

    private void close(View row) {
        row.scrollTo(0, 0);
        if (mOpenView == row) {
            mOpenView = null;
            if (mListener != null) {
                mListener.onRightItemClick2(row);
            }
        }
    }
}
