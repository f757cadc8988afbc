/*
 * Shows a quiz in a ViewPager, whose navigation code treats it as five pages, with pages supplied
 * by a TutorialPagerAdapter built for the chosen language. onCreate hides the status bar, applies
 * the app theme and sets the layout. It then reads the intent extras for language, title and theme
 * before building the pager, because the adapter is created with the language read from the
 * extras. Next and Prev taps step through the pages, Back closes the screen, and selecting a page
 * asks that page, through reflection, whether it is valid.
 */
package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Method;

public class Quiz extends AppCompatActivity {

	/**
	 * Stays "en" when the activity starts without extras; readIntentExtras sets it before
	 * setupPager passes it to the adapter.
	 */
	protected String lang = "en";
	protected TutorialPagerAdapter pagerAdapter = null;
	protected ViewPager quizPager = null;
	protected int theme = 0;

	public Quiz() {
	}

	/**
	 * Without extras nothing changes: lang stays "en", the title is not set and no theme is
	 * applied. A missing "lang" extra uses the device language code, and a missing "quiz_title"
	 * uses the "quiz" string resource, shown upper-cased. The theme extra is a decimal string; a
	 * non-number throws, and the catch ends the method after the title is already set.
	 */
	protected void readIntentExtras() {
		try {
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				return;
			}
			String langExtra = bundle.getString("lang");
			lang = langExtra != null ? langExtra : AppUtils.getLanguageCode();

			TextView textView = findViewById(AppUtils.getResourceId(this, "id", "quiztitle"));
			String titleText = bundle.getString("quiz_title");

			if (titleText == null) {
				int resourceId = AppUtils.getResourceId(this, "string", "quiz");
				titleText = getResources().getString(resourceId);
			}

			if (textView != null) {
				textView.setText(AppUtils.toUpper(titleText));
			}

			String themeExtra = bundle.getString("theme");
			if (themeExtra != null) {
				theme = Integer.parseInt(themeExtra);
				// Only positive theme numbers recolor the button bar; 0 or a negative value leaves
				// the layout colors.
				if (theme > 0) {
					applyTheme(theme);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * From Android R on, the insets controller hides only the status bar. Older versions request
	 * no title and set fullscreen flags; requestFeature must run before content is added, which is
	 * why onCreate calls this before setContentView.
	 */
	protected void hideStatusBar(Activity activity) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				WindowInsetsController wic = getWindow().getInsetsController();
				if (wic != null) {
					wic.hide(WindowInsets.Type.statusBars());
				}
			} else {
				Window window = activity.getWindow();
				window.requestFeature(Window.FEATURE_NO_TITLE);
				window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		} catch (Throwable e) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// All steps share one try block, so an exception in any step skips the rest, including
		// registering the back callback.
		try {
			super.onCreate(savedInstanceState);
			int resId = AppUtils.getResourceId(this, "layout", "quizviewpager");
			
			hideStatusBar(this);
			AppUtils.setThemeById(AppSettings.themeIndex, this);

			setContentView(resId);
			// readIntentExtras looks up the title view, so it must follow setContentView, and it
			// must precede setupPager, which reads lang.
			readIntentExtras();

			setupPager();

			getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
				@Override
				public void handleOnBackPressed() {
					finish();
				}
			});
		} catch (Exception e) {
		}

	}

	public void tapBack(View view) {
		try {
			finish();
		} catch (Exception e) {
		}
	}

	protected void setPageListener(ViewPager pager) {
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageSelected(int position) {
				isPageValid(position); // checks the newly selected page
			}
		});

	}

	/**
	 * The color comes from AppSettings.getThemeColorValue(); 0 is treated as no color and leaves
	 * the bar background unchanged.
	 */
	protected void applyTheme(int theme) {
		try {
			View v = findViewById(AppUtils.getResourceId(this, "id", "buttonbar"));
			int color = AppSettings.getThemeColorValue();
			if (color == 0) return;
			v.setBackgroundColor(color);
		} catch (Exception e) {
		}

	}

	protected void setupPager() {
		try {
			quizPager = findViewById(AppUtils.getResourceId(this, "id", "viewPager"));
			pagerAdapter = new TutorialPagerAdapter(this, lang);
			// keeps all five pages alive
			quizPager.setOffscreenPageLimit(5);
			quizPager.setAdapter(pagerAdapter);
			setPageListener(quizPager);
			// Opens on index 4, the last position tapNext allows with its total of 5.
			goToPage(4);
		} catch (Exception e) {
		}

	}

	protected void goToPage(int page) {
		try {
			quizPager.setCurrentItem(page);
		} catch (Exception e) {
		}
	}

	/**
	 * Defaults to true: a page without a public isOK() method, one whose isOK() returns a
	 * non-Boolean, or any lookup or invocation error all count as valid. getMethod finds only
	 * public methods, inherited ones included.
	 */
	protected boolean isPageValid(int position) {
		boolean isOK = true;
		try {
			// each page object reports its own state through an isOK() method
			Object page = pagerAdapter.pages.get(position);
			Method m = page.getClass().getMethod("isOK");
			Object obj = m.invoke(page);
			if (obj instanceof Boolean) {
				isOK = (boolean) obj;
			}
		} catch (Exception e2) {
		}

		return isOK;
	}

	public void tapNext(View view) {
		try {
			int current = quizPager.getCurrentItem();
			int total = 5;
			int pos = current + 1;
			// Keeps the index below 5; at current 4, pos is 5 and the tap does nothing.
			if (pos < total) {
				goToPage(pos);
			}
		} catch (Exception e) {

		}
	}

	public void tapPrev(View view) {
		try {
			int current = quizPager.getCurrentItem();
			int pos = current - 1;
			// At index 0, pos is -1 and the tap does nothing.
			if (pos >= 0) {
				goToPage(pos);
			}
		} catch (Exception e) {
		}
	}

}
