/*
 * Shows the cycle history screen: summary figures read from static OvulationCycleHelper fields, a
 * list backed by HistoryAdapter, and dialogs for a hint and a long-cycles option. onCreate applies
 * the theme and layout and reads the longcycles preference. initViews then fills the labels,
 * configures the list and builds the adapter, which is attached 200 ms later and scrolled to its
 * total count. The option button is revealed 800 ms after creation when maxCycleLength exceeds 60.
 * The adapter is rebuilt on resume when CalendarUtils.daysChanged is set, and whenever long cycles
 * are toggled.
 */
package com.lanretia.ovulationcalendar;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.Objects;

public class HistoryActivity extends AppCompatActivity {

	protected ImageButton optionButton;
	protected ListView listView = null;

	protected HistoryAdapter adapter = null;
	protected int lastPosition = -1;
	protected boolean hintShown = false;
	protected View pendingView = null;
	/**
	 * When false, Back first hides pendingView toward pendingX/pendingY and closes later, instead
	 * of closing at once.
	 */
	protected boolean backAllowed = true;
	protected int pendingX = 0;
	protected int pendingY = 0;
	protected int counter = 0;
	protected boolean longCycles = false;
	/**
	 * True from onCreate until onDestroy; being static, it is shared by every instance.
	 */
	protected static boolean active = false;


	/**
	 * The dialog button opens the shop through dismissAndShop, and the popup line repeats the
	 * button text followed by a suffix string. Text size is 8 times the display density, e.g. a
	 * density of 2.0 gives 16.
	 */
	protected void showHintDialog() {
		try {

			final String mTitle = getResources().getString(R.string.hint_title);
			String hintText = getResources().getString(R.string.hint_text);
			String buttonText = getResources().getString(R.string.hint_button);
			String mText = buttonText + " " + getResources().getString(R.string.hint_suffix);

			final Dialog dia = new Dialog(this);
			dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
			int bgColor = ContextCompat.getColor(this, ColorIds.dialogBackground);
			Objects.requireNonNull(dia.getWindow()).setBackgroundDrawable(new ColorDrawable(bgColor));
			dia.setContentView(R.layout.info_dialog);
			TextView textTitle = dia.findViewById(R.id.dialog_title);
			TextView text = dia.findViewById(R.id.dialog_text);
			TextView popupText = dia.findViewById(R.id.popup);
			textTitle.setText(mTitle);
			text.setText(hintText);
			popupText.setText(mText);
			int textSize = (int) (8 * AppUtils.getDensity(this));
			popupText.setTextSize(textSize);
			text.setTextSize(textSize);

			Button dialogButton = dia.findViewById(R.id.dialog_button);
			dialogButton.setText(buttonText);

			dialogButton.setOnClickListener(v -> dismissAndShop(dia, v));

			dia.show();
		} catch (Exception ignored) {
		}
	}

	protected void scheduleOptionReveal() {
		try {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// The option button appears only when OvulationCycleHelper.maxCycleLength is above 60,
					// checked 800 ms after creation.
					if (OvulationCycleHelper.maxCycleLength > 60) showOptionButton();
				}
			};
			listView.postDelayed(runnable, 800);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Sets backAllowed before the delayed task runs, so the onBackPressed call 400 ms later goes
	 * to the default back handling instead of repeating the hide step.
	 */
	protected void animateBackOut() {
		Runnable goBack = new Runnable() {
			public void run() {
				try {
					if (pendingView != null) pendingView.setVisibility(View.INVISIBLE);
					onBackPressed();
				} catch (Exception ignored) {
				}
			}
		};
		android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
		handler.postDelayed(goBack, 400);
		backAllowed = true;
	}

