// Stand-in for the banner-pager library's view (com.jude.rollviewpager, not served): a ViewPager
// that turns to the next page every play delay, with the project's dot hint view (hintview.a_2)
// at the bottom showing the current page.
package com.jude.rollviewpager;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class RollPagerView extends FrameLayout {
    private final ViewPager pager;
    private final com.jude.rollviewpager.hintview.a_2 hint;
    private int delay;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = pager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount());
            }
            play();
        }
    };

    /**
     * The AttributeSet goes only to FrameLayout; unlike the library's view, which reads its play
     * delay and hint settings from XML attributes, this stub ignores them, so only setPlayDelay
     * starts paging and the dot colors are fixed.
     */
    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        hint = new com.jude.rollviewpager.hintview.a_2(context, Color.WHITE, Color.GRAY);
        LayoutParams hintParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, e_2.a(context, 24));
        hintParams.gravity = android.view.Gravity.BOTTOM;
        addView(hint, hintParams);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                hint.setCurrent(position);
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        pager.setAdapter(adapter);
        hint.a(adapter.getCount(), 1);
    }

    /** Turns the page every delay milliseconds. */
    public void setPlayDelay(int delay) {
        this.delay = delay;
        play();
    }

    private void play() {
        removeCallbacks(next);
        if (delay > 0 && isAttachedToWindow()) {
            postDelayed(next, delay);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        play();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
