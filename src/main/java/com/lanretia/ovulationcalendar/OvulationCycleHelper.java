/*
 * Holds cycle, period, fertile-window and pregnancy data as static JSON arrays keyed by integer
 * date keys (year*10000 + (Calendar month + monthBase)*100 + day), plus a dayCache of per-day
 * field arrays. loadSettings parses the settings strings and date lists and rebuilds
 * pregnancyRanges and cycleStarts, then derives periodRanges, predictedCycles and fertileWindows
 * from them. loadDayData fills dayCache from a "key=csv" record string and restores futureEvents.
 * The month mark methods turn a MonthData into a day range through getDateRange and return 31-slot
 * arrays, or null when the arrays are unset or nothing falls in the month. saveDayData and
 * clearDayData write day records to SQLite or preferences, chosen by AppSettings, update dayCache
 * and futureEvents, notify the web bridge and hand the day to CloudBackupSync.
 */
package com.lanretia.ovulationcalendar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;

public abstract class OvulationCycleHelper {
	/**
	 * Record separator for the dayCache load string and for the stored future-events string,
	 * always matched literally through Pattern.quote.
	 */
	protected static String separator = "|";
	/**
	 * Added to Calendar's zero-based month when building keys and subtracted when building date
	 * strings, so keys carry months 1-12 while strings such as "2024-2-15" carry 0-11.
	 */
	protected static int monthBase = 1;
	/**
	 * Entries are [startKey, endKey, days] built by loadSettings; endKey is 0 when no end date
	 * paired with the start.
	 */
	protected static JSONArray cycleStarts;
	/**
	 * Six entries [start, end, periodLength] appended by buildPredictedCycles; only filled when
	 * cycleStarts is non-empty.
	 */
	protected static JSONArray predictedCycles;
	/**
	 * Period date keys from loadSettings' periodDateList, limited to dates no later than today, in
	 * list order.
	 */
	protected static JSONArray periodDates;
	/**
	 * Pairs [dateKey, type] from buildPeriodRanges, four per period date with types 1, 1, 2, 3.
	 */
	protected static JSONArray periodRanges;
	/**
	 * Pairs [dateKey, type] from buildFertileWindows, same four-per-step shape as periodRanges.
	 */
	protected static JSONArray fertileWindows;
	/**
	 * Pairs [startKey, endKey]; an endKey of 0 marks a range that is still open, and readers treat
	 * its end as today.
	 */
	protected static JSONArray pregnancyRanges;
	protected static boolean enabled;
	protected static int cycleLength;
	protected static int maxCycleLength;
	protected static int periodLength;
	protected static int phaseOffset;
	protected static int cycleVariance;
	protected static int pregnancyStart;
	/**
	 * Cached average of day field 5; 0 means not computed, so getAverageWeight recalculates while
	 * it stays 0.
	 */
	protected static float averageWeight;
	/**
	 * Cached [hours, minutes] from getAverageDuration; null until a non-empty average is found.
	 */
	protected static int[] averageDuration;
	protected static boolean pregnant;
	protected static int cycleMode;
	/**
	 * Sixth comma field of settingsA, itself split on "|" by shouldShowAlert, loadCycleMode,
	 * getFirstSettingField and isInLutealPhase.
	 */
	protected static String settings = "";
	/**
	 * Maps the date key as a String to that day's JSONArray of string fields; an empty day has
	 * fifteen "0" fields.
	 */
	protected static HashMap dayCache = new HashMap();
	/**
	 * Maps a future date key as a String to its csv fields; null whenever there are no events.
	 */
	protected static HashMap futureEvents = null;
	/**
	 * Cached key for today; 0 means not yet computed.
	 */
	protected static int todayKey = 0;
	/**
	 * Returns 31 slots, -1 where no period pair falls, otherwise the pair's type. A later pair on
	 * the same day overwrites an earlier one. Example: period date 20240310 yields pairs on the
	 * 7th to 10th with types 1, 1, 2, 3, so slots 6 to 9 hold 1, 1, 2, 3. Returns null when no
	 * pair falls in the month.
	 */
	protected static int[] getPeriodMarks(MonthData info) {
		try {
			int[] k=getDateRange(info);
			if(k==null||OvulationCycleHelper.periodRanges==null){
				return null;
			}
			JSONArray list=findPeriodRanges(k[0], k[1]);
			if(list.length()>0){
				int[] dayReference=new int[31];
				for(int e=0;e<31;e++){
					dayReference[e]=-1;
				}
				for(int e=0;e<list.length();e++){
					JSONArray r=list.getJSONArray(e);
					int start=r.getInt(0);
					int type=r.getInt(1);
					// Day of month 1..31 becomes slot index 0..30.
					int p1=getDayOfMonth(start)-1;
					int p2=OvulationCycleHelper.pregnancyStart;
					dayReference[p1]=type;
				}
				return dayReference;
			}
		}
		catch (Exception e) {
			;
		}
		return null;
	}
	/**
	 * Needs at least four "|" segments; segments 0 and 3 are parsed as date keys. When they are
	 * under 5 days apart, returns true only if hasDataAround finds no day with field 9 set among
	 * segment 0 and the four days before it. Any parse failure gives false.
	 */
	protected static boolean shouldShowAlert() {
		try {
			String[] seg=OvulationCycleHelper.settings.split("\\|");
			if(seg.length>3){
				int t0=Integer.parseInt(seg[0]);
				int daysApart=daysBetween(t0, Integer.parseInt(seg[3]));
				if(daysApart<5){
					return !hasDataAround(t0);
				}
			}
		}
		catch (Exception e) {
			;
		}
		return false;
	}
	/**
	 * Builds the note storage key, e.g. 20240315 gives "n2024-2-15"; "" on failure.
	 */
	protected static String noteKey(int dateKey) {
		String h="";
		try {
			h="n"+toDateString(dateKey);
		}
		catch (Exception e) {
			;
		}
		return h;
	}
	/**
	 * Records are "key=csv" separated by separator. Only keys after today are kept, so past
	 * future-events are dropped on load. A null futureEvents map is created first.
	 */
	protected static void restoreFutureEvents() {
		try {
			String stored=AppUtils.getPreference("future_events");
			if(stored==null){
				return;
			}
			if(OvulationCycleHelper.futureEvents==null){
				OvulationCycleHelper.futureEvents=new HashMap();
			}
			// The -1 limit keeps trailing empty records; an empty record has no "=" and fails the
			// two-part check below.
			String[] records=stored.split(Pattern.quote(separator),-1);
			// Uses the cached today, so a stale cache can keep one extra day.
			int today=getToday(false);
			for(int u=0;u<records.length;u++){
				String[] parts=records[u].split("=",-1);
				if(parts.length>=2){
					String keyStr=parts[0];
					String data=parts[1];
					// A key that is not an integer skips only that record, not the rest of the
					// load.
					try {
						int dateKey=Integer.parseInt(keyStr);
						if(dateKey>today){
							OvulationCycleHelper.futureEvents.put(keyStr, data);
						}
					}
					catch (Exception e) {
						;
					}
				}
			}
		}
		catch (Exception e) {
			;
		}
	}
	/**
	 * Maps a code to [first, second]: 10, 20 and 30 give [false, true]; 11, 22 and 33 give [true,
	 * false]; 21, 31 and 32 give [true, true]; any other code, 0 included, leaves both false. For
	 * the codes from encodeFlags this gives back [pregnant, cycle].
	 */
	protected static boolean[] decodeStatusFlags(int flagCode) {
		boolean[] result=new boolean[2];
		try {
			if(flagCode==10){
				result[0]=false;
				result[1]=true;
			}
			if(flagCode==11){
				result[0]=true;
				result[1]=false;
			}
			if(flagCode==21){
				result[0]=true;
				result[1]=true;
			}
			if(flagCode==20){
				result[0]=false;
				result[1]=true;
			}
			if(flagCode==22){
				result[0]=true;
				result[1]=false;
			}
			if(flagCode==30){
				result[0]=false;
				result[1]=true;
			}
			if(flagCode==31){
				result[0]=true;
				result[1]=true;
			}
			if(flagCode==32){
				result[0]=true;
				result[1]=true;
			}
			if(flagCode==33){
				result[0]=true;
				result[1]=false;
			}
		}
		catch (Exception e) {
			;
		}
		return result;
	}
	/**
	 * Only entries whose second element is 0 are checked, which in cycleStarts is the end key of a
	 * start with no matched end. Returns true when checkDate is 1 to 13 days from such a start, on
	 * either side, since daysBetween is absolute, and stops at the first match. A null cycleStarts
	 * is caught and gives false.
	 */
	protected static boolean isNearCycleStart(int checkDate) {
		boolean near=false;
		try {
			for(int a=0;a<OvulationCycleHelper.cycleStarts.length();a++){
				JSONArray cycle=(JSONArray)OvulationCycleHelper.cycleStarts.get(a);
				int start=(Integer)cycle.get(0);
				int switchable=(Integer)cycle.get(1);
				if(switchable==0){
					near=daysBetween(start, checkDate)>0&&daysBetween(start, checkDate)<14;
					if(near){
						break;
					}
				}
			}
		}
		catch (Exception e) {
			;
		}
		return near;
	}
	/**
	 * The result has daysInMonth slots, not 31, unlike the other month mark methods.
	 */
	protected static int[] getDayTypes(MonthData info) {
		try {
			int[] period=getDateRange(info);
			if(period==null){
				return null;
			}
			return getDayTypeMarks(period[0], period[1], info.daysInMonth);
		}
		catch (Exception e) {
			;
		}
		return null;
	}
	/**
	 * Builds the temperature storage key with the "t" prefix, e.g. "t2024-2-15".
	 */
	protected static String temperatureKey(int dateKey) {
		String j="";
		try {
			j="t"+toDateString(dateKey);
		}
		catch (Exception e) {
			;
		}
		return j;
	}
	/**
	 * Sends the local "data_ready" broadcast that loadSettings ends with; only receivers
	 * registered with LocalBroadcastManager for that action get it.
	 */
	protected static void broadcastDataReady() {
		try {
			Context c=ActivityHolder.getInstance().getContext();
			Intent intent=new Intent("data_ready");
			LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
		}
		catch (Exception e) {
			;
		}
	}
	/**
	 * Only category 1 has a drawable; every other value returns 0.
	 */
	protected static int getHighlightResource(int category) {
		int r=0;
		if(category==1){
			try {
				r=DrawableIds.highlight;
			}
			catch (Exception e) {
				;
			}
		}
		return r;
	}
	/**
	 * Shares getLowerResource's mapping, so categories 1, 2 and 3 each get a drawable and the rest
	 * 0.
	 */
	protected static int getColorResource(int category) {
		return getLowerResource(category);
	}
	/**
	 * Example: 20240315 % 10000 is 315, and % 100 gives day 15.
	 */
	protected static int getDayOfMonth(int dateKey) {
		return dateKey%10000%100;
	}
	/**
	 * False for null, non-numeric text, zero or a negative number.
	 */
	protected static boolean isPositiveInt(String num) {
		boolean pos=false;
		try {
			int f=Integer.parseInt(num);
			pos=f>0;
		}
		catch (Exception e) {
			;
		}
		return pos;
	}
	/**
	 * Delegates to getPregnancyMarks for the month's first and last day keys; null when the month
	 * has no pregnancy day.
	 */
	protected static boolean[] getPregnancyFlags(MonthData info) {
		try {
			int[] period=getDateRange(info);
			if(period==null){
				return null;
			}
			return getPregnancyMarks(period[0], period[1]);
		}
		catch (Exception e) {
			;
		}
		return null;
	}
	/**
	 * stamp is expected to be a date string such as "2024-2-15", so the key matches buildDayKey's.
	 * A blank or missing value returns "".
	 */
	protected static String readStoredValue(String stamp) {
		String g="";
		try {
			boolean useDb=AppSettings.isUsingSqlite();
			String k="d"+stamp;
			String h;
			if(useDb){
				h=DayDataStore.getValue(k);
			}else{
				h=AppUtils.getPreference(k);
			}
			if(!AppUtils.isBlank(h)){
				g=h;
			}
		}
		catch (Exception e) {
			;
		}
		return g;
	}
	/**
	 * Entries that are not digits stay 0 and sort to the front, e.g. ["30","x","10"] gives [0, 10,
	 * 30]. Null input gives null, and any failure also gives null.
	 */
	protected static long[] parseSortedLongs(String[] input) {
		if(input==null){
			return null;
		}
		try {
			long[] nums=new long[input.length];
			for(int i=0;i<input.length;i++){
				if(AppUtils.isDigits(input[i])){
					nums[i]=Long.parseLong(input[i]);
				}
			}
			Arrays.sort(nums);
			return nums;
		}
		catch (Exception e) {
			;
		}
		return null;
	}
	/**
	 * Strictly after the cached today, so today itself is not a future date.
	 */
	protected static boolean isFutureDate(int dateKey) {
		boolean j=false;
		try {
			int now=getToday(false);
			j=dateKey>now;
		}
		catch (Exception e) {
			;
		}
		return j;
	}
	/**
	 * Calls are dropped when the web layer is not ready; nothing is queued.
	 */
	protected static void logEvent(String action,String data) {
		try {
			if(Lanretia.webReady){
				Lanretia.webBridge.evaluateJs(action, data);
			}
		}
		catch (Exception e) {
			;
		}
	}
	/**
	 * Walks keys from start to end by adding 1, so it relies on both lying in one month, as
	 * getDateRange gives, and w indexes the days from start. An open range runs to today. Returns
	 * the marks of the first range that touches the span, or null when none does.
	 */
	protected static boolean[] getPregnancyMarks(int start,int end) {
		try {
			boolean[] n=new boolean[31];
			int count=OvulationCycleHelper.pregnancyRanges==null?0:OvulationCycleHelper.pregnancyRanges.length();
			boolean f=false;
			for(int i=0;i<count;i++){
				JSONArray range=OvulationCycleHelper.pregnancyRanges.getJSONArray(i);
				int p1=range.getInt(0);
				int p2=range.getInt(1);
				if(p2==0){
					p2=getToday(false);
				}
				int w=0;
				for(int d=start;d<=end;d++){
					if(d>=p1&&d<=p2){
						n[w]=true;
						f=true;
					}
					w++;
				}
				if(f){
					return n;
				}
			}
		}
		catch (Exception e) {
			;
		}
		return null;
	}
	/**
	 * Starts from the first cycleStarts entry in list order and adds cycleLength six times.
	 * Example: start 20240301, cycleLength 28, periodLength 5 gives a first entry [20240329,
	 * 20240402, 5]. predictedCycles must already be a new array, which loadSettings creates just
	 * before the call.
	 */
	protected static void buildPredictedCycles() {
		try {
			int cur=getFirstCycleStart();
			if(cur==0){
				return;
			}
			for(int o=0;o<6;o++){
				cur=addDays(cur, cycleLength);
				int end=addDays(cur, periodLength-1);
				JSONArray lk=new JSONArray();
				lk.put(cur);
				lk.put(end);
				lk.put(periodLength);
				predictedCycles.put(lk);
			}
		}
		catch (Exception e) {
			;
		}
	}
	protected static void clearDayData(int dateKey) {
		try {
			// Decided before anything is removed, since future days take the short path below.
			boolean isFuture=isFutureDate(dateKey);
			HashMap p=dayCache;
			// Read before the cache entry is removed further down, because the symptom and
			// pregnancy flags come from it.
			JSONArray data=(JSONArray)p.get(String.valueOf(dateKey));
			String prefKey=buildDayKey(dateKey);
			String ds=toDateString(dateKey);
			// Online days are sent to the backup at once; offline ones are queued under the same
			// code.
			boolean backup=AppUtils.isNetworkConnected();
			boolean useDB=AppSettings.isUsingSqlite();
			if(useDB){
				DayDataStore.deleteEntry(prefKey);
			}else{
				AppUtils.removePreference(prefKey);
			}
			if(isFuture){
				// removeFutureEvent also deletes the day's note and rewrites the stored future
				// events.
				removeFutureEvent(dateKey);
				OvulationCycleHelper.dayCache.remove(String.valueOf(dateKey));
				if(backup){
					CloudBackupSync.sendDayRequest(ds, 6);
				}else{
					CloudBackupSync.queuePendingBackup(ds, 6);
				}
				return;
			}
			OvulationCycleHelper.dayCache.remove(String.valueOf(dateKey));
			if(data==null){
				// The empty record's field 10 is "0", so updatePregnancyState takes its status-0
				// branch and drops this date from the "preg_start" and "preg_end" preference
				// lists.
				updatePregnancyState(createEmptyDayData(),dateKey,ds);
				return;
			}
			boolean symptoms=false;
			boolean pregnancy=false;
			// A missing or non-numeric field ends the checks, keeping whichever flags were set so
			// far.
			try {
				if(data.getInt(3)>0){
					symptoms=true;
				}
				if(data.getInt(4)>0){
					symptoms=true;
				}
				if(data.getInt(8)>0){
					symptoms=true;
				}
				if(data.getInt(9)>0){
					symptoms=true;
				}
				if(data.getInt(10)>0){
					pregnancy=true;
				}
			}
			catch (Exception e) {
				;
			}
			String symptomsVal=symptoms?"1":"0";
			String pregnancyVal=pregnancy?"1":"0";
			// Joined before field 10 is reset, so the web payload still carries the old pregnancy
			// value.
			String values=joinValues(data);
			if(pregnancy){
				// Writing "0" makes updatePregnancyState take its removal branch for this date.
				data.put(10,"0");
				updatePregnancyState(data,dateKey,ds);
			}
			// Payload format is "date=csv", then the symptoms flag, then the pregnancy flag,
			// joined with WebChannel.recordSeparator.
			String payload=ds+"="+values+WebChannel.recordSeparator;
			payload+=symptomsVal+WebChannel.recordSeparator;
			payload+=pregnancyVal;
			logEvent(WebChannel.deleteDayAction, payload);
			if(backup){
				CloudBackupSync.sendDayRequest(ds, 6);
			}else{
				CloudBackupSync.queuePendingBackup(ds, 6);
			}
		}
		catch (Exception e) {
			;
		}
	}
	/**
	 * A blank value deletes the "t" entry; anything else overwrites it, in SQLite or in
	 * preferences as AppSettings selects.
	 */
	protected static void storeTemperature(int dateKey,String val) {
		try {
			boolean useDb=AppSettings.isUsingSqlite();
			String key=temperatureKey(dateKey);
			if(useDb){
				if(AppUtils.isBlank(val)){
					DayDataStore.deleteEntry(key);
				}else{
					DayDataStore.saveValue(key, val);
				}
			}else{
				if(AppUtils.isBlank(val)){
					AppUtils.removePreference(key);
				}else{
					AppUtils.putPreference(key, val);
				}
			}
		}
		catch (Exception e) {
			;
		}
	}
	/**
	 * MonthData.month is taken as zero-based like Calendar, e.g. year 2024, month 1, 29 days gives
	 * [20240201, 20240229]. A null md is caught and gives null.
	 */
	protected static int[] getDateRange(MonthData md) {
		try {
			int[] range=new int[2];
			int k=md.year*10000;
			k+=(md.month+OvulationCycleHelper.monthBase)*100;
			range[0]=k+1;
			range[1]=k+md.daysInMonth;
			return range;
		}
		catch (Exception e) {
			;
		}
		return null;
	}
	/**
	 * Pregnant and cycle give 21, pregnant alone 11, cycle alone 10, neither 0.
	 */
	protected static int encodeFlags(boolean pregnant,boolean cycle) {
		if(pregnant&&cycle){
			return 21;
		}else if(pregnant){
			return 11;
		}else if(cycle){
			return 10;
		}
		return 0;
	}
	/**
	 * Acts on field 10 of data. Status 1 appends an open range [dateKey, 0] and adds the date
	 * string to "preg_start". Status 2 closes the first open range that began before dateKey and
	 * adds the end to "preg_end". Status 0 removes this date from those preference lists wherever
	 * a range starts or ends on it, and leaves pregnancyRanges itself unchanged. Other values do
	 * nothing.
	 */
	protected static void updatePregnancyState(JSONArray data,int dateKey,String ds) {
		try {
			int status=data.getInt(10);
			if(status==1){
				JSONArray arr=new JSONArray();
				arr.put(dateKey);
				arr.put(0);
				pregnancyRanges.put(arr);
				String used=AppUtils.getPreference("preg_start");
				// A blank list becomes just the new date; otherwise the date is appended after a
				// comma.
				String joined=AppUtils.isBlank(used)?ds:used+","+ds;
				AppUtils.putPreference("preg_start", joined);
			}
			if(status==2){
				for(int w=0;w<pregnancyRanges.length();w++){
					JSONArray f=pregnancyRanges.getJSONArray(w);
					int s=f.getInt(0);
					int e=f.getInt(1);
					// Only a range that started earlier can be closed; one starting on dateKey
					// stays open.
					if(e==0&&s<dateKey){
						f.put(1,dateKey);
						pregnancyRanges.put(w,f);
						String end=toDateString(dateKey);
						String endUsed=AppUtils.getPreference("preg_end");
						String newEnd=AppUtils.isBlank(endUsed)?end:endUsed.concat(",").concat(end);
						AppUtils.putPreference("preg_end", newEnd);
						break;
					}
				}
			}
			if(status==0){
				for(int c=0;c<pregnancyRanges.length();c++){
					JSONArray row=pregnancyRanges.getJSONArray(c);
					int start=row.getInt(0);
					int end=row.getInt(1);
					if(start==dateKey){
						String startList=AppUtils.getPreference("preg_start");
						if(!AppUtils.isBlank(startList)){
							String lo=removeFromList(startList,ds);
							AppUtils.putPreference("preg_start", lo);
						}
						// When a start is removed, its recorded end, if any, is removed from
						// "preg_end" too.
						if(end>0){
							String endList=AppUtils.getPreference("preg_end");
							if(!AppUtils.isBlank(endList)){
								String hi=removeFromList(endList, toDateString(end));
								AppUtils.putPreference("preg_end", hi);
							}
						}
					}else if(end==dateKey){
						String endList=AppUtils.getPreference("preg_end");
						if(!AppUtils.isBlank(endList)){
							String hi=removeFromList(endList, ds);
							AppUtils.putPreference("preg_end", hi);
						}
					}
				}
			}
		}
		catch (Exception e) {
			;
		}
	}
	/**
	 * Returns [kind, referenceKey] and checks in order. A day after a refreshed today gives [1,
	 * 0]. A day on or after pregnancyStart while pregnant gives [2, pregnancyStart]. A positive
	 * kind from getFirstCycleStatus is returned as is. A day on the first cycle start gives [0,
	 * 0]. The latest closed pregnancy gives kind 2, 4 or 5. Anything else returns null. This call
	 * also refreshes the cached today.
	 */
	protected static int[] getDayStatus(int day) {
		try {
			int[] info=new int[2];
			if(day>getToday(true)){
				info[0]=1;
				info[1]=0;
				return info;
			}
			if(OvulationCycleHelper.pregnant){
				int ov=OvulationCycleHelper.pregnancyStart;
				if(ov>0&&day>=ov){
					info[0]=2;
					info[1]=ov;
					return info;
				}
			}
			// A null cycleStarts is caught inside getFirstCycleStatus, which then returns [0, 0],
			// so the checks continue.
			int[] user=getFirstCycleStatus(day);
			int sumArg=user[0];
			if(sumArg>0){
				return user;
			}else if(sumArg<0){
				return info;
			}
			int[] top=getLatestPregnancy();
			int start=top[0];
			int end=top[1];
			int dur=top[2];
			// getLatestPregnancy returns all zeros when no range is closed, which skips this
			// block.
			if(end>0){
				int distEnd=daysBetween(day, end);
				boolean short_=dur<190;
				// daysBetween is absolute, so days up to 28 before or after the end count.
				// Example: end 20240110 and day 20240201 are 22 days apart.
				boolean coming=distEnd<29;
				boolean inside=day>=start&&day<=end;
				if(coming||inside){
					if(inside){
						info[0]=2;
						info[1]=start;
					}else if(short_){
						info[0]=4;
						info[1]=end;
					}else{
						info[0]=5;
						info[1]=end;
					}
					return info;
				}
			}
		}
		catch (Exception e) {
			;
		}
		return null;
	}
	/**
	 * Each csv value lines up with a symptom string by position, e.g. "0,1,0,1" names symptoms 2
	 * and 4 as "A, B". A non-numeric value or a 27th value ends the loop at that point through the
	 * shared catch.
	 */
	protected static String getSymptomNames(int dateKey,Context c) {
		String names="";
		try {
			String symptomsStr=OvulationCycleHelper.getSymptoms(dateKey);
			String[] values=symptomsStr.split(",");
			int[] ids=new int[] {
				StringIds.symptom1, StringIds.symptom2, StringIds.symptom3, StringIds.symptom4, StringIds.symptom5,
				StringIds.symptom6, StringIds.symptom7, StringIds.symptom8, StringIds.symptom9, StringIds.symptom10,
				StringIds.symptom11, StringIds.symptom12, StringIds.symptom13, StringIds.symptom14, StringIds.symptom15,
				StringIds.symptom16, StringIds.symptom17, StringIds.symptom18, StringIds.symptom19, StringIds.symptom20,
				StringIds.symptom21, StringIds.symptom22, StringIds.symptom23, StringIds.symptom24, StringIds.symptom25,
				StringIds.symptom26
			};
			for(int q=0;q<values.length;q++){
				int check=Integer.parseInt(values[q]);
				if(check==0){
					continue;
				}
				int id=ids[q];
				names+=c.getResources().getString(id)+", ";
			}
			// Drops the trailing ", " added after the last name.
			if(names.length()>1){
				names=names.substring(0, names.length()-2);
			}
		}
		catch (Exception e) {
			;
		}
		return names;
	}
	/**
	 * settingsA is comma-separated: enabled flag, cycleLength, periodLength, phaseOffset,
	 * cycleVariance and an optional settings string. settingsB is colon-separated: pregnant flag,
	 * pregnancy start list, end list. The three date lists hold cycle starts, cycle ends and
	 * period days.
	 */
	protected static void loadSettings(String settingsA,String settingsB,
			String startDateList,String endDateList,String periodDateList) {
		try {
			// Refreshes the cached today before any date comparison below.
			int today=getToday(true);
			// Pregnancy ranges are rebuilt from settingsB on each load, and the two averages are
			// reset next.
			OvulationCycleHelper.pregnancyRanges=new JSONArray();
			// Clearing these caches makes getAverageWeight and getAverageDuration recompute from dayCache.
			OvulationCycleHelper.averageWeight=0;
			OvulationCycleHelper.averageDuration=null;
			String[] elem=settingsA.split(",");
			// With fewer than five fields the previous cycle values and settings stay as they
			// were.
			if(elem.length>=5){
				OvulationCycleHelper.enabled=Integer.parseInt(elem[0])>0;
				OvulationCycleHelper.cycleLength=Integer.parseInt(elem[1]);
				OvulationCycleHelper.periodLength=Integer.parseInt(elem[2]);
				OvulationCycleHelper.phaseOffset=Integer.parseInt(elem[3]);
				OvulationCycleHelper.cycleVariance=Integer.parseInt(elem[4]);
				OvulationCycleHelper.settings=elem.length>5?elem[5]:"";
			}
			elem=settingsB.split(":");
			if(elem.length>0){
				int t0=0;
				try {
					t0=Integer.parseInt(elem[0]);
				}
				catch (Exception e) {
					;
				}
				// A non-numeric flag counts as not pregnant.
				OvulationCycleHelper.pregnant=t0>0;
			}
			if(elem.length>1){
				String startList=elem.length>1?elem[1]:"";
				String endList=elem.length>2?elem[2]:"";
				if(!AppUtils.isBlank(startList)){
					String[] startParts=startList.split(",");
					String[] endParts=endList.split(",");
					// Both are sorted ascending, so the earliest end pairs first.
					long[] starts=parseSortedLongs(startParts);
					long[] ends=parseSortedLongs(endParts);
					// parseSortedLongs returns null on failure, so ends is expected non-null once
					// startList is not blank.
					for(int i=0;i<ends.length;i++){
						long k=ends[i];
						// Each end takes the nearest earlier start, records a closed range and
						// removes that start from the list.
						starts=replaceNearestTimestamp(k, starts);
					}
					int count=starts.length;
					// Only the smallest leftover start becomes an open range; later leftover
					// starts get no range.
					if(starts.length>0){
						long start=starts[0];
						long end=0;
						addPregnancyRange(start, end);
					}
					// Runs after the ranges are built, since it looks for the open one.
					updatePregnancyStart();
				}
			}
			// Reads the settings string assigned above.
			loadCycleMode();
			// With no start dates every derived array is null, so the month mark methods return
			// null.
			if(AppUtils.isBlank(startDateList)){
				OvulationCycleHelper.cycleStarts=null;
				OvulationCycleHelper.periodDates=null;
				OvulationCycleHelper.periodRanges=null;
				OvulationCycleHelper.predictedCycles=null;
				OvulationCycleHelper.fertileWindows=null;
			}else{
				// reset all container items to be regenerated
				OvulationCycleHelper.cycleStarts=new JSONArray();
				OvulationCycleHelper.periodDates=new JSONArray();
				OvulationCycleHelper.periodRanges=new JSONArray();
				OvulationCycleHelper.predictedCycles=new JSONArray();
				OvulationCycleHelper.fertileWindows=new JSONArray();
				String[] startDates=startDateList.split(",");
				String[] endDates=new String[0];
				String[] periodDays=new String[0];
				if(!AppUtils.isBlank(endDateList)){
					endDates=endDateList.split(",");
				}
				if(!AppUtils.isBlank(periodDateList)){
					periodDays=periodDateList.split(",");
				}
				JSONArray startKeys=new JSONArray();
				JSONArray endKeys=new JSONArray();
				for(int y=0;y<startDates.length;y++){
					String con=AppUtils.formatDateCompact(startDates[y]);
					int k=Integer.parseInt(con);
					startKeys.put(k);
				}
				for(int y=0;y<endDates.length;y++){
					String con=AppUtils.formatDateCompact(endDates[y]);
					int newVal=Integer.parseInt(con);
					endKeys.put(newVal);
				}
				for(int y=0;y<periodDays.length;y++){
					String con=AppUtils.formatDateCompact(periodDays[y]);
					int num=Integer.parseInt(con);
					// Period dates after today are left out of periodDates.
					if(num<=today){
						OvulationCycleHelper.periodDates.put(num);
					}
				}
				// Each cycleStarts entry is [start, end, days], where days = daysBetween + 1. An
				// end 4 days after the start gives 5. A start with no later end gets [start, 0,
				// periodLength]. A start takes the first later end, which is removed from endKeys
				// so it cannot pair with another start.
				for(int y=0;y<startKeys.length();y++){
					JSONArray segment=new JSONArray();
					boolean matched=false;
					int startKey=startKeys.getInt(y);
					segment.put(startKey);
					for(int p=0;p<endKeys.length();p++){
						int entry=endKeys.getInt(p);
						if(entry>startKey){
							segment.put(entry);
							// Removing shifts later ends down one place; the loop breaks right
							// away, so no index is skipped.
							endKeys.remove(p);
							int dur=daysBetween(entry,startKey)+1;
							segment.put(dur);
							matched=true;
							break;
						}
					}
					if(!matched){
						segment.put(0);
						segment.put(OvulationCycleHelper.periodLength);
					}
					OvulationCycleHelper.cycleStarts.put(segment);
				}
				// All three builders append to the arrays created above. buildPeriodRanges and
				// buildFertileWindows read periodDates; buildPredictedCycles reads cycleStarts.
				buildPeriodRanges();
				buildPredictedCycles();
				buildFertileWindows();
			}
			String used=AppUtils.getPreference("preg_start");
			used=AppUtils.getPreference("preg_end");
			// Set and broadcast even when the start list is blank.
			CalendarUtils.monthLoaded=true;
			broadcastDataReady();
		}
		catch (Exception e) {
			;
		}
	}
	/**
	 * A blank value deletes the "s" entry; anything else overwrites it, in SQLite or in
	 * preferences.
	 */
	protected static void storeSymptoms(int dateKey,String val) {
		try {
			boolean useDb=AppSettings.isUsingSqlite();
			String key=symptomKey(dateKey);
			if(useDb){
				if(AppUtils.isBlank(val)){
					DayDataStore.deleteEntry(key);
				}else{
					DayDataStore.saveValue(key, val);
				}
			}else{
				if(AppUtils.isBlank(val)){
					AppUtils.removePreference(key);
				}else{
					AppUtils.putPreference(key, val);
				}
			}
		}
		catch (Exception e) {
			;
		}
	}
	/**
	 * Writes each entry as "key=value" followed by the separator, in HashMap order, which varies;
	 * restoreFutureEvents does not rely on order. An empty map is written as an empty string and
	 * reset to null, so later code only has to test for null.
	 */
	protected static void saveFutureEvents() {
		try {
			if(OvulationCycleHelper.futureEvents==null){
				return;
			}
			Set<String> items=OvulationCycleHelper.futureEvents.keySet();
			String data="";
			for(Object u:items){
				String value=(String)OvulationCycleHelper.futureEvents.get(u);
				data+=u+"="+value+OvulationCycleHelper.separator;
			}
			data=AppUtils.trimTrailingChar(data);
			int size=OvulationCycleHelper.futureEvents.size();
			AppUtils.putPreference("future_events", data);
			if(size==0){
				OvulationCycleHelper.futureEvents=null;
			}
		}
		catch (Exception e) {
			;
		}
	}
	/**
	 * Callers passing false keep the cached key past midnight until some call passes true, as
	 * loadSettings and getDayStatus do.
	 */
	protected static int getToday(boolean refresh) {
		try {
			if(OvulationCycleHelper.todayKey==0||refresh){
				Calendar c=Calendar.getInstance();
				OvulationCycleHelper.todayKey=toDateKey(c);
			}
		}
		catch (Exception e) {
			;
		}
		return OvulationCycleHelper.todayKey;
	}
	/**
	 * Re-keys the cache by storage key and csv value, e.g. "20240315" becomes "d2024-2-15". One
	 * non-integer key makes the whole copy null.
	 */
	protected static HashMap copyCacheByDate() {
		try {
			HashMap copy=new HashMap();
			Set<Map.Entry<String, JSONArray>> entrySet=OvulationCycleHelper.dayCache.entrySet();
			for(Map.Entry<String, JSONArray> item:entrySet){
				String key=item.getKey();
				int dk=Integer.parseInt(key);
				JSONArray day=item.getValue();
				String value=joinValues(day);
				String con=buildDayKey(dk);
				copy.put(con, value);
			}
			return copy;
		}
		catch (Exception e) {
			;
		}
		return null;
	}
	/**
	 * Both values go through AppUtils.formatDateCompact before integer parsing; an end of 0 is
	 * stored as 0, an open range. pregnancyRanges must already exist, which loadSettings ensures.
	 */
	protected static void addPregnancyRange(long start, long end) {
		try {
			JSONArray r=new JSONArray();
			String sStr=AppUtils.formatDateCompact(String.valueOf(start));
			String eStr=end>0?AppUtils.formatDateCompact(String.valueOf(end)):"0";
			int s=Integer.parseInt(sStr);
			int e=Integer.parseInt(eStr);
			r.put(s);
			r.put(e);
			OvulationCycleHelper.pregnancyRanges.put(r);
		}
		catch (Exception e) {
			;
		}
	}
	/**
	 * Starts from the first period date in list order and steps cycleLength six times, adding days
	 * -3 and -2 as type 1, -1 as type 2 and the step date as type 3. Example: 20240310 with
	 * cycleLength 28 steps to 20240407, giving 0404:1, 0405:1, 0406:2, 0407:3.
	 */
	protected static void buildFertileWindows() {
		try {
			int cur=getFirstPeriodDate();
			if(cur==0){
				return;
			}
			for(int o=0;o<6;o++){
				cur=addDays(cur, OvulationCycleHelper.cycleLength);
				int range1=subtractDays(cur, 3);
				int range2=subtractDays(cur, 2);
				int range3=subtractDays(cur, 1);
				JSONArray lk=makePair(range1, 1);
				OvulationCycleHelper.fertileWindows.put(lk);
				lk=makePair(range2, 1);
				OvulationCycleHelper.fertileWindows.put(lk);
				lk=makePair(range3, 2);
				OvulationCycleHelper.fertileWindows.put(lk);
				lk=makePair(cur, 3);
				OvulationCycleHelper.fertileWindows.put(lk);
			}
		}
		catch (Exception e) {
			;
		}
	}
	protected static JSONArray makePair(int value,int type) {
		JSONArray result=null;
		try {
			result=new JSONArray();
			result.put(value);
			result.put(type);
		}
		catch (Exception e) {
			;
		}
		return result;
	}
	/**
	 * An entry is included when its start or effective end lies in [start, end]; an end of 0 or
	 * less stands for start plus periodLength - 1. Returns an empty array when cycleStarts is
	 * null.
	 */
	protected static JSONArray findCycleRanges(int start,int end) {
		JSONArray r=new JSONArray();
		try {
			for(int y=0;y<cycleStarts.length();y++){
				JSONArray item=(JSONArray)cycleStarts.get(y);
				int pStart=(Integer)item.get(0);
				int pEnd=(Integer)item.get(1);
				if(pEnd<=0){
					pEnd=addDays(pStart, OvulationCycleHelper.periodLength-1);
				}
				boolean s1=pStart>=start&&pStart<=end;
				boolean s2=pEnd>=start&&pEnd<=end;
				if(s1||s2){
					r.put(item);
				}
			}
		}
		catch (Exception e) {
			;
		}
		return r;
	}
	/**
	 * Same window test as findCycleRanges, on predictedCycles, whose ends are always set.
	 */
	protected static JSONArray findPredictedRanges(int start,int end) {
		JSONArray r=new JSONArray();
		try {
			for(int y=0;y<predictedCycles.length();y++){
				JSONArray item=(JSONArray)predictedCycles.get(y);
				int pStart=(Integer)item.get(0);
				int pEnd=(Integer)item.get(1);
				boolean s1=pStart>=start&&pStart<=end;
				boolean s2=pEnd>=start&&pEnd<=end;
				if(s1||s2){
					r.put(item);
				}
			}
		}
		catch (Exception e) {
			;
		}
		return r;
	}
	/**
	 * Only id 1 maps to a drawable; others return 0.
	 */
	protected static int getIconResourceY(int id) {
		int i=0;
		if(id==1){
			try {
				i=DrawableIds.extraIcon;
			}
			catch (Exception e) {
				;
			}
		}
		return i;
	}
	/**
	 * Matches on the pair's date only; the type is carried through unchanged.
	 */
	protected static JSONArray findPeriodRanges(int start,int end) {
		JSONArray r=new JSONArray();
		try {
			for(int y=0;y<periodRanges.length();y++){
				JSONArray item=periodRanges.getJSONArray(y);
				int day=item.getInt(0);
				if(day>=start&&day<=end){
					r.put(item);
				}
			}
		}
		catch (Exception e) {
			;
		}
		return r;
	}

