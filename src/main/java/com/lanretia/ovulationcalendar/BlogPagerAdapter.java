/*
 * Builds one BlogPageView for each page up front and supplies them to a ViewPager. instantiateItem
 * adds the prebuilt view and destroyItem removes it, so pages are kept and reused rather than
 * rebuilt. Page i gets blog number i and pageCount - 1 as the last number, so the end pages hide
 * their navigation buttons. saveState and restoreState keep no state.
 */
package com.lanretia.ovulationcalendar;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class BlogPagerAdapter extends PagerAdapter {

    /**
     * Holds the BlogPageView instances in page order; the index is the ViewPager position.
     */
    protected ArrayList blogs;

    @Override
    public int getCount() {

        return this.blogs.size();
    }

    @Override
    public void destroyItem(View view, int position, Object object) {

        ((ViewPager)view).removeView((LinearLayout)object);
    }

    @Override
    public void startUpdate(View view) {
    }

    @Override
    public void  finishUpdate(View view) {

    }

    @Override
    public Object instantiateItem(View container, int position) {

        View page = (View)this.blogs.get(position);

        ((ViewPager)container).addView(page);

        return page;
    }

    /**
     * Identity comparison works because instantiateItem returns the page view itself as the key
     * object.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }

    @Override
    public Parcelable saveState() {

        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public BlogPagerAdapter(
        Context context,
        String language,
        int pageCount,
        int titleColor
    ) {
        super();

        try {

            this.blogs = new ArrayList();
            int size = pageCount;

            // A pageCount of 0 or less creates no pages, and getCount returns 0.
            for (int i = 0; i < size; i++) {

                BlogPageView page = new BlogPageView(
                    context,
                    language,
                    i,
                    size - 1,
                    titleColor
                );

                this.blogs.add(page);
            }
        } catch(Exception e) {}
    }

}
