/*
 * Shows cycle rows from a CycleRowAdapter built from the "daykey" and "month" intent extras. When
 * the month offset is above zero, a bar titled with the current month offers the previous and next
 * months. Choosing one returns it as the activity result before closing. The first back press
 * hides the header through AppUtils.hideView and repeats the back press 400 ms later, when
 * exitReady lets it close. onResume rebuilds the list whenever CalendarUtils.daysChanged is set,
 * and the static isActive flag is true between onCreate and onDestroy.
 */
package com.lanretia.ovulationcalendar;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DiaryActivity extends androidx.appcompat.app.AppCompatActivity {
	protected ListView listView = null;
	protected CycleRowAdapter calendarAdapter = null;
	protected int selectedPosition = -1;
	protected boolean closing = false;
	protected View headerView = null;
	/**
	 * False until closeWithDelay runs; after that, the next back press closes instead of hiding
	 * the header again.
	 */
	protected boolean exitReady = false;
	protected int scrollPosition = 0;
	protected int scrollOffset = 0;
	protected int dayKey = 0;
	protected int monthOffset = 0;
	protected int cachedDay = 0;

	/**
	 * Set in onCreate and cleared in onDestroy; it is static, so all instances share it.
	 */
	protected static boolean isActive = false;

	/**
	 * exitReady is set as soon as the close is posted, so a back press within the 400 ms also
	 * closes at once. The header is made invisible just before the repeated back press.
	 */
	protected void closeWithDelay() {
		Runnable closeRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					if (headerView != null) {
						headerView.setVisibility(View.INVISIBLE);
					}
					onBackPressed();
				} catch (Exception ignored) {
				}
			}
		};
        new Handler(Looper.getMainLooper()).postDelayed(closeRunnable, 400);
		exitReady = true;
	}

	/**
	 * Builds the adapter now, but attaches it only through scrollToPosition's step delayed by 200
	 * ms.
	 */
	protected void loadAdapter() {
		try {
			calendarAdapter = new CycleRowAdapter(this, dayKey, monthOffset);
			int startPosition = calendarAdapter.getCursor();
			scrollToPosition(startPosition);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Appends the current month label to the title's existing text; with no month data the whole
	 * bar is hidden and the buttons get no listeners.
	 */
	protected void setupNavButtons(boolean hasMonthData, String currentLabel, String prevLabel, String nextLabel) {
		try {
			RelativeLayout navBar = findViewById(ViewIds.monthNavBar);
			TextView currentMonth = findViewById(ViewIds.monthTitle);
			Button prevBtn = findViewById(ViewIds.prevButton);
			Button nextBtn = findViewById(ViewIds.nextButton);

			if (hasMonthData) {
				prevBtn.setOnClickListener(this::tapPrev);
				nextBtn.setOnClickListener(this::tapNext);
				String currentText = currentMonth.getText().toString();
				currentText = currentText + " " + currentLabel;
				currentMonth.setText(currentText);
				prevBtn.setText(prevLabel);
				nextBtn.setText(nextLabel);
			} else {
				navBar.setVisibility(View.GONE);
			}
		} catch (Exception ignored) {
		}
	}

	protected void configureListView() {
		try {
			listView.setCacheColorHint(0);
			listView.setVerticalScrollBarEnabled(false);
			listView.setFastScrollEnabled(false);
			listView.setFadingEdgeLength(0);
			listView.setDivider(null);
			// Doubling the platform friction makes flings stop sooner.
			float friction = ViewConfiguration.getScrollFriction() * 2.0f;
			listView.setFriction(friction);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Defers attaching the adapter, marking it ready and refreshing it by 200 ms. listView is
	 * checked again inside because onDestroy sets it to null. A position of 0 or less leaves the
	 * list at the top.
	 */
	protected void scrollToPosition(int position) {
		try {
			if (listView == null) {
				return;
			}
			listView.clearFocus();
			Runnable scrollRunnable = new Runnable() {
				@Override
				public void run() {
					if (listView == null) {
						return;
					}
					listView.setAdapter(calendarAdapter);
					calendarAdapter.markReady();
					calendarAdapter.notifyDataSetChanged();
					if (position > 0) {
						listView.smoothScrollToPosition(position);
					}
				}
			};
			listView.postDelayed(scrollRunnable, 200);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Synchronous version of loadAdapter that re-reads the extras. onResume runs it only when
	 * CalendarUtils.daysChanged is set.
	 */
	protected void reloadFromIntent() {
		try {
			dayKey = getIntent().getIntExtra("daykey", 0);
		} catch (Exception exc) { }
		try {
			monthOffset = getIntent().getIntExtra("month", 0);
		} catch (Exception exc) { }
		try {
			calendarAdapter = new CycleRowAdapter(this, dayKey, monthOffset);
			int scrollAmount = calendarAdapter.getCursor();
			listView.setAdapter(calendarAdapter);
			calendarAdapter.markReady();
			calendarAdapter.notifyDataSetChanged();
			if (scrollAmount > 0) {
				listView.smoothScrollToPosition(scrollAmount);
			}
		} catch (Exception exc) { }
	}

	/**
	 * -1 is Activity.RESULT_OK; the data URI is just the month offset as text, such as "4".
	 */
	protected void returnResult(String dataValue) {
		try {
			Intent result = new Intent("OK", Uri.parse(dataValue));
			setResult(-1, result);
		} catch (Exception ignored) {
		}
	}

	protected void initViews() {
		try {
			listView = findViewById(ViewIds.diaryList);

			String currentLabel = "";
			String prevLabel = "";
			String nextLabel = "";
			boolean hasMonthData = false;

			// Month navigation exists only for positive offsets; each side button takes the text
			// before the first space of its formatted month and year.
			if (monthOffset > 0) {
				MonthData current = CalendarUtils.getMonthData(monthOffset);
				MonthData previous = CalendarUtils.getMonthData(monthOffset - 1);
				MonthData upcoming = CalendarUtils.getMonthData(monthOffset + 1);
				currentLabel = CalendarUtils.formatMonthYear(current.month, current.year);
				String prevFull = CalendarUtils.formatMonthYear(previous.month, previous.year);
				String nextFull = CalendarUtils.formatMonthYear(upcoming.month, upcoming.year);
				String[] prevParts = prevFull.split(" ");
				String[] nextParts = nextFull.split(" ");
				prevLabel = prevParts[0];
				nextLabel = nextParts[0];
				hasMonthData = true;
			}

			setupNavButtons(hasMonthData, currentLabel, prevLabel, nextLabel);
			configureListView();
			loadAdapter();

		} catch (Exception ignored) {
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		try {
			if (exitReady) {
				super.onBackPressed();
			} else {
				AppUtils.hideView(headerView, scrollPosition, scrollOffset);
				closeWithDelay();
			}
		} catch (Exception ignored) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			AppUtils.setFullscreen(this);
			AppUtils.setThemeById(AppSettings.themeIndex, this);
			setContentView(LayoutIds.diary);
			AppUtils.getScreenHeight(this);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			// Read before initViews, which needs monthOffset to decide on the navigation bar.
			try { dayKey = getIntent().getIntExtra("daykey", 0); } catch (Exception ignored) { }
			try { monthOffset = getIntent().getIntExtra("month", 0); } catch (Exception ignored) { }

			initViews();
			isActive = true;

			ImageButton backButton = findViewById(ViewIds.backButton);
			backButton.setOnClickListener(this::tapBack);
			int dir = getResources().getConfiguration().getLayoutDirection();
			if (dir == View.LAYOUT_DIRECTION_RTL) {
				backButton.setImageResource(DrawableIds.backArrowRtl);
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Nulling listView makes any pending step from scrollToPosition return early.
	 */
	@Override
	public void onDestroy() {
		try {
			calendarAdapter = null;
			listView = null;
			isActive = false;
		} catch (Exception ignored) {
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// Rebuilds before super.onResume so returning from a screen that set daysChanged shows
		// fresh rows.
		try {
			// The flag is not cleared here, so every later resume also rebuilds while it stays
			// set.
			if (CalendarUtils.daysChanged) {
				reloadFromIntent();
			}
		} catch (Exception ignored) {
		}
		super.onResume();
	}

	public void tapBack(View view) {
		onBackPressed();
	}

	/**
	 * Returns monthOffset + 1 as the result ("4" from offset 3) and closes.
	 */
	public void tapNext(View view) {
		try {
			int nextMonth = monthOffset + 1;
			returnResult(String.valueOf(nextMonth));
			finish();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Returns monthOffset - 1; the bar appears only for offsets above 0, so this is at least "0".
	 */
	public void tapPrev(View view) {
		try {
			int prevMonth = monthOffset - 1;
			returnResult(String.valueOf(prevMonth));
			finish();
		} catch (Exception ignored) {
		}
	}
}
