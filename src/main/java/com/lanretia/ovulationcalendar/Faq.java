/*
 * Shows a full-screen FAQ list whose views and strings are found by name through
 * AppUtils.getResourceId. onCreate sets up the window before the content and reads the "lang" and
 * "theme" extras. It then tints the button and search bars with the theme color, sets the
 * upper-cased title and fills the list from a FaqAdapter. The search button asks the adapter for
 * the index of the typed keyword and scrolls there.
 */
package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

public class Faq extends android.app.Activity {
	protected final boolean isSearching;
	protected final boolean isFiltered;
	protected final boolean isEnabled;

	protected ListView listView = null;
	protected FaqAdapter adapter = null;
	protected View barView = null;
	/**
	 * Parsed from the "theme" extra; stays 0 when the extra is absent or not a number.
	 */
	protected int themeId = 0;
	protected int themeColor = 0;
	/**
	 * Replaced by the "lang" extra, or by the device language code when extras exist without it.
	 */
	protected String language = "en";

	/**
	 * Smooth-scrolls toward the match, then jumps to it with setSelection 1300 ms later so the
	 * list settles on that row. A negative index from the adapter means no match, and nothing
	 * moves.
	 */
	protected void searchFaq() {
		try {
			EditText editText = findViewById(AppUtils.getResourceId(this, "id", "faqsearch"));
			String keyword = editText == null ? "" : editText.getText().toString();
			int matchIndex = adapter.findIndex(keyword);
			if (matchIndex < 0) {
				return;
			}
			listView.smoothScrollToPosition(matchIndex);
			final ListView list = listView;
			final int target = matchIndex;
			Runnable scrollRunnable = new Runnable() {
				@Override
				public void run() {
					list.setSelection(target);
				}
			};
            new Handler(Looper.getMainLooper()).postDelayed(scrollRunnable, 1300);
		} catch (Exception ignored) {
		}
	}

	protected void readIntentExtras() {
		try {
			Intent intent = getIntent();
			Bundle args = intent.getExtras();
			if (args != null) {
				String locale = args.getString("lang");
				// A non-numeric theme throws only after this line, so the language still applies.
				language = locale == null ? AppUtils.getLanguageCode() : locale;
				String theme = args.getString("theme");
				if (theme != null) {
					themeId = Integer.parseInt(theme);
				}
			}
		} catch (Exception ignored) {
		}
	}

	protected void setupWindow(Activity activity) {
		try {
			Window window = activity.getWindow();
			// requestFeature must come before content is set, which is why onCreate calls this
			// before setContentView; any Throwable here is ignored.
			window.requestFeature(Window.FEATURE_NO_TITLE);
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Needs listView, so it runs only through findListView.
	 */
	protected void setupAdapter() {
		try {
			adapter = new FaqAdapter(this);
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
		} catch (Exception ignored) {
		}
	}

	protected void setTitleText() {
		try {
			TextView titleView = findViewById(AppUtils.getResourceId(this, "id", "faqtitle"));
			int titleResId = AppUtils.getResourceId(this, "string", "FAQ");
			String title = getResources().getString(titleResId).toUpperCase();
			if (title != null) {
				titleView.setText(title);
			}
		} catch (Exception ignored) {
		}
	}

	protected void setupSearchButton() {
		try {
			ImageButton searchBtn = findViewById(AppUtils.getResourceId(this, "id", "faqsearchbutton"));
			searchBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					searchFaq();
				}
			});
		} catch (Exception ignored) {
		}
	}

	/**
	 * A parsed color of 0 counts as none: both bars keep their layout color and themeColor stays
	 * 0.
	 */
	protected void applyThemeColor() {
		try {
			View buttonBar = findViewById(AppUtils.getResourceId(this, "id", "faqbuttonbar"));
			View searchBar = findViewById(AppUtils.getResourceId(this, "id", "faqsearchbar"));
			int theme = AppUtils.parseColorSafe(AppSettings.getThemeColor());
			if (theme == 0) {
				return;
			}
			buttonBar.setBackgroundColor(theme);
			searchBar.setBackgroundColor(theme);
			themeColor = theme;
		} catch (Exception ignored) {
		}
	}

	protected void findListView() {
		try {
			listView = findViewById(AppUtils.getResourceId(this, "id", "faqlist"));
			setupAdapter();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Sets the same defaults as the field initializers.
	 */
	public Faq() {
		isSearching = false;
		isFiltered = false;
		isEnabled = true;
		listView = null;
		adapter = null;
		barView = null;
		themeId = 0;
		themeColor = 0;
		language = "en";
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Order matters: the window is configured before setContentView, and every
			// findViewById call comes after it.
			int layoutResId = AppUtils.getResourceId(this, "layout", "faq");
			setupWindow(this);
			AppUtils.setThemeById(AppSettings.themeIndex, this);
			setContentView(layoutResId);
			readIntentExtras();
			ImageButton backButton = findViewById(ViewIds.backButton);
			backButton.setOnClickListener(this::tapBack);

			applyThemeColor();
			setTitleText();
			setupSearchButton();

			findListView();

		} catch (Exception ignored) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void tapBack(View view) {
		try {
			finish();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Passes a fixed share text to AppUtils.shareText.
	 */
	public void tapShare(View view) {
		try {
			AppUtils.shareText(this, "https://app.example");
		} catch (Exception ignored) {
		}
	}
}
