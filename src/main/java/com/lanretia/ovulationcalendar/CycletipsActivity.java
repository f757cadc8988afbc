/*
 * Shows four collapsible tip sections and, when the "manualenabled" preference is "1", lets the
 * user switch between automatic cycle calculation and picking a cycle length from 40 day buttons.
 * onCreate reads the "ladycalc" and "cycle" preferences into the mode flags and the marked slot.
 * tapAutomatic, the info dialog and tapDay then change the mode, the marked slot and the changed
 * flag. Slot i stands for a cycle length of i + dayOffset, so the slots cover 20 to 59. finish
 * compares the final state with the starting mode, stores the chosen length in manual mode and
 * flags other screens through notifyDataChanged.
 */
package com.lanretia.ovulationcalendar;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CycletipsActivity extends androidx.appcompat.app.AppCompatActivity
{
	/**
	 * Mode toggle button; its label names the current mode, and only when "manualenabled" is "1"
	 * does its click go to tapAutomatic.
	 */
	protected Button calcButton = null;
	/**
	 * The fourth tips section, which holds the day picker; it is visible only while manual mode is
	 * active.
	 */
	LinearLayout calcLayout = null;
	/**
	 * Automatic mode as read in onCreate; finish compares it with ladycalcEnabled to decide
	 * whether anything needs saving.
	 */
	private boolean ladycalcInitial = true;
	private boolean ladycalcEnabled = true;
	/**
	 * Set once initDayButtons has wired the buttons, so any later call returns at once.
	 */
	private boolean calendarLoaded = false;
	/**
	 * Becomes true on any mode switch or day tap; finish does nothing while it stays false.
	 */
	private boolean changed = false;
	/**
	 * Slot of the marked day button, or -1 when none is marked; initDayButtons and the button tags
	 * keep it within 0 to 39.
	 */
	private int selectedIndex = -1;

	/**
	 * Button ids in slot order, where slot i means cycle length i + dayOffset; initDayButtons
	 * assumes exactly 40 entries.
	 */
	private int[] dayButtonIds = {
		ViewIds.dayButton0, ViewIds.dayButton1, ViewIds.dayButton2, ViewIds.dayButton3, ViewIds.dayButton4,
		ViewIds.dayButton5, ViewIds.dayButton6, ViewIds.dayButton7, ViewIds.dayButton8, ViewIds.dayButton9,
		ViewIds.dayButton10, ViewIds.dayButton11, ViewIds.dayButton12, ViewIds.dayButton13,
		ViewIds.dayButton14, ViewIds.dayButton15, ViewIds.dayButton16, ViewIds.dayButton17,
		ViewIds.dayButton18, ViewIds.dayButton19, ViewIds.dayButton20, ViewIds.dayButton21,
		ViewIds.dayButton22, ViewIds.dayButton23, ViewIds.dayButton24, ViewIds.dayButton25, ViewIds.dayButton26, ViewIds.dayButton27,
		ViewIds.dayButton28, ViewIds.dayButton29, ViewIds.dayButton30, ViewIds.dayButton31, ViewIds.dayButton32,
		ViewIds.dayButton33, ViewIds.dayButton34, ViewIds.dayButton35, ViewIds.dayButton36, ViewIds.dayButton37,
		ViewIds.dayButton38, ViewIds.dayButton39
	};

	// cycle length represented by the first day button
	private int dayOffset = 20;

	/**
	 * Confirm action of the info dialog. switchToManualMode catches its own errors, so the dialog
	 * is dismissed even when the switch fails part way.
	 */
	private void onInfoConfirmed(android.app.Dialog dialog, View view) {
		try {
			switchToManualMode();
			dialog.dismiss();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Each header tap flips its section's flag and animates the section to either its expanded
	 * height or collapsedHeight. The flags start false, so the first tap expands. Expanded heights
	 * are dp values scaled by density, while collapsedHeight is already in pixels.
	 */
	protected void setupLayoutToggles() {
		try {

			final LinearLayout layout0 = findViewById(ViewIds.tipsSection1);
			final LinearLayout layout1 = findViewById(ViewIds.tipsSection2);
			final LinearLayout layout2 = findViewById(ViewIds.tipsSection3);
			final LinearLayout layout3 = findViewById(ViewIds.tipsSection4);

			// One flag per section, shared by the four listeners; it is an array so the anonymous
			// classes can change it.
			final boolean[] toggled = new boolean[4];
			// Long-label languages add 30 dp to the first two sections only; sections three and
			// four use fixed heights of 330 and 630 dp.
			int extra = usesLongLabels() ? 30 : 0;
			final int heightA = 290 + extra;
			final int heightB = 310 + extra;
			final float density = AppUtils.getDensity(this);
			// getDimension returns pixels, so this value is not multiplied by density again.
			final int collapsedHeight = (int) java.lang.Math.round((double) getResources().getDimension(DimensionIds.collapsedSectionHeight));

			LinearLayout header = findViewById(ViewIds.tipsHeader1);
			header.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// For example, heightA 290 at density 2.0 gives 580 px; with a long-label
						// language it is 320 × 2.0 = 640 px.
						int targetHeight = (int) (heightA * density);
						if (toggled[0]) {
							targetHeight = collapsedHeight;
							toggled[0] = false;
						} else {
							toggled[0] = true;
						}
						AppUtils.animateHeight(layout0, targetHeight, 400, false);
					} catch (Exception ignored) {
					}
				}
			});

			LinearLayout header2 = findViewById(ViewIds.tipsHeader2);
			header2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						int targetHeight = (int) (heightB * density);
						if (toggled[1]) {
							targetHeight = collapsedHeight;
							toggled[1] = false;
						} else {
							toggled[1] = true;
						}
						AppUtils.animateHeight(layout1, targetHeight, 400, false);
					} catch (Exception ignored) {
					}
				}
			});

			LinearLayout header3 = findViewById(ViewIds.tipsHeader3);
			header3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						int targetHeight = (int) (330 * density);
						if (toggled[2]) {
							targetHeight = collapsedHeight;
							toggled[2] = false;
						} else {
							toggled[2] = true;
						}
						AppUtils.animateHeight(layout2, targetHeight, 400, false);
					} catch (Exception ignored) {
					}
				}
			});

			LinearLayout header4 = findViewById(ViewIds.tipsHeader4);
			header4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						int targetHeight = (int) (630 * density);
						if (toggled[3]) {
							targetHeight = collapsedHeight;
							toggled[3] = false;
						} else {
							toggled[3] = true;
						}
						AppUtils.animateHeight(layout3, targetHeight, 400, false);
					} catch (Exception ignored) {
					}
				}
			});

		} catch (Exception ignored) {
		}
	}

	/**
	 * Builds a titleless dialog with the themed background and string resources. Only tapAutomatic
	 * opens it, and only while automatic mode is on; its confirm button switches to manual mode.
	 */
	protected void showInfoDialog() {
		try {
			android.app.Dialog dialog = new android.app.Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			int bgColor = androidx.core.content.ContextCompat.getColor(this, ColorIds.dialogBackground);
            android.graphics.drawable.ColorDrawable colorDrawable = new android.graphics.drawable.ColorDrawable(bgColor);
            // A null window throws here, and the catch below then skips showing the dialog.
            java.util.Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(colorDrawable);
			dialog.setContentView(LayoutIds.infoDialog);

			TextView titleText = dialog.findViewById(R.id.dialog_title);
			TextView messageText = dialog.findViewById(R.id.dialog_text);
			TextView hintText = dialog.findViewById(ViewIds.dialogHint);

			String message = getString(StringIds.infoMessage);
			String hint = getString(StringIds.infoHint);
			String title = getString(StringIds.infoTitle);
			String btnText = getString(StringIds.infoButton);

			titleText.setText(title);
			messageText.setText(message);
			hintText.setText(hint);

			Button confirmButton = dialog.findViewById(R.id.dialog_button);
			confirmButton.setText(btnText);
			confirmButton.setOnClickListener(view -> onInfoConfirmed(dialog, view));

			dialog.show();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Gives the button at this slot the selected text color and background; an index outside 0 to
	 * 39 throws and is ignored.
	 */
	protected void markDay(int index) {
		try {
			int dayViewId = dayButtonIds[index];
			int textColor = androidx.core.content.ContextCompat.getColor(this, ColorIds.selectedDayText);
			Button dayBtn = findViewById(dayViewId);
			dayBtn.setTextColor(textColor);
			dayBtn.setBackground(androidx.core.content.ContextCompat.getDrawable(this, DrawableIds.selectedDayBackground));
		} catch (Exception ignored) {
		}
	}

	protected void initDayButtons() {
		try {
			// Guard so listeners are attached and the saved day is marked only once, even when
			// both onCreate and switchToManualMode call this.
			if (calendarLoaded) {
				return;
			}

			for (int daySlot = 0; daySlot < 40; ++daySlot) {
				View dayBtn = (Button) findViewById(dayButtonIds[daySlot]);
				// The tag carries the slot number so tapDay can recover it from the clicked view.
				dayBtn.setTag(daySlot);
				dayBtn.setOnClickListener(this::tapDay);
			}

			calendarLoaded = true;

			// Marks the stored length: "28" gives slot 28 - 20 = 8, while "65" gives 45 and marks
			// nothing. A non-numeric value throws after the listeners are attached, leaving no
			// slot marked.
			String cycleLength = AppUtils.getPreference(this, "cycle");
			if (cycleLength != null) {
				int markPos = Integer.parseInt(cycleLength) - dayOffset;
				if (markPos >= 0 && markPos < 40) {
					markDay(markPos);
					selectedIndex = markPos;
				}
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Restores the normal text color and background at this slot.
	 */
	protected void unmarkDay(int index) {
		try {
			int dayViewId = dayButtonIds[index];
			int textColor = androidx.core.content.ContextCompat.getColor(this, ColorIds.dayText);
			Button dayBtn = findViewById(dayViewId);
			dayBtn.setTextColor(textColor);
			dayBtn.setBackground(androidx.core.content.ContextCompat.getDrawable(this, DrawableIds.dayBackground));
		} catch (Exception ignored) {
		}
	}

	/**
	 * Moves the mark by clearing the old slot first and then marking the new one. Tapping the
	 * marked slot again clears and re-marks it, and still sets changed.
	 */
	protected void selectDay(int index) {
		try {
			int prevSelected = selectedIndex;
			if (prevSelected >= 0) {
				unmarkDay(prevSelected);
			}
			markDay(index);
			selectedIndex = index;
			changed = true;
		} catch (Exception ignored) {
		}
	}

	/**
	 * DiaryActivity.onResume rebuilds its list when daysChanged is true. The web recompute runs
	 * only once the bridge reports ready.
	 */
	protected void notifyDataChanged() {
		try {
			CalendarUtils.daysChanged = true;
			if (Lanretia.webReady) {
				Lanretia.webBridge.evaluateJs(WebChannel.recomputeAction, "");
			}
		} catch (Exception exc) {
		}
	}

	/**
	 * True for Russian, Japanese and Korean, which get taller tip sections; any failure counts as
	 * false.
	 */
	protected boolean usesLongLabels() {
		try {
			String lang = AppUtils.getLanguageCode();
			if ("ru".equals(lang) || "ja".equals(lang) || "ko".equals(lang)) {
				return true;
			}
			return false;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Stores "ladycalc" as "0" at once and sets changed, so that finish stores the marked length
	 * and asks for the recompute.
	 */
	protected void switchToManualMode() {
		try {
			ladycalcEnabled = false;
			String btnText = getString(StringIds.manualCycleLabel);
			calcButton.setText(btnText);
			AppUtils.putPreference(this, "ladycalc", "0");
			calcLayout.setVisibility(View.VISIBLE);
			initDayButtons();
			changed = true;
		} catch (Exception ex) {
		}
	}

	/**
	 * Saves on exit. Nothing happens when the state is unchanged, or when automatic mode was on at
	 * the start and still is. In manual mode the marked slot is stored as its length (slot 8 as
	 * "28") and the recompute is requested. Going from manual back to automatic only requests the
	 * recompute.
	 */
	@Override
	public void finish() {
		try {
			if (!changed || (ladycalcInitial && ladycalcEnabled)) {
			} else if (!ladycalcEnabled) {
				int sel = selectedIndex;
				// With no slot marked, manual mode stores no length and requests no recompute.
				if (sel >= 0) {
					AppUtils.putPreference(this, "cycle", String.valueOf(sel + dayOffset));
					notifyDataChanged();
				}
			} else {
				notifyDataChanged();
			}
		} catch (Exception exc) {
		}
		// Outside the try, so the activity still closes if saving fails.
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The toggle appears only when "manualenabled" is "1"; automatic mode is on when
		// "ladycalc" is missing, "1" or "true".
		super.onCreate(savedInstanceState);
		try {
			AppUtils.setFullscreen(this);
			AppUtils.setThemeById(AppSettings.themeIndex, this);
			setContentView(LayoutIds.cycletips);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			// Back goes through finish so that the save logic runs.
			getOnBackPressedDispatcher().addCallback(this, new androidx.activity.OnBackPressedCallback(true) {
				@Override
				public void handleOnBackPressed() {
					CycletipsActivity.this.finish();
				}
			});

			ImageView backBtn = findViewById(ViewIds.backButton);
			backBtn.setOnClickListener(this::tapBack);

			setupLayoutToggles();

			String autoFlag = AppUtils.getPreference(this, "manualenabled");
			String ladyFlag = AppUtils.getPreference(this, "ladycalc");
			boolean manualMode = autoFlag != null && autoFlag.equals("1");
			boolean useAuto = ladyFlag == null || ladyFlag.equals("1") || ladyFlag.equals("true");
			ladycalcEnabled = useAuto;
			ladycalcInitial = useAuto;

			// Same view as the fourth collapsible section set up in setupLayoutToggles.
			calcLayout = findViewById(ViewIds.tipsSection4);
			calcButton = findViewById(ViewIds.calcButton);

			if (manualMode) {
				calcButton.setOnClickListener(this::tapAutomatic);

				// The picker is hidden in automatic mode; in manual mode its buttons are wired and
				// the stored length is marked.
				if (ladycalcEnabled) {
					calcLayout.setVisibility(View.GONE);
				} else {
					initDayButtons();
				}

				String btnLabel = getString(ladycalcEnabled ? StringIds.automaticCycleLabel : StringIds.manualCycleLabel);
				calcButton.setText(btnLabel);
			} else {
				// Without the toggle the day buttons are never wired, so changed stays false and
				// finish saves nothing.
				calcButton.setVisibility(View.GONE);
				calcLayout.setVisibility(View.GONE);
			}

			int dir = getResources().getConfiguration().getLayoutDirection();
			// Right-to-left layouts get the mirrored back arrow.
			if (dir == View.LAYOUT_DIRECTION_RTL) {
				backBtn.setImageResource(DrawableIds.backArrowRtl);
			}
		} catch (Exception exc) {
		}
	}

	@Override
	public void onDestroy() { super.onDestroy(); }

	@Override
	public void onPause() { super.onPause(); }

	@Override
	public void onResume() { super.onResume(); }

	/**
	 * From automatic mode the switch waits for the info dialog's confirmation. From manual mode it
	 * returns to automatic at once: it stores "ladycalc" as "1" and hides the picker, but keeps
	 * the marked slot.
	 */
	public void tapAutomatic(View view) {
		try {
			if (ladycalcEnabled) {
				showInfoDialog();
			} else {
				ladycalcEnabled = true;
				String btnText = getString(StringIds.automaticCycleLabel);
				calcButton.setText(btnText);
				AppUtils.putPreference(this, "ladycalc", "1");
				calcLayout.setVisibility(View.GONE);
				changed = true;
			}
		} catch (Exception exc) {
		}
	}

	public void tapBack(View view) {
		try {
			finish();
		} catch (Exception exc) {
		}
	}

	public void tapDay(View view) {
		try {
			// Slot number stored as the view's tag in initDayButtons.
			int dayIndex = (Integer) view.getTag();
			selectDay(dayIndex);
		} catch (Exception exc) {
		}
	}
}