	/**
	 * Finishes this activity after starting InfoActivity with launch_shop set to "1".
	 */
	protected void openShop() {
		try {
			Intent shop = new Intent(this, InfoActivity.class);
			shop.putExtra("launch_shop", "1");
			startActivity(shop);
			finish();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Creates the adapter now but defers attaching it; getTotalCount decides where the list
	 * scrolls afterwards.
	 */
	protected void initAdapter() {
		try {
			adapter = new HistoryAdapter(this);
			int count = adapter.getTotalCount();
			scheduleAdapterRefresh(count);
		} catch (Exception ignored) {
		}
	}

	/**
	 * A missing ladycalc preference, "1" or "true" selects the calculated luteal label; any other
	 * value selects the plain one. The figures are read from static fields at this moment, and
	 * refreshAdapter does not update them.
	 */
	protected void updateStatsLabels() {
		try {
			boolean ladyCalc = false;
			String isLadyCalc = AppUtils.getPreference(this, "ladycalc");
			if (isLadyCalc == null || "1".equals(isLadyCalc) || "true".equals(isLadyCalc)) ladyCalc = true;
			TextView numCycles = findViewById(R.id.num_cycles);
			TextView averagePairs = findViewById(R.id.average_pairs);
			TextView averageCycle = findViewById(R.id.average_cycle);
			TextView averageLuteal = findViewById(R.id.average_luteal);
			averagePairs.setText(getResources().getString(R.string.average_pairs_label) + ": " + OvulationCycleHelper.phaseOffset + " " + getResources().getString(R.string.days_unit));
			averageCycle.setText(getResources().getString(R.string.average_cycle_label) + ": " + OvulationCycleHelper.cycleVariance + " " + getResources().getString(R.string.days_unit));
			if (ladyCalc) averageLuteal.setText(getResources().getString(R.string.luteal_calc_label) + ": " + OvulationCycleHelper.cycleLength + " " + getResources().getString(R.string.days_unit));
			else averageLuteal.setText(getResources().getString(R.string.luteal_label) + ": " + OvulationCycleHelper.cycleLength + " " + getResources().getString(R.string.days_unit));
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
			// Doubles the platform scroll friction so flings stop sooner.
			float f = ViewConfiguration.getScrollFriction() * 2;
			listView.setFriction(f);
		} catch (Exception ignored) {
		}
	}

	protected void showOptionDialog() {
		try {

			final String mText = getResources().getString(R.string.long_cycles_text);
			final String mTitle = getResources().getString(R.string.long_cycles_title);
			String buttonText = getResources().getString(R.string.long_cycles_enable);
			String buttonRestore = getResources().getString(R.string.long_cycles_restore);

			final Dialog dia = new Dialog(this);
			dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
			int bgColor = ContextCompat.getColor(this, ColorIds.dialogBackground);
			Objects.requireNonNull(dia.getWindow()).setBackgroundDrawable(new ColorDrawable(bgColor));
			dia.setContentView(R.layout.info_dialog);
			TextView textTitle = dia.findViewById(R.id.dialog_title);
			TextView text = dia.findViewById(R.id.dialog_text);
			textTitle.setText(mTitle);
			text.setText(mText);
			int textSize = (int) (8 * AppUtils.getDensity(this));
			text.setTextSize(textSize);

			Button dialogButton = dia.findViewById(R.id.dialog_button);
			// The button reads as restore when long cycles are on and as enable otherwise,
			// matching what toggleLongCycles will do.
			dialogButton.setText(longCycles ? buttonRestore : buttonText);

			dialogButton.setOnClickListener(v -> toggleLongCycles(dia, v));

			dia.show();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Clears focus, then 200 ms later attaches the adapter and enables binding before notifying,
	 * since the adapter binds cards only after enableBinding. The task checks listView again
	 * because onDestroy may set it to null before the delay ends; a count above 0 scrolls to that
	 * position.
	 */
	protected void scheduleAdapterRefresh(int count) {
		try {
			if (listView==null) return;
			listView.clearFocus();
			Runnable refreshTask = new Runnable() {
				@Override
				public void run() {
					if (listView==null) return;
					listView.setAdapter(adapter);
					adapter.enableBinding();
					adapter.notifyDataSetChanged();
					if (count > 0) listView.smoothScrollToPosition(count);
				}
			};
			listView.postDelayed(refreshTask, 200);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Same steps as the delayed task in scheduleAdapterRefresh, but run at once with a freshly
	 * built HistoryAdapter.
	 */
	protected void refreshAdapter() {
		try {
			adapter = new HistoryAdapter(this);
			int count = adapter.getTotalCount();
			listView.setAdapter(adapter);
			adapter.enableBinding();
			adapter.notifyDataSetChanged();
			if (count > 0) listView.smoothScrollToPosition(count);
		} catch (Exception ignored) {
		}
	}

	protected void showHintOverlay() {
		try {
			RelativeLayout hintLayout = findViewById(R.id.hint_layout);
			hintLayout.setVisibility(View.VISIBLE);
			// Tapping the overlay opens the hint dialog.
			hintLayout.setOnClickListener(this::tapHint);
		} catch (Exception ignored) {
		}
	}

	protected void showOptionButton()
	{
		try {
			runOnUiThread(new Runnable() {
				public void run() {
					optionButton.setVisibility(View.VISIBLE);
				}
			});
		} catch (Exception ignored) {
		}
	}

	protected void initViews() {
		try {
			listView = findViewById(R.id.history_list);
			updateStatsLabels();
			configureListView();
			initAdapter();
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
			if (backAllowed)
				super.onBackPressed();
			else
			{
				AppUtils.hideView(pendingView, pendingX, pendingY);
				animateBackOut();
			}
		} catch (Exception ignored)
		{
		}
	}

	/**
	 * The layout is set before initViews, whose findViewById calls depend on it. In right-to-left
	 * layouts the back button shows a forward arrow.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			AppUtils.setFullscreen(this);
			AppUtils.setThemeById(AppSettings.themeIndex, this);
			setContentView(R.layout.cycle_activity);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			longCycles = "1".equals(AppUtils.getPreference(this, "longcycles"));
			initViews();
			active = true;
			ImageButton bt = findViewById(R.id.back_button);
			optionButton = findViewById(R.id.option_button);
			bt.setOnClickListener(this::tapBack);
			optionButton.setOnClickListener(this::tapOption);
			if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
				bt.setImageResource(R.drawable.baseline_arrow_forward_24);
			scheduleOptionReveal();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Clearing listView makes a still-pending delayed refresh return without attaching the
	 * adapter.
	 */
	@Override
	public void onDestroy() {
		try {
			adapter = null;
			listView = null;
			active = false;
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
		try {
			// The adapter is rebuilt on resume only once CalendarUtils.daysChanged is set. On the
			// first resume this can run before initAdapter's delayed task, which then sets the
			// same adapter again.
			if (CalendarUtils.daysChanged) {
				refreshAdapter();
			}
		} catch (Exception ignored) {
		}
		super.onResume();
	}

	public void tapBack(View view) {
		onBackPressed();
	}

	public void tapHint(View view) {
		try {
			showHintDialog();
		} catch (Exception ignored) {
		}
	}

	public void tapOption(View view) {
		try {
			showOptionDialog();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Dismisses the dialog after openShop has started InfoActivity and finished this activity.
	 */
	private void dismissAndShop(Dialog dialog, View view) {
		try {
			openShop();
			dialog.dismiss();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Flips the setting and stores it as "1" or "0" under the key onCreate reads, then rebuilds
	 * the adapter before closing the dialog.
	 */
	private void toggleLongCycles(Dialog dialog, View view) {
		try {
			longCycles = !longCycles;
			AppUtils.putPreference(this, "longcycles", longCycles ? "1" : "0");
			refreshAdapter();
			dialog.dismiss();
		} catch (Exception ignored) {
		}
	}

}
