/*
 * Keeps reminder days and times of day in preferences and turns them into encoded alarm strings
 * handed to AlarmScheduler. Alarm types are integers 0 to 8 that pick the preference keys, string
 * resources and build method. updateCycleDays stores new period, late and fertile day keys derived
 * from millisecond timestamps and reposts any that changed. scheduleAll moves the cycle reminders
 * ahead by the stored cycle length once their day has passed, and rolls the health reminders 30 or
 * 365 days ahead. When advancing, the schedule methods save the new day key before calling
 * postAlarm, because postAlarm's build methods read that key back from preferences.
 */
package com.lanretia.ovulationcalendar;

import android.content.Context;

import java.util.Calendar;

import org.json.JSONArray;

public abstract class NotificationScheduler {

	protected final static boolean dayMask[] = { false, false, false, true, true, true, true, true, false };

	/**
	 * A disabled reminder is left as it is, and a missing day key cancels it. With reschedule set,
	 * the stored day is posted again; otherwise nothing happens until today is past that day, when
	 * it moves ahead one cycle length (28 days for a 28-day cycle) and is posted.
	 */
	protected static void schedulePeriodAlarm(boolean reschedule, Context context) {
		try{
		if (!isAlarmEnabled(0, context)) {
			return;
		}
		int savedDayKey = getStoredDayKey(context, "notif_period_daykey");
		if (savedDayKey == 0) {
			cancelAlarm(0, context);
			return;
		}
		if (reschedule) {
			postAlarm(0, context, loadAlarmTime(0, context));
			return;
		}
		if (AppUtils.getCurrentDateInt() <= savedDayKey) {
			return;
		}
		int nextDayKey = computeNextDayKey(savedDayKey, context);
		int[] timeOfDay = loadAlarmTime(0, context);
		// Saved first because buildPeriodAlert inside postAlarm reads this key to choose the alarm
		// day.
		AppUtils.putPreference(context, "notif_period_daykey", String.valueOf(nextDayKey));
		postAlarm(0, context, timeOfDay);
		}catch(Exception ex){}
	}

	/**
	 * Same steps as schedulePeriodAlarm, for type 1 and the late-reminder key.
	 */
	protected static void scheduleLateAlarm(boolean reschedule, Context context) {
		try{
		if (!isAlarmEnabled(1, context)) {
			return;
		}
		int savedDayKey = getStoredDayKey(context, "notif_late_daykey");
		if (savedDayKey == 0) {
			cancelAlarm(1, context);
			return;
		}
		if (reschedule) {
			postAlarm(1, context, loadAlarmTime(1, context));
			return;
		}
		if (AppUtils.getCurrentDateInt() <= savedDayKey) {
			return;
		}
		int nextDayKey = computeNextDayKey(savedDayKey, context);
		int[] timeOfDay = loadAlarmTime(1, context);
		AppUtils.putPreference(context, "notif_late_daykey", String.valueOf(nextDayKey));
		postAlarm(1, context, timeOfDay);
		}catch(Exception ex){}
	}

	/**
	 * Types 4, 6 and 5 are posted again when enabled and today is past their stored day, with a
	 * missing key read as 0: the breast reminder moves to 30 days from now, pap smear and
	 * mammogram to 365.
	 */
	protected static void scheduleHealthAlarms(Context context) {
		try{
		boolean breast = isAlarmEnabled(4, context);
		boolean papSmear = isAlarmEnabled(6, context);
		boolean mammogram = isAlarmEnabled(5, context);
		int today = AppUtils.getCurrentDateInt();
		int[] timeOfDay;
		int newDayKey;
		if (breast && today > getStoredDayKey(context, "notif_breast_daykey")) {
			newDayKey = defaultDayKey(context, 30);
			timeOfDay = loadAlarmTime(4, context);
			// Stored before postAlarm so that buildBreastAlert picks up the new day rather than
			// the old one.
			AppUtils.putPreference(context, "notif_breast_daykey", String.valueOf(newDayKey));
			postAlarm(4, context, timeOfDay);
		}
		if (papSmear && today > getStoredDayKey(context, "notif_papsmear_daykey")) {
			newDayKey = defaultDayKey(context, 365);
			timeOfDay = loadAlarmTime(6, context);
			AppUtils.putPreference(context, "notif_papsmear_daykey", String.valueOf(newDayKey));
			postAlarm(6, context, timeOfDay);
		}
		if (mammogram && today > getStoredDayKey(context, "notif_mammogram_daykey")) {
			newDayKey = defaultDayKey(context, 365);
			timeOfDay = loadAlarmTime(5, context);
			AppUtils.putPreference(context, "notif_mammogram_daykey", String.valueOf(newDayKey));
			postAlarm(5, context, timeOfDay);
		}
		}catch(Exception ex){}
	}

