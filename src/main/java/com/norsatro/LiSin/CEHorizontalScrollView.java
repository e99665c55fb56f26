/*
 * Reports to a single ScrollStateListener when the content touches or leaves the left and right
 * edges. After each layout it compares the first child's left and right with the view's width and
 * fires one event from each edge pair. On each scroll it fires edge events from the new and old
 * scroll offsets.
 */
package com.norsatro.LiSin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

//this is a special HorizontalScrollView to reach the left and right edge of the view.
public class CEHorizontalScrollView extends HorizontalScrollView {

    private ScrollStateListener listener;

    public CEHorizontalScrollView(Context context) {
        super(context);
    }

    public CEHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CEHorizontalScrollView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Needs a child at index 0 once a listener is set, otherwise getChildAt returns null.
     */
    private void notifyScrollState() {
        if (listener != null) {
            View scrollViewChild = getChildAt(0);
            
            if (scrollViewChild.getLeft() >= 0) {
                listener.onReachLeftEdge();
            }
            
            if (scrollViewChild.getLeft() < 0) {
                listener.onLeftEdgeLeft();
            }
            
            if (scrollViewChild.getRight() <= getWidth())
                listener.onReachRightEdge();
            
            if (scrollViewChild.getRight() > getWidth())
            	listener.onLeftPastRight();
        }
    }
    
    @Override
    protected int computeHorizontalScrollExtent() {
        return super.computeHorizontalScrollExtent();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        notifyScrollState();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener == null)
            return;
        if (l == 0) {
            listener.onReachLeftEdge();
        } else if (oldl == 0) {
            listener.onLeftEdgeLeft();
        }
        // Largest scroll offset. For a child 800 wide in a 300-wide view it is 500, so reaching
        // offset 500 reports the right edge, and a later move from 500 to 480 reports leaving it.
        int scrollRangeEnd = getChildAt(0).getWidth() - getWidth();
        // Fires on every scroll event while at the end, not only on arrival.
        if (l >= scrollRangeEnd) {
            listener.onReachRightEdge();
        }
        if (oldl >= scrollRangeEnd && l < scrollRangeEnd) {
            listener.onLeftPastRight();
        }
    }

    public void setScrollStateListener(ScrollStateListener listener) {
        this.listener = listener;
    }

    public interface ScrollStateListener {
        public void onReachLeftEdge();

        public void onLeftEdgeLeft();

        public void onReachRightEdge();
        
        public void onLeftPastRight();
    }
}
