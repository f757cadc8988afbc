/*
 * Shows a swipeable pager of blog pages for one language and remembers, per language, the highest
 * blog number seen. onCreate requests fullscreen before setContentView and applies the app theme.
 * loadIntentExtras then reads the language, the theme and the requested blog number, which set
 * blogNumber, pageCount and barColor. setupPager must run after that step because it builds the
 * adapter from those values. Swipes, the next and previous buttons and the starting page all reach
 * a page through the pager, and each selected page is checked reflectively with isPageOk.
 */
package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Method;

public class Blog extends Activity {

    /**
     * Defaults to "en" and also forms the preference key for the stored last blog number.
     */
    protected String language = "en";
    protected BlogPagerAdapter adapter = null;
    protected ViewPager pager = null;

    protected int theme = 0;
    protected int blogNumber = 0;
    /**
     * Number of pages the adapter builds; loadIntentExtras keeps it between 1 and 1000.
     */
    protected int pageCount = 1;
    protected int barColor = 0;

    /**
     * Derives blogNumber and pageCount from the blog_num extra and the stored last number.
     * Example: stored 5 and blog_num "7" saves 7 and gives 8 pages. blog_num "-1" opens the stored
     * 5 with 6 pages. With nothing stored and "-1", last is -1, so the clamps below give blog 0
     * and 1 page. Without extras every field keeps its default.
     */
    protected void loadIntentExtras() {
        try {
            Bundle extra = getIntent().getExtras();
            if (extra != null) {
                String lang = extra.getString("lang");
                // Language is set before getLastBlogNumber so the preference key matches it.
                this.language = lang == null ? AppUtils.getLanguageCode() : lang;
                TextView  title = findViewById(AppUtils.getResourceId(this, "id", "blogtitle"));
                String    titleText    = this.getResources().getString(AppUtils.getResourceId(this, "string", "blog"));
                if (titleText == null) { titleText = "Blog"; }
                if (title != null) title.setText(AppUtils.toUpper(titleText));

                String theme = extra.getString("theme");
                if (theme != null) {
                    // A non-numeric theme throws, and the outer catch then skips the blog number
                    // handling as well.
                    this.theme = Integer.parseInt(theme);
                    applyTheme(this.theme);
                }
                String number = extra.getString("blog_num");
                if (number != null) {
                    blogNumber = Integer.parseInt(number);
                    int last = getLastBlogNumber();
                    // A negative number means open the latest stored blog.
                    if (blogNumber < 0) blogNumber = last;
                    else if (blogNumber > last) {
                        saveLastBlogNumber(blogNumber);
                        last = blogNumber;
                    }
                    pageCount = last + 1;
                }
                if (blogNumber<0) blogNumber = 0;
                if (pageCount < 1) pageCount = 1;
                if (pageCount > 1000) pageCount = 1000;
            }
        } catch (Exception e){}
    }

    /**
     * Window features must be requested before setContentView, which is why onCreate calls this
     * first.
     */
    protected void setFullscreen(Activity w){
        try { // making it full screen
           final Window     window = w.getWindow();
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Throwable e){}
    }

    /**
     * Returns -1 when nothing is stored for this language or the stored text is not a number.
     */
    protected int getLastBlogNumber() {
        int result = -1;
        try {
            String lastblog = AppUtils.getPreference(this, "lastblog_" + this.language);
            if (lastblog != null)  result = Integer.parseInt(lastblog);
        } catch (Exception e){}
        return result;
    }

    /**
     * Out-of-range indexes are ignored, so callers may pass any value.
     */
    protected void showPage(int where) {
        try {
            int current = pager.getCurrentItem();
            if (where>=0 && where<pageCount) {
                pager.setCurrentItem(where);
            }
        } catch (Exception e){}
    }

    protected void setPageListener(ViewPager pager) {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageSelected(int position) { isPageOk(position); }
        });
    }



   /**
    * Colors the button bar with the app theme color and records it in barColor for the pager
    * adapter. A color that parses to 0 leaves both the bar and barColor unchanged.
    */
   protected void applyTheme(int index) {
        try {
            View bar = findViewById(AppUtils.getResourceId(this, "id", "blogbuttonbar"));
            int color = AppUtils.parseColorSafe(AppSettings.getThemeColor());
            if (color == 0) return;
            bar.setBackgroundColor(color);
            barColor = color;
        } catch (Exception e){}
    }

    protected void setupPager() {
        try {
            View main = findViewById(AppUtils.getResourceId(this, "id", "blogViewPager")) ;
            pager = (ViewPager)main;
            adapter = new BlogPagerAdapter(this, this.language, pageCount, this.barColor);
            // Every page is kept offscreen, so with the cap in loadIntentExtras at most 1000 pages
            // stay built.
            pager.setOffscreenPageLimit(pageCount);
            pager.setAdapter(adapter);
            setPageListener(pager);
            showPage(blogNumber);
            // The starting page gets the same isOK check that onPageSelected runs for pages
            // reached later.
            boolean ok = isPageOk(blogNumber);
        } catch (Exception e){}
    }

    /**
     * Calls a public no-argument isOK method on the page object through reflection, so pages of
     * any class can take part. A missing page or method, or any other failure, yields true.
     */
    protected boolean isPageOk(int number) {
        boolean result = true;
        try {
            Object page = adapter.blogs.get(number);

            Class<?> pageClass = page.getClass();
            Method method = pageClass.getMethod("isOK");
             result = ((Boolean) method.invoke(page));
        } catch (Exception e){}
        return result;
    }

    protected void saveLastBlogNumber(int blog) {
        try {
            AppUtils.putPreference(this, "lastblog_" + language, String.valueOf(blog));
        } catch (Exception e){}
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }
    @Override
    public void onBackPressed(){
            super.onBackPressed();
    }

        @Override
        public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            int  layoutid = AppUtils.getResourceId(this, "layout", "blogviewpager");
            setFullscreen(this);
            AppUtils.setThemeById(AppSettings.themeIndex, this);
            setContentView(layoutid);
            loadIntentExtras();
            setupPager();
        } catch (Exception e){}
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
 @Override
    public void onResume() {
        super.onResume();
 }

public void tapBack(View v) {
    try {
        finish();
  } catch (Exception e) {}
}

/**
 * Moves one page forward; on the last page it does nothing.
 */
public void tapNext(View v) {
    try {
        int current = pager.getCurrentItem() + 1;
        if (current<pageCount) showPage(current);
  } catch (Exception e) {}
}
    public void tapPrev(View v) {
        try {
            int current = pager.getCurrentItem() - 1;
            if (current>=0) showPage(current);
        } catch (Exception e) {}
    }
    /**
     * Shares a link whose num parameter is the current page's own blog number.
     */
    public void tapShare(View v) {
        try {
            int current = pager.getCurrentItem();
            BlogPageView p = (BlogPageView) adapter.blogs.get(current);
            String title = p.getTitle();
            String text = p.getBlogText();

            String shareText = "https://calendarapp.example/blog/?num=" + p.getBlogNumber();
            AppUtils.shareText(this, shareText);

        } catch (Exception e) {}
    }

}