	/**
	 * Adds the stored cycle length in days through AppUtils.addDays; returns 0 if anything throws.
	 */
	protected static int computeNextDayKey(int savedDayKey, Context context) {
		int result = 0;
		try{
		int cycleLength = getCycleLength(context);
		 result = AppUtils.addDays(savedDayKey, cycleLength);
		}catch(Exception ex){}
		return result;
	}

	/**
	 * Runs period, late, fertile, then health; each callee catches its own exceptions, so one
	 * failure does not stop the others.
	 */
	protected static void scheduleAll(Context context) {
		try{
		schedulePeriodAlarm(false, context);
		scheduleLateAlarm(false, context);
		scheduleFertileAlarm(false, context);
		scheduleHealthAlarms(context);
		}catch(Exception ex){}
	}

	/**
	 * Uses the stored breast day, or 30 days from now when none is stored.
	 */
	protected static JSONArray buildBreastAlert(Context context, int[] timeOfDay) {
		try{
		int dayKey = getStoredDayKey(context, "notif_breast_daykey");
		if (dayKey == 0) {
			dayKey = defaultDayKey(context, 30);
		}
		return buildAlertEntry(dayKey, timeOfDay);
		}catch(Exception ex){}
		return null;
	}

	/**
	 * Returns today at the given hour and minute, or tomorrow when that time has passed. Seconds
	 * and milliseconds stay as in the current time.
	 */
	protected static long timeOfDayMillis(int[] timeOfDay) {
		long result = 0;
		try{
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, timeOfDay[0]);
		calendar.set(Calendar.MINUTE, timeOfDay[1]);
		// Seconds come from now, so a time in the current minute counts as passed: at 08:30:15 a
		// setting of 8:30 gives today's 08:30:15, which is not after the current time, so the
		// alarm moves to tomorrow.
		if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		 result = calendar.getTimeInMillis();
		}catch(Exception ex){}
		return result;
	}

	/**
	 * Returns [dayKey, millis], with millis set to the given hour and minute of that day;
	 * postAlarm reads index 0 as the day and index 1 as the trigger time. Returns null if the
	 * conversion throws.
	 */
	protected static JSONArray buildAlertEntry(int dayKey, int[] timeOfDay) {
		try{
		Calendar calendar = AppUtils.dateIntToCalendar(dayKey);
		calendar.set(Calendar.HOUR_OF_DAY, timeOfDay[0]);
		calendar.set(Calendar.MINUTE, timeOfDay[1]);
		long millis = calendar.getTimeInMillis();
		JSONArray result = new JSONArray();
		result.put(dayKey);
		result.put(millis);
		return result;
		}catch(Exception ex){}
		return null;
	}

	/**
	 * Reads the cycle length that updateCycleDays stores; 0 when missing or not a whole number.
	 */
	protected static int getCycleLength(Context context) {
		int result = 0;
		try{
		String stored = AppUtils.getPreference(context, "notif_cyclelen_daykey");
		if (!AppUtils.isBlank(stored)) {
			result = Integer.parseInt(stored);
		}
		}catch(Exception ex){}
		return result;
	}

	/**
	 * Only a stored value of 1 turns an alarm on; unknown types have a blank key and count as off.
	 */
	protected static Boolean isAlarmEnabled(int alarmType, Context context) {
		try{
		String key = getAlarmPrefKey(alarmType);

		if (AppUtils.isBlank(key)) {
			return false;
		}

		String value = AppUtils.getPreference(context, key);
		boolean empty = AppUtils.isBlank(value);

		if (empty == false && "1".equals(value)) {
			return true;
		}

		// chat notifications are on until the user turns them off
		if (empty && "notif_chat_message".equals(key)) {
			AppUtils.putPreference(context, "notif_chat_message", "1");
			return true;
		}

		return false;
		
		}catch(Exception ex){}
		return false;
	}

	/**
	 * Maps types 0 to 8 to the preference holding each on/off flag; any other value gives the
	 * empty string.
	 */
	protected static String getAlarmPrefKey(int alarmType) {
		String result = "";
		switch (alarmType) {
		case 0:
			result = "alarm_period";
			break;
		case 1:
			result = "alarm_period_late";
			break;
		case 2:
			result = "alarms_fertile";
			break;
		case 3:
			result = "alarm_pill";
			break;
		case 4:
			result = "alarm_breast";
			break;
		case 5:
			result = "alarm_mammo";
			break;
		case 6:
			result = "alarm_pap";
			break;
		case 7:
			result = "alarm_bbt";
			break;
		case 8:
			result = "notif_chat_message";
			break;
		}
		return result;
	}

	/**
	 * Adds whole days of 86,400,000 ms to now; the long literal keeps 365 days, 31,536,000,000 ms,
	 * from overflowing int. millisToDayKey then turns the result into a day key, and any failure
	 * gives 0.
	 */
	protected static int defaultDayKey(Context context, int daysAhead) {
		try{
		Calendar calendar = Calendar.getInstance();
		long millis = calendar.getTimeInMillis();
		millis = millis + daysAhead * 86400000L;
		String millisText = String.valueOf(millis);
		return millisToDayKey(millisText, context);
		}catch(Exception ex){}
		return 0;
	}

	/**
	 * With nothing stored, the current hour and minute become the saved time, so later loads
	 * return that same value.
	 */
	protected static int[] loadTimeOfDay(String key, Context context) {
		int[] result = new int[2];
		try{
		String savedValue = AppUtils.getPreference(context, key);
		if (AppUtils.isBlank(savedValue)) {
			result = currentTime();
			saveTimeOfDay(key, result, context);
		} else {
			result = parseTime(key, context);
		}
		return result;
		}catch(Exception ex){}
		return result;
	}

	/**
	 * 12:00 remains only if reading the clock throws.
	 */
	protected static int[] currentTime() {
		int[] result = new int[2];
		try{
		result[0] = 12;
		result[1] = 0;
		Calendar currentTime = Calendar.getInstance();
		result[0] = currentTime.get(Calendar.HOUR_OF_DAY);
		result[1] = currentTime.get(Calendar.MINUTE);
		return result;
		}catch(Exception ex){}
		return result;
	}

	/**
	 * 0 means no stored day, whether the key is missing or not a number; callers treat 0 as no
	 * date.
	 */
	protected static int getStoredDayKey(Context context, String preferenceKey) {
		int result = 0;
		try{
		String saved = AppUtils.getPreference(context, preferenceKey);
		if (!AppUtils.isBlank(saved)) {
			result = Integer.parseInt(saved);
		}
		return result;
		}catch(Exception ex){}
		return result;
	}

	/**
	 * Parses the H-M text written by saveTimeOfDay, turning 7-5 into {7, 5}; any part not reached
	 * before a parse failure stays 0.
	 */
	protected static int[] parseTime(String key, Context context) {
		int[] result = new int[2];
		try{
		String allText = AppUtils.getPreference(context, key);
		if (allText != null) {
			String[] parts = allText.split("-");
			result[0] = Integer.parseInt(parts[0]);
			result[1] = Integer.parseInt(parts[1]);
		}
		return result;
		}catch(Exception ex){}
		return result;
	}

	/**
	 * Type 8 has no time key and yields the empty string.
	 */
	protected static String getAlarmTimeKey(int alarmType) {
		String result = "";
		switch (alarmType) {
		case 0:
			result = "alarm_period_t";
			break;
		case 1:
			result = "alarm_period_late_t";
			break;
		case 2:
			result = "alarm_fertile_t";
			break;
		case 3:
			result = "alarm_pill_t";
			break;
		case 4:
			result = "alarm_breast_t";
			break;
		case 5:
			result = "alarm_mammo_t";
			break;
		case 6:
			result = "alarm_pap_t";
			break;
		case 7:
			result = "alarm_bbt_t";
			break;
		}
		return result;
	}

	protected static int[] loadAlarmTime(int alarmType, Context context) {
		return loadTimeOfDay(getAlarmTimeKey(alarmType), context);
	}

	/**
	 * Converts epoch milliseconds to a day key in the device's default time zone; text that is not
	 * a positive number gives 0.
	 */
	protected static int millisToDayKey(String millisText, Context context) {
		int result = 0;
		try{
		long millis = Long.parseLong(millisText);
		if (millis > 0) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(millis);
			result = AppUtils.calendarToDateInt(calendar);
		}
		return result;
		}catch(Exception ex){}
		return result;
	}

	protected static void saveTimeOfDay(String key, int[] timeOfDay, Context context) {
		try{
		// No zero padding: hour 9, minute 5 is stored as 9-5.
		String value = timeOfDay[0] + "-" + timeOfDay[1];
		AppUtils.putPreference(context, key, value);
		}catch(Exception ex){}
	}

	/**
	 * Types 3 and 7 have no day key and fire daily at their time. The others take their day and time
	 * from their build method.
	 */
	protected static void postAlarm(int alarmType, Context context, int[] timeOfDay) {
		try{
		String message = "";
		String title = "";
		long scheduledAt = 0;
		int titleResId = 0;
		int messageResId = 0;
		boolean meaningful = false;
		String storeKey = "";
		int dateKey = 0;

		// Each case chooses the title, message and store key; dated types copy the day and trigger
		// time from their build method's [day, millis] pair.
		switch (alarmType) {
		case 0:
			titleResId = StringIds.periodAlarmTitle;
			messageResId = StringIds.periodAlarmMessage;
			storeKey = "notif_period_daykey";
			JSONArray periodObj = buildPeriodAlert(context, timeOfDay);
			if (periodObj != null) {
				meaningful = true;
				dateKey = periodObj.getInt(0);
				scheduledAt = periodObj.getLong(1);
			}
			break;
		case 1:
			titleResId = StringIds.lateAlarmTitle;
			messageResId = StringIds.lateAlarmMessage;
			storeKey = "notif_late_daykey";
			JSONArray lateObj = buildLateAlert(context, timeOfDay);
			if (lateObj != null) {
				meaningful = true;
				dateKey = lateObj.getInt(0);
				scheduledAt = lateObj.getLong(1);
			}
			break;
		case 2:
			titleResId = StringIds.fertileAlarmTitle;
			messageResId = StringIds.fertileAlarmMessage;
			storeKey = "notif_fertile_daykey";
			JSONArray fertileObj = buildFertileAlert(context, timeOfDay);
			if (fertileObj != null) {
				meaningful = true;
				dateKey = fertileObj.getInt(0);
				scheduledAt = fertileObj.getLong(1);
			}
			break;
		case 3:
			titleResId = StringIds.pillAlarmTitle;
			messageResId = StringIds.pillAlarmMessage;
			scheduledAt = timeOfDayMillis(timeOfDay);
			storeKey = "";
			break;
		case 4:
			titleResId = StringIds.breastAlarmTitle;
			messageResId = StringIds.breastAlarmMessage;
			storeKey = "notif_breast_daykey";
			JSONArray breastObj = buildBreastAlert(context, timeOfDay);
			if (breastObj != null) {
				meaningful = true;
				dateKey = breastObj.getInt(0);
				scheduledAt = breastObj.getLong(1);
			}
			break;
		case 5:
			titleResId = StringIds.mammogramAlarmTitle;
			messageResId = StringIds.screeningAlarmMessage;
			storeKey = "notif_mammogram_daykey";
			JSONArray mammoObj = buildMammogramAlert(context, timeOfDay);
			if (mammoObj != null) {
				meaningful = true;
				dateKey = mammoObj.getInt(0);
				scheduledAt = mammoObj.getLong(1);
			}
			break;
		case 6:
			titleResId = StringIds.papAlarmTitle;
			messageResId = StringIds.screeningAlarmMessage;
			storeKey = "notif_papsmear_daykey";
			JSONArray papObj = buildPapAlert(context, timeOfDay);
			if (papObj != null) {
				meaningful = true;
				dateKey = papObj.getInt(0);
				scheduledAt = papObj.getLong(1);
			}
			break;
		case 7:
			titleResId = StringIds.bbtAlarmText;
			messageResId = StringIds.bbtAlarmText;
			scheduledAt = timeOfDayMillis(timeOfDay);
			storeKey = "";
			break;
		}

		// An unknown type leaves both resource ids at 0, the lookup throws and nothing is posted.
		title = context.getResources().getString(titleResId);
		message = context.getResources().getString(messageResId);

		// type<>title<>flag<>time<>title<>message
		String encoded = String.valueOf(alarmType) + "<>" + title + "<>" + (meaningful ? "0" : "1") + "<>"
				+ String.valueOf(scheduledAt) + "<>" + title + "<>" + message;

		// The flag is 0 when a build method returned a pair and 1 otherwise. Without a trigger
		// time nothing is scheduled or stored; otherwise the scheduled day is written back under
		// the store key.
		if (scheduledAt > 0) {
			AlarmScheduler.scheduleAlarm(encoded, context);
			AppUtils.putPreference(context, storeKey, String.valueOf(dateKey));
		}
		}catch(Exception ex){}
	}

	/**
	 * Unlike the health build methods, this one returns null when no day is stored, so postAlarm
	 * schedules nothing for that type.
	 */
	protected static JSONArray buildFertileAlert(Context context, int[] timeOfDay) {
		try{
		int dayKey = getStoredDayKey(context, "notif_fertile_daykey");
		if (dayKey == 0) {
			return null;
		}
		Calendar calendar = AppUtils.dateIntToCalendar(dayKey);
		calendar.set(Calendar.HOUR_OF_DAY, timeOfDay[0]);
		calendar.set(Calendar.MINUTE, timeOfDay[1]);
		long millis = calendar.getTimeInMillis();
		JSONArray result = new JSONArray();
		result.put(dayKey);
		result.put(millis);
		return result;
		}catch(Exception ex){}
		return null;
	}

	/**
	 * Same as buildFertileAlert, for the late-reminder key.
	 */
	protected static JSONArray buildLateAlert(Context context, int[] timeOfDay) {
		try{
		int dayKey = getStoredDayKey(context, "notif_late_daykey");
		if (dayKey == 0) {
			return null;
		}
		Calendar calendar = AppUtils.dateIntToCalendar(dayKey);
		calendar.set(Calendar.HOUR_OF_DAY, timeOfDay[0]);
		calendar.set(Calendar.MINUTE, timeOfDay[1]);
		long millis = calendar.getTimeInMillis();
		JSONArray result = new JSONArray();
		result.put(dayKey);
		result.put(millis);
		return result;
		}catch(Exception ex){}
		return null;
	}

	/**
	 * Same as buildFertileAlert, for the period-reminder key.
	 */
	protected static JSONArray buildPeriodAlert(Context context, int[] timeOfDay) {
		try{
		int dayKey = getStoredDayKey(context, "notif_period_daykey");
		if (dayKey == 0) {
			return null;
		}
		Calendar calendar = AppUtils.dateIntToCalendar(dayKey);
		calendar.set(Calendar.HOUR_OF_DAY, timeOfDay[0]);
		calendar.set(Calendar.MINUTE, timeOfDay[1]);
		long millis = calendar.getTimeInMillis();
		JSONArray result = new JSONArray();
		result.put(dayKey);
		result.put(millis);
		return result;
		}catch(Exception ex){}
		return null;
	}

	protected static JSONArray buildPapAlert(Context context, int[] timeOfDay) {
		try{
		int dayKey = getStoredDayKey(context, "notif_papsmear_daykey");
		if (dayKey == 0) {
			dayKey = defaultDayKey(context, 365);
		}
		return buildAlertEntry(dayKey, timeOfDay);
		}catch(Exception ex){}
		return null;
	}

	protected static JSONArray buildMammogramAlert(Context context, int[] timeOfDay) {
		try{
		int dayKey = getStoredDayKey(context, "notif_mammogram_daykey");
		if (dayKey == 0) {
			dayKey = defaultDayKey(context, 365);
		}
		return buildAlertEntry(dayKey, timeOfDay);
		}catch(Exception ex){}
		return null;
	}

	/**
	 * Takes the period start and fertile day as epoch-millisecond text and the cycle length as
	 * text. The old keys are read before they are overwritten, so only reminders whose day changed
	 * are posted again.
	 */
	protected static void updateCycleDays(String periodStartText, String fertileText, String cycleLengthText,
			Context context) {
		try{
		int periodStart = millisToDayKey(periodStartText, context);
		int fertileDay = millisToDayKey(fertileText, context);
		int lateDay;

		// period reminder one day before the start, late reminder one day after
		if (periodStart > 0) {
			int dayBefore = AppUtils.subtractDays(periodStart, 1);
			lateDay = AppUtils.addDays(periodStart, 1);
			periodStart = dayBefore;
		} else {
			// With no valid start, both keys become 0, and the reschedule path then cancels those
			// alarms when they are enabled and their key changed.
			lateDay = periodStart;
		}

		int currentPeriodDay = getStoredDayKey(context, "notif_period_daykey");
		int currentLateDay = getStoredDayKey(context, "notif_late_daykey");
		int currentFertileDay = getStoredDayKey(context, "notif_fertile_daykey");

		AppUtils.putPreference(context, "notif_period_daykey", String.valueOf(periodStart));
		AppUtils.putPreference(context, "notif_late_daykey", String.valueOf(lateDay));
		AppUtils.putPreference(context, "notif_fertile_daykey", String.valueOf(fertileDay));
		// Stored as given; getCycleLength parses it later.
		AppUtils.putPreference(context, "notif_cyclelen_daykey", String.valueOf(cycleLengthText));

		if (currentPeriodDay != periodStart) {
			schedulePeriodAlarm(true, context);
		}

		if (currentLateDay != lateDay) {
			scheduleLateAlarm(true, context);
		}

		if (currentFertileDay != fertileDay) {
			scheduleFertileAlarm(true, context);
		}
		}catch(Exception ex){}
	}

	/**
	 * Same steps as schedulePeriodAlarm, for type 2 and the fertile key.
	 */
	protected static void scheduleFertileAlarm(boolean reschedule, Context context) {
		try{
		if (!isAlarmEnabled(2, context)) {
			return;
		}

		int savedDayKey = getStoredDayKey(context, "notif_fertile_daykey");
		if (savedDayKey == 0) {
			cancelAlarm(2, context);
			return;
		}

		if (reschedule) {
			postAlarm(2, context, loadAlarmTime(2, context));
			return;
		}

		if (AppUtils.getCurrentDateInt() <= savedDayKey) {
			return;
		}

		int nextDayKey = computeNextDayKey(savedDayKey, context);
		int[] timeOfDay = loadAlarmTime(2, context);
		AppUtils.putPreference(context, "notif_fertile_daykey", String.valueOf(nextDayKey));
		postAlarm(2, context, timeOfDay);
		}catch(Exception ex){}
	}

	/**
	 * Also removes the saved time of day, so the next load falls back to the current time, and
	 * cancels the scheduled alarm by its type number.
	 */
	protected static void cancelAlarm(int alarmType, Context context) {
		try{
		String timeKey = getAlarmTimeKey(alarmType);
		AppUtils.removePreference(context, timeKey);
		AlarmScheduler.cancelAlarm(String.valueOf(alarmType), context);
		}catch(Exception ex){}
	}
}
