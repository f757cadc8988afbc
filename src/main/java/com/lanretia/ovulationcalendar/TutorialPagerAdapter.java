/*
 * Supplies a tutorial pager with five quiz pages, numbered 0 to 4, that are built once in the
 * constructor and reused. instantiateItem attaches the stored view to the pager and returns the
 * view itself as its key. isViewFromObject then matches by identity, and destroyItem detaches the
 * view again.
 */
package com.lanretia.ovulationcalendar;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class TutorialPagerAdapter extends PagerAdapter {

    /**
     * Holds the page views in display order; the list index is the pager position.
     */
    protected ArrayList pages;

    public TutorialPagerAdapter(Context context, String language){
        try {

            long seconds = System.currentTimeMillis() / 1000L;
            AppUtils.formatTimestamp(context, seconds);
            pages = new ArrayList<View>();
            pages.add(new QuizView(context, language, 0));
            pages.add(new QuizView(context, language, 1));
            pages.add(new QuizView(context, language, 2));
            pages.add(new QuizView(context, language, 3));
            pages.add(new QuizView(context, language, 4));

        } catch (Exception ex) {
        }
    }

    @Override
    public Object instantiateItem (View container, int position) {
        View page = (View) pages.get(position);

        ((ViewPager)container).addView(page);

        return page;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);
    }

    @Override
    public void startUpdate(View container) {}

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void finishUpdate(View container) {}

    @Override
    public void restoreState (Parcelable state, ClassLoader loader) {}

    /**
     * Returning null means the pager saves no adapter state, so restoreState has nothing to read.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }


    @Override
    public int getCount () {
        return pages.size();
    }

}
