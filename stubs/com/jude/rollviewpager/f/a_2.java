// Stand-in for the banner-pager library's adapter base (com.jude.rollviewpager, not served): pages
// the views that the subclass makes, under the names the obfuscated library gave its calls.
package com.jude.rollviewpager.f;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.jude.rollviewpager.RollPagerView;

public abstract class a_2 extends PagerAdapter {
    public a_2(RollPagerView view) {
    }

    /** The view of the page at position. */
    public abstract View b(ViewGroup container, int position);

    /** The number of pages. */
    public abstract int d();

    /** The pages changed. */
    public void b() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return d();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = b(container, position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