	/**
	 * With refresh false the event stays in memory only until saveFutureEvents runs.
	 */
	protected static void putFutureEvent(int dk,String data,boolean refresh) {
		try {
			if(OvulationCycleHelper.futureEvents==null){
				OvulationCycleHelper.futureEvents=new HashMap();
			}
			OvulationCycleHelper.futureEvents.put(String.valueOf(dk), data);
			if(refresh){
				saveFutureEvents();
			}
		}
		catch (Exception e) {
			;
		}
	}
	/**
	 * Walks span days forward from from, so from must be the earlier key; to itself is not
	 * checked. Example: 20240301 to 20240306 checks the 1st to the 5th. True on the first day
	 * whose field 0 is positive.
	 */
	protected static boolean hasDataBetween(int from,int to) {
		boolean got=false;
		try {
			int span=daysBetween(from,to);
			int current=from;
			for(int e=0;e<span;e++){
				HashMap d=dayCache;
				JSONArray data=(JSONArray)d.get(String.valueOf(current));
				current=addDays(current, 1);
				if(data==null){
					continue;
				}
				if(data.getInt(0)>0){
					got=true;
					break;
				}
			}
		}
		catch (Exception e) {
			;
		}
		return got;
	}
	/**
	 * Picks the range with the largest end; open ranges with end 0 never win. Returns [start, end,
	 * days between], all zeros when no range is closed.
	 */
	protected static int[] getLatestPregnancy() {
		int[] values=new int[3];
		try {
			if(OvulationCycleHelper.pregnancyRanges==null||OvulationCycleHelper.pregnancyRanges.length()==0){
				return values;
			}
			int max=0;
			int start=0;
			int dur=0;
			for(int f=0;f<OvulationCycleHelper.pregnancyRanges.length();f++){
				JSONArray item=OvulationCycleHelper.pregnancyRanges.getJSONArray(f);
				int rangeStart=item.getInt(0);
				int end=item.getInt(1);
				if(end>max){
					max=end;
					start=rangeStart;
					dur=daysBetween(end, rangeStart);
				}
			}
			values[0]=start;
			values[1]=max;
			values[2]=dur;
			return values;
		}
		catch (Exception e) {
			;
		}
		return values;
	}
	protected static int getHintResource(int id) {
		int g=0;
		if(id==1){
			try {
				g=DrawableIds.hint;
			}
			catch (Exception e) {
				;
			}
		}
		return g;
	}
	/**
	 * Ids 1 and 2 map to drawables; others return 0.
	 */
	protected static int getIconResource(int id) {
		int f=0;
		try {
			if(id==1){
				f=DrawableIds.iconFirst;
			}else if(id==2){
				f=DrawableIds.iconSecond;
			}
		}
		catch (Exception e) {
			;
		}
		return f;
	}
	protected static int getTextResource(int id) {
		int g=0;
		try {
			if(id==1){
				g=DrawableIds.textFirst;
			}else if(id==2){
				g=DrawableIds.textSecond;
			}
		}
		catch (Exception e) {
			;
		}
		return g;
	}
	/**
	 * True when the first 15 fields are all "0". A read failure stops the check, so a shorter
	 * array of "0" fields still counts as empty.
	 */
	protected static boolean isEmptyDayData(JSONArray data,int day){
		boolean val=true;
		try {
			for(int r=0;r<15;r++){
				String l=data.getString(r);
				if(!l.equals("0")){
					val=false;
					break;
				}
			}
		}
		catch (Exception e) {
			;
		}
		return val;
	}
	protected static int getDefaultIconRes(int id) {
		int g=0;
		if(id==1){
			try {
				g=DrawableIds.defaultIcon;
			}
			catch (Exception e) {
				;
			}
		}
		return g;
	}
	/**
	 * Id 1 maps to a drawable; others return 0, with no exception guard.
	 */
	protected static int getBackgroundResource(int id) {
		return id==1?DrawableIds.pillTaken:0;
	}
	protected static int getAlertResource(int id) {
		int g=0;
		if(id==1){
			try {
				g=DrawableIds.alert;
			}
			catch (Exception e) {
				;
			}
		}
		return g;
	}
	protected static int getHelpResource(int id) {
		int g=0;
		if(id==1){
			try {
				g=DrawableIds.help;
			}
			catch (Exception e) {
				;
			}
		}
		return g;
	}
	/**
	 * When not pregnant, pregnancyStart is reset to 0. Otherwise it takes the first open range's
	 * start. If none is open it keeps its old value while the method returns 0.
	 */
	protected static int updatePregnancyStart() {
		int d=0;
		try {
			if(pregnancyRanges==null){
				return d;
			}
			if(!pregnant){
				OvulationCycleHelper.pregnancyStart=0;
				return d;
			}
			for(int i=0;i<pregnancyRanges.length();i++){
				JSONArray range=pregnancyRanges.getJSONArray(i);
				int start=range.getInt(0);
				int end=range.getInt(1);
				if(end==0){
					d=start;
					OvulationCycleHelper.pregnancyStart=d;
					break;
				}
			}
		}
		catch (Exception e) {
			;
		}
		return d;
	}
	/**
	 * Strings under ten characters parse to all zeros, so they return false.
	 */
	protected static boolean hasPositiveDigit(String data) {
		try {
			int[] values=parseDigits(data);
			if(values==null){
				return false;
			}
			for(int i=0;i<values.length;i++){
				if(values[i]>0){
					return true;
				}
			}
		}
		catch (Exception e) {
			;
		}
		return false;
	}
	protected static int getDescriptionResource(int id) {
		int g=0;
		if(id==1){
			try {
				g=DrawableIds.description;
			}
			catch (Exception e) {
				;
			}
		}
		return g;
	}
	protected static boolean isToday(int dateKey) {
		boolean b=false;
		try {
			int value=getToday(false);
			b=dateKey==value;
		}
		catch (Exception e) {
			;
		}
		return b;
	}
	/**
	 * Turns each character into its digit by subtracting '0', e.g. "0100000001" gives
	 * [0,1,0,0,0,0,0,0,0,1]. Blank gives null, under ten characters gives ten zeros, and more than
	 * ten overruns the array and gives null.
	 */
	protected static int[] parseDigits(String data) {
		try {
			if(AppUtils.isBlank(data)){
				return null;
			}
			int[] numbers=new int[10];
			if(data.length()<10) {
				return numbers;
			}
			for(int n=0;n<data.length();n++){
				char c=data.charAt(n);
				int j=(int)c-48;
				numbers[n]=j;
			}
			return numbers;
		}
		catch (Exception e) {
			;
		}
		return null;
	}
	protected static int getCacheSize() {
		HashMap cache=OvulationCycleHelper.dayCache;
		return cache==null?0:cache.size();
	}
	/**
	 * Both flags give "first, second"; the first flag alone gives first; a false first flag gives
	 * second, code 0 included. Example: code 21 gives both strings.
	 */
	protected static String getStatusText(int cycleFlag,Activity c) {
		String g="";
		try {
			boolean[] states=decodeStatusFlags(cycleFlag);
			String f=c.getResources().getString(StringIds.statusFirst);
			String period=c.getResources().getString(StringIds.statusSecond);
			if(states[0]&&states[1]){
				f+=", "+period;
			}else if(!states[0]){
				f=period;
			}
			g=f;
		}
		catch (Exception e) {
			;
		}
		return g;
	}
	/**
	 * Checks day and the four days before it for a positive field 9; any read failure ends the
	 * search with the current result.
	 */
	protected static boolean hasDataAround(int day) {
		boolean done=false;
		int i=0;
		while(i<5){
			try {
				HashMap h=dayCache;
				JSONArray iconData=(JSONArray)h.get(String.valueOf(day));
				day=subtractDays(day, 1);
				if(iconData!=null&&iconData.getInt(9)>0){
					done=true;
					break;
				}
				i++;
			}
			catch (Exception e) {
				break;
			}
		}
		return done;
	}
	/**
	 * Returns the first entry in list order, which is not necessarily the earliest start.
	 */
	protected static int getFirstCycleStart() {
		int start=0;
		try {
			if(cycleStarts==null||cycleStarts.length()==0){
				return 0;
			}
			JSONArray f=cycleStarts.getJSONArray(0);
			start=f.getInt(0);
		}
		catch (Exception e) {
			;
		}
		return start;
	}
	protected static int getTitleResource(int id) {
		int g=0;
		try {
			if(id==1){
				g=DrawableIds.titleFirst;
			}else if(id==2){
				g=DrawableIds.titleSecond;
			}
		}
		catch (Exception e) {
			;
		}
		return g;
	}
	/**
	 * Example: 15 March 2024 has Calendar month 2, so 2024*10000 + 3*100 + 15 = 20240315.
	 */
	protected static int toDateKey(Calendar c) {
		int g=0;
		try {
			g=(c.get(Calendar.YEAR))*10000;
			g+=(c.get(Calendar.MONTH)+OvulationCycleHelper.monthBase)*100;
			g+=c.get(Calendar.DAY_OF_MONTH);
		}
		catch (Exception e) {
			;
		}
		return g;
	}
	/**
	 * Needs at least two "|" segments; otherwise returns "".
	 */
	protected static String getFirstSettingField() {
		String f="";
		try {
			String[] items=OvulationCycleHelper.settings.split("\\|");
			if(items.length>1){
				String set=items[0];
				String left=items[1];
				f=set;
			}
		}
		catch (Exception e) {
			;
		}
		return f;
	}
	/**
	 * Fewer than three segments resets the mode to 0, as does the default empty settings string.
	 * Otherwise the mode becomes segment 0 only when it is 1 or 2 and segments 1 and 2 are both 0;
	 * in every other case cycleMode keeps its old value.
	 */
	protected static void loadCycleMode() {
		try {
			String[] s=OvulationCycleHelper.settings.split("\\|");
			if(s.length<3){
				OvulationCycleHelper.cycleMode=0;
			}else{
				int code=Integer.parseInt(s[0]);
				int second=Integer.parseInt(s[1]);
				int last=Integer.parseInt(s[2]);
				boolean specialMode=code==2||code==1;
				boolean ok=specialMode&&second==0&&last==0;
				if(ok){
					OvulationCycleHelper.cycleMode=code;
				}
			}
		}
		catch (Exception e) {
			;
		}
	}
	/**
	 * Example: 20240101 plus 266 days is 20240923, formatted by formatDate.
	 */
	protected static String formatDueDate(int dateKey) {
		try {
			int due=addDays(dateKey, 266);
			return formatDate(due);
		}
		catch (Exception e) {
			;
		}
		return "";
	}
	/**
	 * A missing value gives "".
	 */
	protected static String getNote(int dateKey) {
		String note = "";
		try {
			boolean useDb = AppSettings.isUsingSqlite();
			String key = noteKey(dateKey);
			String saved = useDb ? DayDataStore.getValue(key) : AppUtils.getPreference(key);
			if (saved != null) {
				note = saved;
			}
		} catch (Exception e) {
		}
		return note;
	}
	/**
	 * A missing value gives ""; the stored text is returned unparsed.
	 */
	protected static String getSymptoms(int dateKey) {
	    String symptoms = "";
	    try {
	        boolean useDb = AppSettings.isUsingSqlite();
	        String key = symptomKey(dateKey);
	        String value = useDb ? DayDataStore.getValue(key) : AppUtils.getPreference(key);
	        if (value != null) {
	            symptoms = value;
	        }
	    } catch (Exception ignored) {}
	    return symptoms;
	}

