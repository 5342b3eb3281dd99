/*
 * Lays out adapter items left to right and scrolls them sideways, rebuilding the visible children
 * on every layout pass. The scroll position lives in mScrollX, held within 0..mMaxX. Drags move it
 * directly through scrollBy, and flings move it through the Scroller, which computeScroll polls;
 * each change requests a layout. onLayout hands every child back to its view type's recycle list,
 * asks the adapter for each item in turn and keeps only those that overlap the view. It records
 * each kept child's position and type so that taps can be mapped back to adapter positions.
 */
package com.velvimex.core.base.components.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An AdapterView that lays its items side by side and scrolls them sideways by drag and fling; a tap on an
 * item reaches the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Pixels scrolled from the first item's left edge; each item is placed at its running x minus
     * this value.
     */
    private int mScrollX;
    /**
     * Largest allowed mScrollX: total item width minus view width, never below 0, recomputed at
     * the end of each onLayout.
     */
    private int mMaxX;
    private final Scroller mScroller;
    private final GestureDetector mGesture;
    /** Views taken off screen, by view type, handed back to the adapter as convertView. */
    private final Map<Integer, List<View>> mRecycled = new HashMap<>();
    /** Adapter position and view type of each child on screen, by child index. */
    private final List<Integer> mChildPositions = new ArrayList<>();
    private final List<Integer> mChildTypes = new ArrayList<>();

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // A new or invalidated data set starts again from scroll 0 and drops the recycled
            // views, since old convertViews may not match the new data's view types.
            mScrollX = 0;
            mRecycled.clear();
            mChildPositions.clear();
            mChildTypes.clear();
            removeAllViewsInLayout();
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching down stops a running fling, so the finger takes over the scroll.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous finger x minus the current one, so dragging left gives
                // a positive value, raises mScrollX and moves the content left.
                scrollBy((int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a rightward fling must lower mScrollX; the
                // Scroller's own bounds are 0..mMaxX.
                mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Only the x range is tested, so a tap below a shorter child still counts as a
                    // hit on it.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        // mChildPositions shares its indexes with the children, which gives this
                        // child's adapter position.
                        int position = mChildPositions.get(i);
                        performItemClick(child, position, mAdapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Treating the swap as an invalidation resets the scroll and clears the views of the
        // previous adapter; this also happens when the adapter is null.
        mObserver.onInvalidated();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /** Scrolls the items by dx pixels, within the first and the last item. */
    public void scrollBy(int dx) {
        // For example, with mMaxX 300 and mScrollX 280, scrollBy(50) lands at 300, and
        // scrollBy(-400) lands at 0.
        mScrollX = Math.max(0, Math.min(mMaxX, mScrollX + dx));
        requestLayout();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is true while the fling runs; each frame copies its x, requests a
        // layout and schedules the next frame.
        if (mScroller.computeScrollOffset()) {
            mScrollX = Math.max(0, Math.min(mMaxX, mScroller.getCurrX()));
            requestLayout();
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The non-short-circuit | makes both the gesture detector and the normal dispatch see
        // every event.
        return mGesture.onTouchEvent(ev) | super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            // Every child goes back to its type's recycle list before the rebuild, so that getView
            // can reuse it.
            recycledOf(mChildTypes.get(i)).add(getChildAt(i));
        }
        removeAllViewsInLayout();
        mChildPositions.clear();
        mChildTypes.clear();
        if (mAdapter == null) {
            return;
        }
        int width = right - left;
        int height = bottom - top;
        int x = 0;
        // Every item is fetched and measured, even those off screen, because the total width x is
        // needed for mMaxX.
        for (int position = 0; position < mAdapter.getCount(); position++) {
            int viewType = mAdapter.getItemViewType(position);
            List<View> recycled = recycledOf(viewType);
            // The first recycled view of this type becomes convertView; when none is left, null is
            // passed.
            View child = mAdapter.getView(position, recycled.isEmpty() ? null : recycled.remove(0), this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                child.setLayoutParams(params);
            }
            // The width is unbounded so that the item takes its natural width, and the height is
            // capped at the view's height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            int childLeft = x - mScrollX;
            // Keeps only items that overlap 0..width. For example, with width 400 and mScrollX
            // 100, an item at x 450 has childLeft 350 and is added. One at x 20 with width 60 ends
            // at -20 and goes to the recycle list.
            if (childLeft + child.getMeasuredWidth() > 0 && childLeft < width) {
                addViewInLayout(child, -1, params, true);
                mChildPositions.add(position);
                mChildTypes.add(viewType);
                child.layout(childLeft, 0, childLeft + child.getMeasuredWidth(), child.getMeasuredHeight());
            } else {
                recycled.add(child);
            }
            x += child.getMeasuredWidth();
        }
        // For example, items totalling 1000 px in a 400 px view give mMaxX 600, and content
        // narrower than the view gives 0.
        mMaxX = Math.max(0, x - width);
        invalidate();
    }

    private List<View> recycledOf(int viewType) {
        List<View> views = mRecycled.get(viewType);
        if (views == null) {
            views = new ArrayList<>();
            mRecycled.put(viewType, views);
        }
        return views;
    }
}
