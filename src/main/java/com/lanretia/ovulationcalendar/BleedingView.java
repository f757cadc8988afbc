package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

/**
 * FlowView's twin for day field 3 (bleeding): the same four-level row, saved through
 * DayActivity.saveBleedingValue. Inside or just after a pregnancy (getDayStatus 2, 4, 5) a new
 * level is not saved directly: DayActivity's info dialog 11, 12 or 13 asks, and its OK marks the
 * day (markDone).
 */
public class BleedingView extends FlowView {

	public BleedingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The stored value is 1-based, as for FlowView.getLabelForPosition. */
	protected static String getLabel(int storedValue, Activity activity) {
		return getLabelForPosition(storedValue, activity);
	}

	@Override
	protected void saveValue(DayActivity activity, int value) {
		int[] status = value > 0 ? OvulationCycleHelper.getDayStatus(activity.dayKey) : null;
		int code = status == null ? 0 : status[0];
		if (code == 2 || code == 4 || code == 5) {
			activity.showInfoDialog(code == 2 ? 11 : code == 4 ? 12 : 13, status[1]);
			return;
		}
		activity.saveBleedingValue(value);
	}
}