	protected static String symptomKey(int dateKey) {
	    String key = "";
	    try {
	        key = "s" + toDateString(dateKey);
	    } catch (Exception ignored) {}
	    return key;
	}
	/**
	 * Fields are the string "0", matching what parseCsvArray yields, so the toString comparisons
	 * in getMonthEntries and getDayTypeMarks can tell empty days apart.
	 */
	protected static JSONArray createEmptyDayData() {
		try {
			JSONArray result = new JSONArray();
			for (int i = 0; i < 15; i++) {
				result.put("0");
			}
			return result;
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * A parsed value must lie strictly between 30 and 50 or between 90 and 110, or "" is returned.
	 * Text that does not parse as a float skips the range check and is returned as stored.
	 */
	protected static String getTemperature(int dateKey) {
		String cached = "";
		try {
			boolean useDb = AppSettings.isUsingSqlite();
			String key = temperatureKey(dateKey);
			String stored = useDb ? DayDataStore.getValue(key) : AppUtils.getPreference(key);
			if (stored == null) {
				return "";
			}
			try {
				float temp = Float.parseFloat(stored);
				boolean isCelsius = temp > 30 && temp < 50;
				boolean isFahrenheit = temp > 90 && temp < 110;
				if (!isCelsius && !isFahrenheit) {
					return "";
				}
			} catch (Exception ignored) {}
			cached = stored;
		} catch (Exception e) {}
		return cached;
	}

	/**
	 * Type 2 uses the text mapping; every other type uses the icon mapping.
	 */
	protected static int getLabelResource(int type, int subtype) {
		if (type == 2) {
			return getTextResource(subtype);
		}
		return getIconResource(subtype);
	}

	/**
	 * Types 1, 2 and 3 map to drawables; others return 0.
	 */
	protected static int getSummaryResource(int type) {
		int resource = 0;
		try {
			if (type == 1) {
				resource = DrawableIds.summaryFirst;
			} else if (type == 3) {
				resource = DrawableIds.summaryThird;
			} else if (type == 2) {
				resource = DrawableIds.summarySecond;
			}
		} catch (Exception ignored) {}
		return resource;
	}

	/**
	 * Averages field 13, stored as "hours.minutes", over entries newer than a year. Example:
	 * "7.30" and "8.0" give 930 minutes over 2 entries, 7.75 hours, so [7, 45]. A non-empty result
	 * is cached and returned as the same array until loadSettings clears it.
	 */
	protected static int[] getAverageDuration() {
	    int[] result = new int[2];
	    try {
	        if (averageDuration != null) return averageDuration;

	        // Subtracting 10000 lowers the key's year by one, e.g. 20240315 gives 20230315.
	        int cutoff = getToday(false) - 10000; // ignore entries older than a year
	        int total = 0;
	        int count = 0;

	        Set<Map.Entry<String, JSONArray>> entries = dayCache.entrySet();
	        for (Map.Entry<String, JSONArray> entry : entries) {
	            String key = entry.getKey();
	            String data = entry.getValue().getString(13);
	            if ("0".equals(data) || Integer.parseInt(key) <= cutoff) continue;

	            String[] parts = data.split("\\.");
	            int hours = parts.length > 0 ? Integer.parseInt(parts[0]) : 0;
	            int minutes = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;

	            total += hours * 60 + minutes;
	            count++;
	        }

	        if (count > 0) {
	            float avg = total / 60f / count;
	            int avgHours = (int) avg;
	            int avgMinutes = (int) ((avg - avgHours) * 60);
	            result[0] = avgHours;
	            result[1] = avgMinutes;
	            averageDuration = result;
	        }
	    } catch (Exception ignored) {}
	    return result;
	}

	/**
	 * Returns [1, week, totalWeeks] for the first range holding day, else [0, 0, 0]. Example:
	 * start 20240101, day 20240115 is 14 days in, so week 3. An open range ends at today and
	 * reports 40 total weeks; a closed one reports its own length in weeks plus one.
	 */
	protected static int[] getPregnancyWeekInfo(int day) {
		int[] weekInfo = new int[3];
		try {
			int count = OvulationCycleHelper.pregnancyRanges.length();
			for (int z = 0; z < count; z++) {
				JSONArray rangeData = OvulationCycleHelper.pregnancyRanges.getJSONArray(z);
				int start = rangeData.getInt(0);
				int end = rangeData.getInt(1);
				boolean ongoing = false;
				if (end == 0) { // pregnancy not ended yet
					ongoing = true;
					end = getToday(false);
				}
				boolean inRange = day >= start && day <= end;
				if (inRange) {
					int currentWeek = daysBetween(day, start) / 7 + 1;
					int duration = daysBetween(start, end) / 7 + 1;
					int totalWeeks = ongoing ? 40 : duration;
					weekInfo = new int[] {1, currentWeek, totalWeeks};
					break;
				}
			} 
		} catch (Exception e) {}
		return weekInfo;
	}

	/**
	 * Measures the absolute distance from the first cycle start. 0 gives [-1, 0], 1 to 9 gives [3,
	 * start], 10 to 19 gives [6, start], and anything farther gives [0, start].
	 */
	protected static int[] getFirstCycleStatus(int day) {
		int[] r = { 0, 0 };
		try {
			if (OvulationCycleHelper.cycleStarts.length() > 0) {
				JSONArray d = (JSONArray) OvulationCycleHelper.cycleStarts.get(0);
				int c = ((Integer) d.get(0)).intValue();
				int m = daysBetween(c, day);
				boolean before = m < 10;
				boolean after = m < 20;
				boolean there = (m == 0);
				if (there) {
					r[0] = -1;
				}else {
					r[1] = c;
					if(before){
						r[0] = 3;
					}else if(after){
						r[0] = 6;
					}
				} 
			} 
		} catch (Exception e) {}
		return r;
	}

	/**
	 * Clears both the stored string and the in-memory map.
	 */
	protected static void clearFutureEvents() {
		try {
			AppUtils.putPreference("future_events", "");
			OvulationCycleHelper.futureEvents = null;
		} catch (Exception e) {}
	}

	/**
	 * Also deletes that date's note and persists the map; with a null map nothing happens and the
	 * note stays.
	 */
	protected static void removeFutureEvent(int dateKey) {
		try {
			if (OvulationCycleHelper.futureEvents == null)
				return; 
			OvulationCycleHelper.futureEvents.remove(String.valueOf(dateKey));
			storeNote(dateKey, "");
			saveFutureEvents();
		} catch (Exception e) {}
	}

	/**
	 * A blank value deletes the "n" entry; anything else overwrites it.
	 */
	protected static void storeNote(int dateKey, String val) {
		try {
			boolean useDb = AppSettings.isUsingSqlite();
			String key = noteKey(dateKey);
			if (useDb) {
				if (AppUtils.isBlank(val)) {
					DayDataStore.deleteEntry(key);
				} else {
					DayDataStore.saveValue(key, val);
				} 
			} else if (AppUtils.isBlank(val)) {
				AppUtils.removePreference(key);
			} else {
				AppUtils.putPreference(key, val);
			} 
		} catch (Exception e) {}
	}

	/**
	 * Returns the fifth csv field, or "" when there are fewer than five fields or
	 * AppUtils.isEmptyOrZero accepts the field. The -1 limit keeps empty fields, so "a,,b,c,d"
	 * still gives "d".
	 */
	protected static String extractSecondaryValue(String dayData) {
	    String value = "";
	    String field;
	    try {
	        String[] parts = dayData.split(",", -1); // keep empty parts
	        field = parts[4];
	    } catch (Exception e) {
	        return value;
	    }
	    try {
	        if (AppUtils.isEmptyOrZero(field)) {
	            return value;
	        }
	    } catch (Exception e) {}
	    value = field;
	    return value;
	}

	/**
	 * The local cycleLength and periodLength come from settings segments 0 and 1 and shadow the
	 * static fields, which stay unchanged. Example: "30|20" has a difference of 10, so the 20 days
	 * from the first cycle start are checked for field 0.
	 */
	protected static boolean isInLutealPhase() {
		boolean ov=false;
	    try {
	        String[] parts = OvulationCycleHelper.settings.split("\\|");
	        if (parts.length > 1) {
	            int cycleLength = Integer.parseInt(parts[0]);
	            int periodLength = Integer.parseInt(parts[1]);

	            if (cycleLength > periodLength && (cycleLength - periodLength) < 14) {
	            	int cycleStartDate = getFirstCycleStart();
	            	if(cycleStartDate==0){
	            		return false;
	            	}
	                int calcEnd = addDays(cycleStartDate, periodLength);
	                ov=hasDataBetween(cycleStartDate,calcEnd);
	            }
	        }
	    } catch (Exception e) {
	    	;
	    }
	    return ov;
	}

	/**
	 * Each cycle is clamped to the month, and its days are set to 0 among slots of -1. Example:
	 * [20240228, 0, 5] in March ends at 20240303 and is clipped to start on the 1st, so slots 0 to
	 * 2 become 0.
	 */
	protected static int[] getCycleMarks(MonthData info) {
		try {
			int[] list1=getDateRange(info);
			int start=list1[0];
			int end=list1[1];
			if(OvulationCycleHelper.cycleStarts==null){
				return null;
			}
			JSONArray list=findCycleRanges(start, end);
			if(list.length()>0){
				int[] dayReference=new int[31];
				for(int e=0;e<31;e++){
					dayReference[e]=-1;
				}
				for(int e=0;e<list.length();e++){
					JSONArray r=list.getJSONArray(e);
					int _start=r.getInt(0);
					int _end=r.getInt(1);
					int num=r.getInt(2);
					if(_end<=0){
						_end=addDays(_start, num-1);
					}
					if(_end>end){
						_end=end;
					}
					if(_start<start){
						_start=start;
					}
					int p1=getDayOfMonth(_start)-1;
					int p2=getDayOfMonth(_end)-1;
					for(int pos=p1;pos<=p2;pos++){
						dayReference[pos]=0;
					}
				}
				return dayReference;
			}
		}
		catch (Exception e) {
			;
		}
		return null;
	}
	/**
	 * Returns null while pregnant. Otherwise it fills slots like getPeriodMarks, from
	 * fertileWindows.
	 */
	protected static int[] getFertileMarks(MonthData info) {
		try {
			int[] k=getDateRange(info);
			if(k==null||OvulationCycleHelper.fertileWindows==null){
				return null;
			}
			if(OvulationCycleHelper.pregnant){
				return null;
			}
			JSONArray list=findFertileRanges(k[0], k[1]);
			if(list.length()>0){
				int[] dayReference=new int[31];
				for(int e=0;e<31;e++){
					dayReference[e]=-1;
				}
				for(int e=0;e<list.length();e++){
					JSONArray r=list.getJSONArray(e);
					int start=r.getInt(0);
					int type=r.getInt(1);
					int p1=getDayOfMonth(start)-1;
					dayReference[p1]=type;
				}
				return dayReference;
			}
		}
		catch (Exception e) {
			;
		}
		return null;
	}
	
	/**
	 * Matches on each pair's date; returns an empty array when fertileWindows is null.
	 */
	protected static JSONArray findFertileRanges(int start,int end) {
		JSONArray r=new JSONArray();
		try {
			int len=fertileWindows.length();
			for(int i=0;i<len;i++){
				JSONArray item=fertileWindows.getJSONArray(i);
				int day=item.getInt(0);
				if(day>=start&&day<=end){
					r.put(item);
				}
			}
		}
		catch (Exception e) {
			;
		}
		return r;
	}
	/**
	 * Uses the JVM's default date style and locale.
	 */
	protected static String formatDate(int dateKey) {
		String k="";
		try {
			Calendar c=toCalendar(dateKey);
			String formatted=DateFormat.getDateInstance().format(c.getTime());
			if(formatted!=null){
				k=formatted;
			}
		}
		catch (Exception e) {
			;
		}
		return k;
	}
	/**
	 * Calendar.getInstance keeps the current time of day, so two calendars built in quick
	 * succession differ only by milliseconds, which daysBetween's rounding absorbs. Calendar is
	 * lenient by default, so out-of-range days roll into the next month.
	 */
	protected static Calendar toCalendar(int dateKey) {
		Calendar c=null;
		try {
			c=Calendar.getInstance();
			int k=dateKey/10000;
			int mod=dateKey%10000;
			int m=mod/100-OvulationCycleHelper.monthBase;
			int _day=mod%100;
			c.set(k, m, _day);
		}
		catch (Exception e) {
			;
		}
		return c;
	}
	/**
	 * Shifts by calendar days, so a daylight-saving change on the way moves no date.
	 */
	protected static int addDays(int dateKey,int days) {
		int k=0;
		try {
			Calendar c=toCalendar(dateKey);
			// Example: 20240228 plus 2 in a leap year gives 20240301.
			c.add(Calendar.DAY_OF_MONTH, days);
			k=toDateKey(c);
		}
		catch (Exception e) {
			;
		}
		return k;
	}
	protected static int subtractDays(int dateKey,int days) {
		return addDays(dateKey,days*-1);
	}
	/**
	 * Returns the absolute distance in whole days, so argument order never matters and the result
	 * is never negative except -1 on failure. The millisecond gap is rounded, so a 23- or 25-hour
	 * day across a daylight-saving change still counts as one.
	 */
	protected static int daysBetween(int key0,int key1){
		try {
			Calendar calendar0=toCalendar(key0);
			Calendar calendar1=toCalendar(key1);
			long timeEpoch0=calendar0.getTimeInMillis();
			long sub=Math.abs(calendar1.getTimeInMillis()-timeEpoch0);
			// Example: 20240301 and 20240310 are 9 days apart in either order.
			return Math.round(sub/86400000f);
		}
		catch (Exception e) {
			;
		}
		return -1;
	}
	/**
	 * parseDateKey reverses this by dropping the first character, e.g. "d2024-2-15" gives back
	 * 20240315.
	 */
	protected static String buildDayKey(int dateKey) {
		String k="";
		try {
			k="d"+toDateString(dateKey);
		}
		catch (Exception e) {
			;
		}
		return k;
	}
	/**
	 * Example: 20240305 gives "2024-2-5": the month goes down by monthBase and neither part is
	 * zero-padded. A key with fewer than eight digits gives "".
	 */
	protected static String toDateString(int dateKey) {
		String k="";
		try {
			String str=String.valueOf(dateKey);
			String p1=str.substring(0,4);
			String p2=str.substring(4,6);
			String p3=str.substring(6,8);
			p2=String.valueOf(Integer.parseInt(p2)-OvulationCycleHelper.monthBase);
			p3=String.valueOf(Integer.parseInt(p3));
			k=p1+"-"+p2+"-"+p3;
		}
		catch (Exception e) {
			;
		}
		return k;
	}

	/**
	 * Example: "d2024-2-5" gives 2024*10000 + 3*100 + 5 = 20240305; the first character is
	 * dropped, whatever it is.
	 */
	protected static int parseDateKey(String key) {
		int k=0;
		try {
			String s=key.substring(1);
			String[] parts=s.split("-");
			int y=Integer.parseInt(parts[0]);
			int m=Integer.parseInt(parts[1]);
			int d=Integer.parseInt(parts[2]);
			m+=OvulationCycleHelper.monthBase;
			k=y*10000+m*100+d;
		}
		catch (Exception e) {
			;
		}
		return k;
	}
	/**
	 * An empty array makes the final trim fail, so "" is returned.
	 */
	protected static String joinValues(JSONArray values) {
		StringBuilder k=new StringBuilder();
		try {
			String check=values.toString();
			for(int i=0;i<values.length();i++){
				String item=values.getString(i);
				k.append(item);
				k.append(",");
			}
			k=new StringBuilder(k.substring(0, k.length()-1));
		}
		catch (Exception e) {
			;
		}
		return k.toString();
	}
	/**
	 * Averages non-"0" values of field 5 newer than a year. Example: "70.5" and "71.5" give 71.0.
	 * A result of 0 is stored but not trusted by the check above, so it is recomputed on the next
	 * call.
	 */
	protected static float getAverageWeight() {
		float v=0;
		try {
			if(OvulationCycleHelper.averageWeight>0){
				return OvulationCycleHelper.averageWeight;
			}
			Set<Map.Entry<String, JSONArray>> c=dayCache.entrySet();
			int total=0;
			float average=0;
			int today=getToday(false);
			int threshold=today-10000;
			for(Map.Entry<String, JSONArray> entry:c){
				String key=entry.getKey();
				JSONArray iconData=entry.getValue();
				String temperature=iconData.getString(5);
				if(temperature.equals("0")){
					continue;
				}
				int k=Integer.parseInt(key);
				if(k>threshold){
					average+=Float.parseFloat(temperature);
					total++;
				}
			}
			if(total>0){
				v=average/total;
			}
			OvulationCycleHelper.averageWeight=v;
		}
		catch (Exception e) {
			;
		}
		return v;
	}
	/**
	 * Sets each month slot inside [cycleStart, cycleStart + cycleLength) to its 1-based cycle day,
	 * others to -1. Example: start 20240310, length 28 gives slot 9 = 1 and slot 30 = 22 in March.
	 * Returns null with no cycle start, a zero length or no overlap with the month.
	 */
	protected static int[] getDayStatusMarks(MonthData info) {
		try {
			int[] days=new int[31];
			int[] range=getDateRange(info);
			int start=range[0];
			int end=range[1];
			int cycleStart=getFirstCycleStart();
			int len=OvulationCycleHelper.cycleLength;
			if(cycleStart==0||len==0){
				return null;
			}
			int cycleEnd=addDays(cycleStart, len);
			if(!(cycleStart<end&&cycleEnd>start)){
				return null;
			}
			for(int d=0;d<days.length;d++){
				days[d]=-1;
			}
			for(int i=0;i<days.length;i++){
				boolean show=start>=cycleStart&&start<cycleEnd;
				if(show){
					int d=daysBetween(cycleStart, start);
					days[i]=d+1;
				}
				start++;
			}
			return days;
		}
		catch (Exception e) {
			;
		}
		return null;
	}
	/**
	 * Ids 1, 2 and 3 map to drawables; others return 0.
	 */
	protected static int getLowerResource(int id) {
		int g=0;
		try {
			if(id==1){
				g=DrawableIds.lowerFirst;
			}else if(id==3){
				g=DrawableIds.lowerThird;
			}else if(id==2){
				g=DrawableIds.lowerSecond;
			}
		}
		catch (Exception e) {
			;
		}
		return g;
	}
	/**
	 * Returns [dayOfCycle, cycleLength] from the nearest start on or before day and the nearest
	 * one after it. Example: starts 20240301 and 20240329 with day 20240310 give [10, 28]. Without
	 * a later start the configured cycleLength is used; a future day or no earlier start gives [0,
	 * 0].
	 */
	protected static int[] getCycleDayInfo(int day) {
		int[] info=new int[2];
		try {
			if(day>getToday(false)){
				return info;
			}
			int count=OvulationCycleHelper.cycleStarts==null?0:OvulationCycleHelper.cycleStarts.length();
			int prevDist=1000000;
			int nextDist=1000000;
			int prevStart=0;
			int nextStart=0;
			for(int n=0;n<count;n++){
				int start=(Integer)((JSONArray)OvulationCycleHelper.cycleStarts.get(n)).get(0);
				int dist=daysBetween(day, start);
				if(day>=start){
					if(dist<prevDist){
						prevStart=start;
						prevDist=dist;
					}
				}else if(dist<nextDist){
					nextStart=start;
					nextDist=dist;
				}
			}
			if(prevStart!=0){
				info[0]=prevDist+1;
				if(nextStart==0){
					info[1]=OvulationCycleHelper.cycleLength;
				}else{
					info[1]=daysBetween(nextStart, prevStart);
				}
			}
		}
		catch (Exception e) {
			;
		}
		return info;
	}
	/**
	 * Sorts the start keys and lists each gap with a "date - date" label, newest first. Gaps over
	 * 60 days, or over 360 when the "longcycles" preference is "1", are left out, but
	 * maxCycleLength still grows to the largest gap and is never lowered. One start gives an empty
	 * array; none gives null.
	 */
	protected static JSONArray getCycleHistory() {
		JSONArray result=null;
		try {
			if(OvulationCycleHelper.cycleStarts==null||OvulationCycleHelper.cycleStarts.length()==0){
				return null;
			}
			result=new JSONArray();
			int length=OvulationCycleHelper.cycleStarts.length();
			int[] starts=new int[length];
			for(int n=0;n<OvulationCycleHelper.cycleStarts.length();n++){
				starts[n]=(Integer)((JSONArray)OvulationCycleHelper.cycleStarts.get(n)).get(0);
			}
			Arrays.sort(starts);
			int[] lengths=new int[length-1];
			String[] names=new String[length-1];
			int prev=starts[0];
			for(int n=1;n<length;n++){
				lengths[n-1]=daysBetween(prev, starts[n]);
				names[n-1]=formatDate(prev)+" - "+formatDate(starts[n]);
				prev=starts[n];
			}
			boolean longCycles="1".equals(AppUtils.getPreference("longcycles"));
			for(int n=length-2;n>=0;n--){
				JSONArray item=new JSONArray();
				int len=lengths[n];
				if(len>OvulationCycleHelper.maxCycleLength){
					OvulationCycleHelper.maxCycleLength=len;
				}
				// cycles longer than the allowed limit are left out of the list
				if(len<=(longCycles?360:60)){
					item.put(len);
					item.put(names[n]);
					result.put(item);
				}
			}
		}
		catch (Exception e) {
			;
		}
		return result;
	}
	/**
	 * Cached data wins and is returned as the cached object itself, so changes to it change the
	 * cache. For future dates with no cache entry the stored event csv is parsed. Otherwise a
	 * fresh empty record is returned.
	 */
	protected static JSONArray getDayData(int dateKey) {
		try {
			JSONArray data=(JSONArray)dayCache.get(String.valueOf(dateKey));
			if(data==null){
				if(isFutureDate(dateKey)){
					HashMap events=OvulationCycleHelper.futureEvents;
					String stored;
					if(events==null){
						stored="";
					}else{
						stored=(String)events.get(String.valueOf(dateKey));
					}
					if(!AppUtils.isBlank(stored)){
						data=parseCsvArray(stored);
					}
				}
				if(data==null){
					data=createEmptyDayData();
				}
			}
			return data;
		}
		catch (Exception e) {
			return null;
		}
	}
	/**
	 * Same clamping and 0 marking as getCycleMarks, on predictedCycles; null while pregnant.
	 */
	protected static int[] getPredictedMarks(MonthData info) {
		try {
			int[] range=getDateRange(info);
			int start=range[0];
			int end=range[1];
			if(OvulationCycleHelper.predictedCycles==null){
				return null;
			}
			if(OvulationCycleHelper.pregnant){
				return null;
			}
			JSONArray list=findPredictedRanges(start, end);
			if(list.length()>0){
				int[] dayReference=new int[31];
				for(int e=0;e<31;e++){
					dayReference[e]=-1;
				}
				for(int e=0;e<list.length();e++){
					JSONArray r=list.getJSONArray(e);
					int _start=r.getInt(0);
					int _end=r.getInt(1);
					int num=r.getInt(2);
					if(_end<=0){
						_end=addDays(_start, num-1);
					}
					if(_end>end){
						_end=end;
					}
					if(_start<start){
						_start=start;
					}
					int p1=getDayOfMonth(_start)-1;
					int p2=getDayOfMonth(_end)-1;
					for(int pos=p1;pos<=p2;pos++){
						dayReference[pos]=0;
					}
				}
				return dayReference;
			}
		}
		catch (Exception e) {
			;
		}
		return null;
	}
	/**
	 * Each period date adds pairs for the three days before it, with types 1, 1 and 2, and the
	 * date itself with type 3.
	 */
	protected static void buildPeriodRanges() {
		try {
			int count=OvulationCycleHelper.periodDates==null?0:OvulationCycleHelper.periodDates.length();
			for(int o=0;o<count;o++){
				int cur=OvulationCycleHelper.periodDates.getInt(o);
				int range1=subtractDays(cur, 3);
				int range2=subtractDays(cur, 2);
				int range3=subtractDays(cur, 1);
				JSONArray lk=makePair(range1, 1);
				OvulationCycleHelper.periodRanges.put(lk);
				lk=makePair(range2, 1);
				OvulationCycleHelper.periodRanges.put(lk);
				lk=makePair(range3, 2);
				OvulationCycleHelper.periodRanges.put(lk);
				lk=makePair(cur, 3);
				OvulationCycleHelper.periodRanges.put(lk);
			}
		}
		catch (Exception e) {
			;
		}
	}
	/**
	 * First entry's start in predictedCycles, or 0 when there is none.
	 */
	protected static int getFirstPredictedStart() {
		int start=0;
		try {
			if(predictedCycles!=null&&predictedCycles.length()!=0){
				start=predictedCycles.getJSONArray(0).getInt(0);
			}
		}
		catch (Exception e) {
			;
		}
		return start;
	}
	/**
	 * First period date in list order, or 0 when there is none.
	 */
	protected static int getFirstPeriodDate() {
		int start=0;
		try {
			if(periodDates!=null&&periodDates.length()!=0){
				start=periodDates.getInt(0);
			}
		}
		catch (Exception e) {
			;
		}
		return start;
	}
	/**
	 * Removes every entry equal to item, so "2024-1-1" leaves "2024-1-15" whole. The trailing
	 * separator is then trimmed.
	 */
	protected static String removeFromList(String list,String item) {
		try {
			String value=String.valueOf(item);
			StringBuilder kept=new StringBuilder();
			for(String entry:list.split(",")){
				if(!entry.equals(value)) kept.append(entry).append(",");
			}
			list=AppUtils.trimTrailingComma(kept.toString());
		}
		catch (Exception e) {
			;
		}
		return list;
	}
	/**
	 * Null data is ignored. Otherwise the CalendarUtils change flags are set first, then the
	 * record is cached and either stored or, when all its fields are "0", deleted. The web bridge
	 * is notified only when marks or pregnancy changed, and the backup gets code 6 on the delete
	 * path and 1 on the save path.
	 */
	protected static void saveDayData(JSONArray data,int dateKey,boolean hasMarks,boolean pregnancyEdit,boolean saveTemperature) {
		if(data==null){
			return;
		}
		String pregnancyVal="0";
		String marksVal=hasMarks?"1":"0";
		if(pregnancyEdit){
			pregnancyVal="1";
		}
		try {
			CalendarUtils.markChanged=hasMarks;
			CalendarUtils.pregnancyChanged=pregnancyEdit;
			// Emptiness is judged before caching; an empty record is cached and then removed again
			// below.
			boolean empty=isEmptyDayData(data, dateKey);
			dayCache.put(String.valueOf(dateKey), data);
			String prefKey=buildDayKey(dateKey);
			String ds=toDateString(dateKey);
			String values=joinValues(data);
			if(pregnancyEdit){
				// Runs before storage, so pregnancyRanges and the preference lists change even if
				// a later write fails.
				updatePregnancyState(data, dateKey, ds);
			}
			String payload=ds+"="+values+WebChannel.recordSeparator+marksVal+WebChannel.recordSeparator+pregnancyVal;
			boolean backup=AppUtils.isNetworkConnected();
			boolean isFuture=isFutureDate(dateKey);
			boolean notify=hasMarks||pregnancyEdit;
			boolean useDb=AppSettings.isUsingSqlite();
			// a day whose fields are all "0" is deleted instead of stored
			if(empty){
				if(isFuture){
					removeFutureEvent(dateKey);
				}
				if(useDb){
					DayDataStore.deleteEntry(prefKey);
				}else{
					AppUtils.removePreference(prefKey);
				}
				dayCache.remove(String.valueOf(dateKey));
				if(notify){
					logEvent(WebChannel.deleteDayAction, payload);
				}
				if(backup){
					CloudBackupSync.sendDayRequest(ds, 6);
				}else{
					CloudBackupSync.queuePendingBackup(ds, 6);
				}
			}else{
				if(isFuture){
					// Future days are also kept in futureEvents and persisted at once.
					putFutureEvent(dateKey, values, true);
				}
				if(useDb){
					DayDataStore.saveValue(prefKey, values);
				}else{
					AppUtils.putPreference(prefKey, values);
				}
				if(notify){
					logEvent(WebChannel.saveDayAction, payload);
				}
				String secondary=data.getString(4);
				if(saveTemperature){
					// Stores the fifth csv field under the "t" key, and a blank result deletes it.
					storeTemperature(dateKey, extractSecondaryValue(values));
				}
				if(backup){
					CloudBackupSync.sendEntryRequest(dateKey, ds, values, secondary, 1);
				}else{
					CloudBackupSync.queuePendingBackup(ds, 1);
				}
			}
		}
		catch (Exception e) {
			;
		}
	}
	/**
	 * Builds [[dateKey, data], ...] for the days of the month that have data, skipping records
	 * that serialize the same as the empty record. A future-event entry replaces the cached data
	 * for its day. Keys advance by 1, which stays inside the month.
	 */
	protected static JSONArray getMonthEntries(int monthIndex) {
		JSONArray result=new JSONArray();
		try {
			MonthData info=CalendarUtils.getMonthData(monthIndex);
			int[] range=getDateRange(info);
			int day=range[0];
			int end=range[1];
			int days=info.daysInMonth;
			String empty=createEmptyDayData().toString();
			for(int n=0;n<days;n++){
				JSONArray data=(JSONArray)dayCache.get(String.valueOf(day));
				HashMap events=OvulationCycleHelper.futureEvents;
				String stored;
				if(events==null){
					stored=null;
				}else{
					stored=(String)events.get(String.valueOf(day));
				}
				if(stored!=null&&!AppUtils.isBlank(stored)){
					data=parseCsvArray(stored);
				}
				if(data!=null&&!empty.equals(data.toString())){
					JSONArray item=new JSONArray();
					item.put(day);
					item.put(data);
					result.put(item);
				}
				day++;
			}
		}
		catch (Exception e) {
			;
		}
		return result;
	}
	/**
	 * Slot types: 0 for no data, 1 when field 0 is not positive, 2 when only field 0 is positive,
	 * 3 when field 0 and any of fields 1-14 are. Returns null when no day in the span has data.
	 */
	protected static int[] getDayTypeMarks(int start,int end,int days) {
		try {
			int[] types=new int[days];
			String empty=createEmptyDayData().toString();
			boolean found=false;
			for(int d=0;d<days;d++){
				JSONArray data=(JSONArray)dayCache.get(String.valueOf(start));
				HashMap events=OvulationCycleHelper.futureEvents;
				String stored;
				if(events==null){
					stored=null;
				}else{
					stored=(String)events.get(String.valueOf(start));
				}
				if(stored!=null&&!AppUtils.isBlank(stored)){
					data=parseCsvArray(stored);
				}
				if(data!=null&&!empty.equals(data.toString())){
					boolean hasFirst=data.getInt(0)>0;
					boolean hasOther;
					int n=1;
					// a field that can't be read counts as set
					while(true){
						if(n>=15){
							hasOther=false;
							break;
						}
						try {
							if(data.getInt(n)<=0){
								n++;
								continue;
							}
						}
						catch (Exception e) {
							;
						}
						hasOther=true;
						break;
					}
					types[d]=hasFirst?(hasOther?3:2):1;
					found=true;
				}
				start++;
			}
			if(found){
				return types;
			}
		}
		catch (Exception e) {
			;
		}
		return null;
	}
	/**
	 * Wraps getDayData as [[dateKey, data]]; an empty array when it returns null.
	 */
	protected static JSONArray getDayEntry(int dateKey) {
		JSONArray result=new JSONArray();
		try {
			JSONArray item=new JSONArray();
			JSONArray data=getDayData(dateKey);
			if(data!=null){
				item.put(dateKey);
				item.put(data);
				result.put(item);
			}
		}
		catch (Exception e) {
			;
		}
		return result;
	}
	/**
	 * Names each position whose character minus '0' is positive, e.g. "1000000001" names flags 1
	 * and 10. Under ten characters gives ""; more than ten overruns the ids and also gives "".
	 */
	protected static String getFlagNames(String flags,Activity activity) {
		try {
			if(AppUtils.isBlank(flags)){
				return "";
			}
			int[] values=new int[10];
			if(flags.length()<10){
				return "";
			}
			int[] ids={StringIds.flag1, StringIds.flag2, StringIds.flag3, StringIds.flag4, StringIds.flag5,
					StringIds.flag6, StringIds.flag7, StringIds.flag8, StringIds.flag9, StringIds.flag10};
			String names="";
			for(int n=0;n<flags.length();n++){
				if((values[n]=flags.charAt(n)-48)>0){
					names=names+activity.getResources().getString(ids[n])+", ";
				}
			}
			return names.length()>1?names.substring(0, names.length()-2):names;
		}
		catch (Exception e) {
			return "";
		}
	}
	/**
	 * Elements stay Strings, matching createEmptyDayData's "0" fields. String.split drops trailing
	 * empty fields, and a failure gives an empty array.
	 */
	protected static JSONArray parseCsvArray(String csv) {
		JSONArray result=new JSONArray();
		try {
			String[] parts=csv.split(",");
			result=new JSONArray(parts);
		}
		catch (Exception e) {
			;
		}
		return result;
	}
	/**
	 * Picks the start with the smallest positive gap below end, comparing whole thousands, records
	 * [start, end] through addPregnancyRange and returns the starts without it. Example: starts
	 * [1000, 5000, 9000] and end 8000 give gaps 7, 3 and -1, so 5000 is paired and [1000, 9000]
	 * returned. With no earlier start the array comes back unchanged and no range is added.
	 */
	protected static long[] replaceNearestTimestamp(long end,long[] starts) {
		long best=1000000000L;
		int bestIndex=-1;
		long start;
		long[] rest;
		int pos;
		try {
			// find the closest start before the given end (compared in seconds)
			for(int n=0;n<starts.length;n++){
				long diff=end/1000L-starts[n]/1000L;
				if(diff>0L&&diff<best){
					bestIndex=n;
					best=diff;
				}
			}
			if(bestIndex<0){
				return starts;
			}
			start=starts[bestIndex];
			rest=new long[starts.length-1];
			pos=0;
		}
		catch (Exception e) {
			return starts;
		}
		try {
			for(int n=0;n<starts.length;n++){
				if(n!=bestIndex){
					rest[pos]=starts[n];
					pos++;
				}
			}
			addPregnancyRange(start, end);
			return rest;
		}
		catch (Exception e) {
			return rest;
		}
	}
	/**
	 * Blank data only restores future events and keeps the current cache. Input whose first record
	 * starts with "t" is ignored entirely, so neither the cache nor futureEvents change. Otherwise
	 * a new map replaces dayCache wholesale, keyed by parseDateKey of each record's name, and
	 * records with an empty value are left out.
	 */
	protected static void loadDayData(String data) {
		try {
			if(AppUtils.isBlank(data)){
				restoreFutureEvents();
				return;
			}
			String[] records=data.split(Pattern.quote(separator));
			boolean skip=records.length>0&&records[0].startsWith("t");
			HashMap cache=new HashMap();
			for(int n=0;n<records.length;n++){
				String[] parts=records[n].split("=");
				String key=parts[0];
				String value;
				if(parts.length>1){
					value=parts[1];
				}else{
					value="";
				}
				if(!AppUtils.isBlank(value)&&!skip){
					int dateKey=parseDateKey(key);
					JSONArray day=parseCsvArray(value);
					cache.put(String.valueOf(dateKey), day);
				}
			}
			if(!skip){
				OvulationCycleHelper.dayCache=cache;
				restoreFutureEvents();
			}
		}
		catch (Exception e) {
			;
		}
	}
}
