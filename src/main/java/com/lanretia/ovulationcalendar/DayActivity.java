/*
 * Shows and edits the stored record of one calendar day. loadDay reads the date from the launching
 * Intent, works out dayKey, and sets the header to a pregnancy week or a cycle day. initViews
 * wires each row's button either to a panel that expands in place or to a child screen. The day
 * lives in the JSONArray dayData, with one fixed slot per kind of entry. Each save method writes
 * its slot and sets its row's marker. Child results come back through onActivityResult, and
 * onPause writes the array through OvulationCycleHelper.saveDayData only when its text differs
 * from originalData or symptoms were saved. The launchedActivity flag stops onPause from saving
 * and onResume from reloading while a child screen is open.
 */
package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class DayActivity extends AppCompatActivity {

	/**
	 * Circular-reveal state. revealLayout only fills these in once noReveal is false, and it
	 * starts as true.
	 */
	protected View revealView = null;
	protected boolean noReveal = true;
	protected int xPos = 0;
	protected int yPos = 0;

	/**
	 * Cleared in onDestroy.
	 */
	protected View anchorView = null;
	protected ScrollView scrollView = null;
	protected String dayLabel = null;
	/**
	 * Date key built by OvulationCycleHelper.toDateKey in loadDay. It is the storage key passed to
	 * every OvulationCycleHelper call for this day.
	 */
	protected int dayKey = 0;
	protected int absMonth = 0;
	protected PregnantView pregnantView = null;
	/**
	 * Slots by index: 0 sex flags, 1 note flag, 2 symptoms, 3 bleeding, 4 temperature, 5 weight, 6
	 * mood, 7 pills, 8 mucus, 9 ovulation test, 10 pregnancy, 11 flow, 12 cervix note, 13 test
	 * note, 14 extra note. It is null until loadData or ensureData assigns it, and it is set back
	 * to null by a delete.
	 */
	protected JSONArray dayData = null;
	/**
	 * The JSON text of dayData as loaded or freshly created. hasChanges compares dayData's current
	 * text against it to decide whether onPause must write.
	 */
	protected String originalData = null;
	/**
	 * These three flags are passed as the last three arguments of saveDayData. loadData and the
	 * delete dialog clear them.
	 */
	protected boolean ovutestChanged = false;
	protected boolean pregnancyChanged = false;
	protected boolean symptomsChanged = false;
	/**
	 * Set after a symptoms result. It makes hasChanges report true even when the array text is
	 * unchanged.
	 */
	protected boolean symptomsSaved = false;
	protected boolean futureDay =false;
	protected boolean isToday = false;
	/**
	 * True while a child activity started from here is open. onPause then skips saving, and
	 * onResume clears it instead of reloading. Results delivered by onActivityResult stay in
	 * dayData until the next real pause.
	 */
	protected boolean launchedActivity = false;
	protected boolean inPregnancy = false;

	/**
	 * Cycle dialog choice: 1 first option, 2 second option, 3 current day, 0 none.
	 * applyCycleChoice switches on it.
	 */
	protected int selectedOption = 0;

	/**
	 * Marks an ovulation-test result: shows or hides its marker, then stores the value as a string
	 * in slot 9.
	 */
	protected void saveOvutestValue(int ovutest){

		try{

			setOvutestIconVisible(ovutest);

			CalendarUtils.daysChanged = true;

			// Must come before the put, because dayData may still be null when nothing was stored
			// for this day.
			ensureData();


			dayData.put(9, String.valueOf(ovutest));
			// Passed to saveDayData as its ovutest argument on the next save.
			ovutestChanged = true;

		}
		catch(Exception e){}

	}



	/**
	 * Stores the pill text as given in slot 7. hasNote only drives the marker, and
	 * onActivityResult computes it with hasPositiveDigit.
	 */
	protected void savePillNote(boolean hasNote, String text){

		try{

			setPillIconVisible(hasNote);
			ensureData();

			dayData.put(7, text);
			CalendarUtils.daysChanged = true;

		}
		catch(Exception e){}

	}

	/**
	 * Stores the pregnancy value as a string in slot 10 and flags pregnancyChanged for
	 * saveDayData. applyCycleChoice calls it with 1 for the current-day option.
	 */
	protected void savePregnancyValue(int pregnancy){

		try{

			setPregnancyIconVisible(pregnancy);
			CalendarUtils.daysChanged = true;

			ensureData();

			dayData.put(10, String.valueOf(pregnancy));
			this.pregnancyChanged = true;

		}
		catch(Exception e){}

	}

	/**
	 * Writes the picker's text, such as "120.80", unchanged into slot 14. The marker follows
	 * hasNote, which is the picker's OK result.
	 */
	protected void saveExtraNote (boolean hasNote, String text){

		try{

			setExtraNoteIconVisible(hasNote);
			CalendarUtils.daysChanged = true;

			ensureData();

			dayData.put(14, text);

		}
		catch(Exception e){}

	}

	/**
	 * Stores sex flags in slot 0. On reload, loadData decides the marker with isPositiveInt on the
	 * same slot.
	 */
	protected void saveSexFlags(int flags){

		boolean hasSex = false;
		// Flags of 0 or below hide the marker. The value is stored as an int, while most other
		// slots take strings.
		if(flags > 0){
			hasSex = true;
		}

		try{

			setSexIconVisible(hasSex);
			CalendarUtils.daysChanged = true;

			ensureData();

			dayData.put(0, flags);

		}
		catch(Exception e){}

	}

	/**
	 * Writes the picker result for request code 6 into slot 13, which the test-note button later
	 * splits at the dot to prefill the picker.
	 */
	protected void saveTestNote(boolean hasText, String text){

		try{


			setTestIconVisible(hasText);
			CalendarUtils.daysChanged = true;

			ensureData();

			dayData.put(13, text);

		}
		catch(Exception e){}

	}

	/**
	 * The marker depends on the text and not on the hasSymptoms argument. Only the exact string
	 * "1" shows it, so "0", "" or null hides it.
	 */
	protected void saveSymptomsNote(boolean hasSymptoms, String text){

		try{


			setSymptomsIconVisible("1".equals(text)?1:0);
			CalendarUtils.daysChanged = true;

			ensureData();

			dayData.put(2, text);

		}
		catch(Exception e){}

	}

	/**
	 * Stores the temperature picker text in slot 4. Both ovutestChanged and symptomsChanged are
	 * raised, so saveDayData receives true for both on the next save.
	 */
	protected void saveTemperatureNote(boolean hasNotes, String text){

		try{

			setTemperatureIconVisible(hasNotes);
			CalendarUtils.daysChanged = true;

			ensureData();

			dayData.put(4, text);
			ovutestChanged = true;
			symptomsChanged = true;

		}
		catch(Exception e){}

	}

	/**
	 * Stores the weight picker text in slot 5. The weight button reads the same slot to prefill
	 * the picker.
	 */
	protected void saveWeightNote(boolean hasNotes, String text){

		try{

			setWeightIconVisible(hasNotes);
			CalendarUtils.daysChanged = true;

			ensureData();

			dayData.put(5, text);

		}
		catch(Exception e){}

	}

	/**
	 * Finds every row, hides the editable rows for a future day, and attaches click handlers. The
	 * inline panels work as toggles: each click computes the expanded height from the panel's view
	 * and the current slot value, then animates to it, or back to collapsedHeight if already open.
	 * The picker rows pass a unit or row code as the request code, and onActivityResult routes on
	 * it. Any exception leaves the remaining rows unwired.
	 */
	protected void initViews(){

		try {

			// Open/closed state for each expanding panel, indexed by the dayData slot that panel
			// edits (0, 3, 6, 8, 9, 10, 11). Index 15 is the tips panel. All entries start false,
			// meaning collapsed.
			final boolean [] panelOpen = new boolean[16];
			// The resource dimension is a float in pixels. It is rounded to the int height every
			// panel collapses back to.
			int collapsedHeight = (int) Math.round((double) getResources().getDimension(DimenIds.panelHeight));

			AppUtils.getDensity(this);

			final LinearLayout sexPanel = findViewById(ViewIds.sexPanel);
			final LinearLayout bleedingPanel = findViewById(ViewIds.bleedingPanel);
			final LinearLayout symptomsRow = findViewById(ViewIds.symptomsRow);
			final LinearLayout notesRow = findViewById(ViewIds.notesRow);
			final LinearLayout temperatureButton = findViewById(ViewIds.temperatureButton);
			final LinearLayout weightButton = findViewById(ViewIds.weightButton);
			final LinearLayout moodPanel = findViewById(ViewIds.moodPanel);
			final LinearLayout moodRow = findViewById(ViewIds.moodRow);

			final LinearLayout mucusPanel = findViewById(ViewIds.mucusPanel);
			final LinearLayout ovutestPanel = findViewById(ViewIds.ovutestPanel);
			final LinearLayout pregnancyPanel = findViewById(ViewIds.pregnancyPanel);
			final LinearLayout flowPanel = findViewById(ViewIds.flowPanel);
			final LinearLayout cervixNoteButton = findViewById(ViewIds.cervixNoteButton);
			final LinearLayout testButton = findViewById(ViewIds.testNoteButton);
			final LinearLayout extraNoteButton = findViewById(ViewIds.extraNoteButton);
			final LinearLayout tipsPanel = findViewById(ViewIds.tipsPanel);

			// A future day gets no editable panels. The handlers below also return with toast 3
			// for future days as a second check.
			if(futureDay){
				sexPanel.setVisibility(View.GONE);
				bleedingPanel.setVisibility(View.GONE);
				symptomsRow.setVisibility(View.GONE);
				temperatureButton.setVisibility(View.GONE);
				weightButton.setVisibility(View.GONE);
				moodPanel.setVisibility(View.GONE);
				moodRow.setVisibility(View.GONE);

				mucusPanel.setVisibility(View.GONE);
				ovutestPanel.setVisibility(View.GONE);
				pregnancyPanel.setVisibility(View.GONE);
				flowPanel.setVisibility(View.GONE);
				cervixNoteButton.setVisibility(View.GONE);
				testButton.setVisibility(View.GONE);
				extraNoteButton.setVisibility(View.GONE);

			}

			// Tips appear only for today and only when not pregnant.
			if(isToday && !OvulationCycleHelper.pregnant){
				tipsPanel.setVisibility(View.VISIBLE);
			}
			else{
				tipsPanel.setVisibility(View.GONE);
			}

			//Tips
			ImageView icon = findViewById(ViewIds.tipsIcon);
			AppUtils.tintImage(icon);

			LinearLayout tipsButton = findViewById(ViewIds.tipsButton);
			tipsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The tips layout is computed on every click, even when the result is then
					// replaced by collapsedHeight because the panel is closing.
					int targetHeight = collapsedHeight;
					TipsView tipsView = findViewById(ViewIds.tipsView);
					targetHeight = tipsView.computeLayout(DayActivity.this);

					// Toggle: with panelOpen[15] false, the panel grows to the computed height and
					// the flag turns true. The next click shrinks it to collapsedHeight and clears
					// the flag.
					if(panelOpen[15]){
						targetHeight = collapsedHeight;
						panelOpen[15] = false;
					}
					else{
						panelOpen[15] = true;
					}

					AppUtils.animateHeight(tipsPanel, targetHeight, 400, false);

				}

			});

			//Sex
			icon = findViewById(ViewIds.sexIcon);
			ImageView marker = findViewById(ViewIds.sexMarker);
			AppUtils.tintImage(icon);
			AppUtils.tintImage(marker);
			LinearLayout sexButton = findViewById(ViewIds.sexButton);
			sexButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if(futureDay){
						showToast(3);
						return;
					}

					int targetHeight = collapsedHeight;
					SexView sexView = findViewById(ViewIds.sexView);
					// getJsonInt on slot 0 passes the current sex flags into the layout, so the
					// expanded panel reflects what is stored.
					int sex =  AppUtils.getJsonInt(dayData, 0);
					targetHeight = sexView.computeLayout(DayActivity.this, sex);

					if(panelOpen[0]){
						targetHeight = collapsedHeight;
						panelOpen[0] = false;
					}
					else{
						panelOpen[0] = true;
					}

					AppUtils.animateHeight(sexPanel, targetHeight, 400, false);

				}

			});


			//Bleeding
			icon = findViewById(ViewIds.bleedingIcon);
			marker = findViewById(ViewIds.bleedingMarker);
			AppUtils.tintImage(icon);
			AppUtils.tintImage(marker);
			LinearLayout bleedingButton = findViewById(ViewIds.bleedingButton);
			bleedingButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if(futureDay){
						showToast(3);
						return;
					}

					int targetHeight = collapsedHeight;
					BleedingView bleedingView = findViewById(ViewIds.bleedingView);
					int position = AppUtils.getJsonInt(dayData, 3);
					// Same toggle as the other panels. For example, with panelOpen[3] true, the
					// computed height is discarded, the panel animates to collapsedHeight, and
					// panelOpen[3] becomes false.
					targetHeight = bleedingView.computeHeight(DayActivity.this, position);

					if(panelOpen[3]){
						targetHeight = collapsedHeight;
						panelOpen[3] = false;
					}
					else{
						panelOpen[3] = true;
					}

					AppUtils.animateHeight(bleedingPanel, targetHeight, 400, false);

				}

			});


			//Symptoms
			icon = findViewById(ViewIds.symptomsIcon);
			marker = findViewById(ViewIds.symptomsMarker);
			AppUtils.tintImage(icon);
			AppUtils.tintImage(marker);
			LinearLayout symptomsButton = findViewById(ViewIds.symptomsButton);
			symptomsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					AppUtils.getJsonInt(dayData, 2);

					// The tapped row's position within its parent goes to the child screen as
					// xpos/ypos extras.
					int x = (int) view.getX();
					int y = (int) view.getY();
					openSymptoms(x, y);

				}

			});

			//Notes
			icon = findViewById(ViewIds.noteIcon);
			marker = findViewById(ViewIds.noteMarker);
			AppUtils.tintImage(icon);
			AppUtils.tintImage(marker);
			LinearLayout noteButton = findViewById(ViewIds.noteButton);
			noteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AppUtils.getJsonInt(dayData, 1);
					int x = (int) view.getX();
					int y = (int) view.getY();
					// openWriteNote calls getString on dayData, so this does nothing when dayData
					// is null. The exception is caught inside.
					openWriteNote(x,y);
				}

			});

			//Pill
			icon = findViewById(ViewIds.pillIcon);
			marker = findViewById(ViewIds.pillMarker);
			AppUtils.tintImage(icon);
			AppUtils.tintImage(marker);
			LinearLayout pillButton = findViewById(ViewIds.pillButton);
			pillButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AppUtils.getJsonInt(dayData, 7);
					int x = (int) view.getX();
					int y = (int) view.getY();
					openPills(x,y);
				}

			});


			//Flow
			icon = findViewById(ViewIds.flowIcon);
			marker = findViewById(ViewIds.flowMarker);
			AppUtils.tintImage(icon);
			AppUtils.tintImage(marker);
			LinearLayout flowButton = findViewById(ViewIds.flowButton);
			flowButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if(futureDay){
						showToast(3);
						return;
					}

					int targetHeight = collapsedHeight;
					FlowView flowView = findViewById(ViewIds.flowView);
					// Flow is read from slot 11, the same slot saveFlowValue writes.
					int flow = AppUtils.getJsonInt(dayData, 11);
					targetHeight = flowView.computeHeight(DayActivity.this, flow);

					if(panelOpen[11]){
						targetHeight = collapsedHeight;
						panelOpen[11] = false;
					}
					else{
						panelOpen[11] = true;
					}

					AppUtils.animateHeight(flowPanel, targetHeight, 400, false);

				}

			});


			//Pregnancy
			icon = findViewById(ViewIds.pregnancyIcon);
			marker = findViewById(ViewIds.pregnancyMarker);
			AppUtils.tintImage(icon);
			AppUtils.tintImage(marker);
			LinearLayout pregnancyButton = findViewById(ViewIds.pregnancyButton);
			pregnancyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if(futureDay){
						showToast(3);
						return;
					}

					int targetHeight = collapsedHeight;
					// The only place pregnantView is assigned. applyCycleChoice's current-day
					// branch calls updateSelection on it, so that branch expects this panel to
					// have been opened first.
					pregnantView = findViewById(ViewIds.pregnantView);
					int preg = AppUtils.getJsonInt(dayData, 10);
					targetHeight = pregnantView.setupLayout(DayActivity.this, preg);

					if(panelOpen[10]){
						targetHeight = collapsedHeight;
						panelOpen[10] = false;
					}
					else{
						panelOpen[10] = true;
					}

					AppUtils.animateHeight(pregnancyPanel, targetHeight, 400, false);

				}

			});




			//Ovulation test
			icon = findViewById(ViewIds.ovutestIcon);
			marker = findViewById(ViewIds.ovutestMarker);
			AppUtils.tintImage(icon);
			AppUtils.tintImage(marker);
			LinearLayout ovutestButton = findViewById(ViewIds.ovutestButton);
			ovutestButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if(futureDay){
						showToast(3);
						return;
					}

					int targetHeight = collapsedHeight;
					OvutestView ovutestView = findViewById(ViewIds.ovutestView);
					int ovutest = AppUtils.getJsonInt(dayData, 9);
					// inPregnancy, set by loadDay when the date falls in a pregnancy week, is
					// passed so the panel can reflect that state.
					targetHeight = ovutestView.prepareLayout(DayActivity.this, ovutest, inPregnancy);

					if(panelOpen[9]){
						targetHeight = collapsedHeight;
						panelOpen[9] = false;
					}
					else{
						panelOpen[9] = true;
					}

					AppUtils.animateHeight(ovutestPanel, targetHeight, 400, false);

				}

			});


			//Mucus
			icon = findViewById(ViewIds.mucusIcon);
			marker = findViewById(ViewIds.mucusMarker);
			AppUtils.tintImage(icon);
			AppUtils.tintImage(marker);
			LinearLayout mucusButton = findViewById(ViewIds.mucusButton);
			mucusButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if(futureDay){
						showToast(3);
						return;
					}

					int targetHeight = collapsedHeight;
					MucusView mucusView = findViewById(ViewIds.mucusView);
					int mucus = AppUtils.getJsonInt(dayData, 8);
					targetHeight = mucusView.computeHeight(DayActivity.this, mucus);

					if(panelOpen[8]){
						targetHeight = collapsedHeight;
						panelOpen[8] = false;
					}
					else{
						panelOpen[8] = true;
					}

					AppUtils.animateHeight(mucusPanel, targetHeight, 400, false);

					// Scrolls only when this click opened the panel, not when it closed it.
					if(panelOpen[8]){
						double kk = targetHeight * 1.2;
						int ds = (int) kk;
						scrollDown(ds);
					}



				}

			});

			//Mood
			icon = findViewById(ViewIds.moodIcon);
			marker = findViewById(ViewIds.moodMarker);
			AppUtils.tintImage(icon);
			AppUtils.tintImage(marker);
			LinearLayout moodButton = findViewById(ViewIds.moodButton);
			moodButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if(futureDay){
						showToast(3);
						return;
					}

					int targetHeight = collapsedHeight;
					MoodView moodView = findViewById(ViewIds.moodView);
					int mood =  AppUtils.getJsonInt(dayData, 6);
					targetHeight = moodView.computeHeight(DayActivity.this, mood);

					if(panelOpen[6]){
						targetHeight = collapsedHeight;
						panelOpen[6] = false;
					}
					else{
						panelOpen[6] = true;
					}

					AppUtils.animateHeight(moodPanel, targetHeight, 400, false);

					if(panelOpen[6]){
						double kk = targetHeight * 0.5;
						int ds = (int) kk;
						scrollDown(ds);
					}


				}

			});

			//Temperature
			icon = findViewById(ViewIds.temperatureIcon);
			marker = findViewById(ViewIds.temperatureMarker);
			AppUtils.tintImage(icon);
			AppUtils.tintImage(marker);

			temperatureButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if(futureDay){
						showToast(3);
						return;
					}

					// The temperature comes from OvulationCycleHelper.getTemperature and not from
					// dayData slot 4. The prefill therefore follows the helper's value.
					String temp = OvulationCycleHelper.getTemperature(dayKey);

					String wholeSZ = String.valueOf(-1);
					String fractionSZ = String.valueOf(-1);

					// Splits a stored value such as "36.6" into whole "36" and fraction "6". A
					// value without a dot, such as "37", splits into one part, so both stay "-1",
					// as they do for a blank value or "0".
					if(!AppUtils.isBlank(temp) && !temp.equals("0")){
						String result[] = temp.split("\\.");
						if(result.length > 1){
							wholeSZ = result[0];
							fractionSZ = result[1];
						}
					}

					// the picker's request code is the temperature unit (3 or 4)
					int temperatureUnit = AppUtils.getTemperatureUnit();
					// Unit 3 picks the Fahrenheit title, and any other unit picks Celsius. The
					// unit number also becomes the picker's request code.
					int titleId = temperatureUnit==3? StringIds.dayFahrenheitTitle : StringIds.dayCelsiusTitle;

					String hdr = getResources().getString(titleId);
					String positiveBtnSZ = getResources().getString(StringIds.ok);
					String negativeBtnSZ = getResources().getString(StringIds.dayDialogCancel);

					openNumberPicker(String.valueOf(temperatureUnit), hdr, positiveBtnSZ, negativeBtnSZ, wholeSZ, fractionSZ);

				}

			});

			//Weight
			icon = findViewById(ViewIds.weightIcon);
			marker = findViewById(ViewIds.weightMarker);
			AppUtils.tintImage(icon);
			AppUtils.tintImage(marker);

			weightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if(futureDay){
						showToast(3);
						return;
					}

					String storedText = "";
					try{
						// getString throws JSONException if dayData is shorter than slot 5. The
						// catch leaves storedText empty, so the picker falls back to defaults. A
						// null dayData throws NullPointerException, which only the outer catch
						// handles.
						storedText = dayData.getString(5);
					}
					catch(JSONException j){}

					String wholeSZ = String.valueOf(-1);
					String fractionSZ = String.valueOf(-1);

					if(!AppUtils.isBlank(storedText) && !storedText.equals("0")){
						String result[] = storedText.split("\\.");
						if(result.length > 1){
							wholeSZ = result[0];
							fractionSZ = result[1];
						}
					}
					else{
						// With no stored weight, the whole part falls back to the rounded
						// getAverageWeight value, and only when that is positive. The
						// fraction stays -1.
						int roundedWeight = Math.round(OvulationCycleHelper.getAverageWeight());
						// For example, an average of 62.6 rounds to 63 and prefills "63", while an
						// average of 0 leaves "-1".
						if(roundedWeight >0){
							wholeSZ = String.valueOf(roundedWeight);
						}
					}

					// the picker's request code is the weight unit (1 or 2)
					int weightUnit = AppUtils.getOptionWeight();
					// Unit 1 picks the pound title, and any other unit picks kilograms.
					// onActivityResult treats request codes 1 and 2 as weight.
					int titleId = weightUnit==1? StringIds.weightLbTitle : StringIds.weightKgTitle;

					String hdr = getResources().getString(titleId);
					String positiveBtnSZ = getResources().getString(StringIds.ok);
					String negativeBtnSZ = getResources().getString(StringIds.dayDialogCancel);

					openNumberPicker(String.valueOf(weightUnit), hdr, positiveBtnSZ, negativeBtnSZ, wholeSZ, fractionSZ);

				}

			});

			//Testnote
			icon = findViewById(ViewIds.testNoteIcon);
			marker = findViewById(ViewIds.testNoteMarker);
			AppUtils.tintImage(icon);
			AppUtils.tintImage(marker);

			testButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if(futureDay){
						showToast(3);
						return;
					}

					String storedText = "";
					try{
						storedText = dayData.getString(13);
					}
					catch(JSONException j){}

					String wholeSZ = String.valueOf(-1);
					String fractionSZ = String.valueOf(-1);

					if(!AppUtils.isBlank(storedText) && !storedText.equals("0")){
						String result[] = storedText.split("\\.");
						if(result.length > 1){
							wholeSZ = result[0];
							fractionSZ = result[1];
						}
					}
					else{
						// With nothing stored, the prefill comes from getAverageDuration: element
						// 0 is the whole part and element 1 the fraction. Each is used only when
						// positive.
						int[] defaults = OvulationCycleHelper.getAverageDuration();
						int whole = defaults[0];
						if(whole > 0){
							wholeSZ = String.valueOf(whole);
						}
						int fraction = defaults[1];
						if(fraction > 0){
							// The fraction is zero-padded to two digits, so 5 becomes "05" and 30
							// stays "30".
							fractionSZ = (fraction < 10 ? "0" : "") + fraction;
						}
					}


					String hdr = getResources().getString(StringIds.sleepTime);
					String positiveBtnSZ = getResources().getString(StringIds.ok);
					String negativeBtnSZ = getResources().getString(StringIds.dayDialogCancel);

					// Request code 6 routes the result to saveTestNote. The dialog title is the
					// sleepTime string.
					openNumberPicker(String.valueOf(6), hdr, positiveBtnSZ, negativeBtnSZ, wholeSZ, fractionSZ);

				}

			});

			icon = findViewById(ViewIds.extraNoteIcon);
			marker = findViewById(ViewIds.extraNoteMarker);
			AppUtils.tintImage(icon);
			AppUtils.tintImage(marker);

			extraNoteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if(futureDay){
						showToast(3);
						return;
					}

					String storedText = "";
					try{
						storedText = dayData.getString(14);
					}
					catch(JSONException j){}

					String wholeSZ = String.valueOf(-1);
					String fractionSZ = String.valueOf(-1);

					if(!AppUtils.isBlank(storedText) && !storedText.equals("0")){
						String result[] = storedText.split("\\.");
						// split never returns null, so the length check decides. A value without a
						// dot leaves both parts at "-1".
						if(result != null && result.length > 1){
							wholeSZ = result[0];
							fractionSZ = result[1];
						}
					}


					String hdr = getResources().getString(StringIds.dayPressureTitle);
					String positiveBtnSZ = getResources().getString(StringIds.ok);
					String negativeBtnSZ = getResources().getString(StringIds.dayDialogCancel);

					// Request code 7 routes the result to saveExtraNote.
					openNumberPicker(String.valueOf(7), hdr, positiveBtnSZ, negativeBtnSZ, wholeSZ, fractionSZ);

				}

			});

			//Cervix note
			icon = findViewById(ViewIds.cervixNoteIcon);
			marker = findViewById(ViewIds.cervixNoteMarker);
			AppUtils.tintImage(icon);
			AppUtils.tintImage(marker);

			cervixNoteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if(futureDay){
						showToast(3);
						return;
					}

					String storedText = "";
					try{
						// The cervix row reads slot 12, which saveCervixNote writes for request
						// code 5.
						storedText = dayData.getString(12);
					}
					catch(JSONException j){}

					String wholeSZ = String.valueOf(-1);
					String fractionSZ = String.valueOf(-1);

					if(!AppUtils.isBlank(storedText) && !storedText.equals("0")){
						String result[] = storedText.split("\\.");
						if(result != null && result.length > 1){
							wholeSZ = result[0];
							fractionSZ = result[1];
						}
					}


					String hdr = getResources().getString(StringIds.exerciseTime);
					String positiveBtnSZ = getResources().getString(StringIds.ok);
					String negativeBtnSZ = getResources().getString(StringIds.dayDialogCancel);

					// Request code 5 routes the result to saveCervixNote. The dialog title is the
					// exerciseTime string.
					openNumberPicker(String.valueOf(5), hdr, positiveBtnSZ, negativeBtnSZ, wholeSZ, fractionSZ);

				}

			});

		} catch (Exception ex) {
		}

	}

	/**
	 * Handles the note editor's result. A blank returned string stores "0" and hides the marker,
	 * any other string stores "1" and shows it. hasText is not consulted.
	 */
	protected void saveNoteFlag(boolean hasText, String note)
	{

		try{

			setNoteIconVisible(AppUtils.isBlank(note)?0:1);
			CalendarUtils.daysChanged = true;

			ensureData();

			// Only a 0/1 flag reaches slot 1, never the note text. The marker follows the flag.
			note = AppUtils.isBlank(note) ? "0" : "1";
			dayData.put(1, note);

		}
		catch(Exception e){}

	}

	/**
	 * Builds the Intent for ViposNumberPicker from string extras. It starts the picker for a
	 * result, using which as both an extra and, parsed as an int, the request code. A failure
	 * while building the Intent returns before anything starts. launchedActivity is set only after
	 * startActivityForResult returns, so onPause skips saving while the picker is open.
	 */
	protected void openNumberPicker(String which, String title, String yes, String no, String wholeSZ, String fractionSZ)
	{

		Intent intent;

		try
		{

			String themeColor = AppSettings.getThemeColor();
			intent = new Intent(this, ViposNumberPicker.class);

			intent.putExtra("which", which);
			intent.putExtra("title", title);
			intent.putExtra("yes", yes);
			intent.putExtra("no", no);
			intent.putExtra("number", wholeSZ);
			intent.putExtra("fraction", fractionSZ);
			intent.putExtra("color", themeColor);

		}
		catch(Exception e)
		{
			return;
		}

		try
		{

			// Integer.parseInt(which) throws NumberFormatException for a non-numeric code. That
			// exception is caught below, and launchedActivity then stays unchanged.
			startActivityForResult(intent, Integer.parseInt(which), ActivityOptions.makeCustomAnimation(this, TransitionAnims.enterAnim, TransitionAnims.exitAnim).toBundle());
			launchedActivity = true;

		}
		catch(Throwable e)
		{

		}

	}

	/**
	 * Maps a code to a message: 1 nothing to delete, 2 not possible, 3 future day, 4 saved. Code 4
	 * appends a space and dayLabel, giving for example the saved text followed by " 3 Mar 2024".
	 * The toast is posted through runOnUiThread, so this can be called off the UI thread.
	 */
	protected void showToast(int code){

		try
		{

			String suffix = "";
			int resId;

			switch(code){
				case 1:
					resId = StringIds.dayEmptyToast;
					break;
				case 2:
					resId = StringIds.dayNotPossibleToast;
					break;
				case 3:
					resId = StringIds.dayFutureToast;
					break;
				case 4:
					resId = StringIds.daySavedToast;
					suffix = " " + this.dayLabel;
					break;
				default:
					resId = 0;
					break;
			}

			final String dispText = getResources().getString(resId) + suffix;
			final Activity a = this;

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(a, dispText, Toast.LENGTH_SHORT).show();
				}
			});

		}
		catch(Exception e){}

	}

	/**
	 * Must run before initViews, which reads futureDay and isToday. It sets the theme before
	 * setContentView so the layout inflates with it. Any failure is swallowed, which leaves the
	 * defaults (dayKey 0, futureDay false).
	 */
	protected void loadDay(){

		try{

			AppUtils.setThemeById(AppSettings.themeIndex, this);
			setContentView(ResourceIds.activityDay);
			revealLayout();
			setupToolbar();

			int dayOfMonth = getIntent().getIntExtra("day", 0);
			int month = getIntent().getIntExtra("month", 0);
			int year = getIntent().getIntExtra("year", 0);
			absMonth = getIntent().getIntExtra("absmonth", 0);

			Calendar cal = Calendar.getInstance();
			// Calendar months are zero-based, so the "month" extra must already be 0 to 11. The
			// time of day is left at the current time.
			cal.set(year, month, dayOfMonth);
			DateFormat df = DateFormat.getDateInstance();
			// Formatted in the default locale's medium date style. The same text is reused by the
			// child screens and the saved toast.
			dayLabel = df.format(cal.getTime());
			dayKey = OvulationCycleHelper.toDateKey(cal);

			TextView textDayMonthYear = findViewById(ViewIds.dateText);
			textDayMonthYear.setText(dayLabel);
			futureDay = OvulationCycleHelper.isFutureDate(dayKey);
			isToday = OvulationCycleHelper.isToday(dayKey);

			TextView headerday;


			String text = "";
			String result = "";

			// Elements 1 and 2 are joined with a slash, so 12 and 3 give "12/3" after the
			// upper-cased pregnancy-week label. Element 0 only selects this branch.
			int[] pregnancyWeekInfo = OvulationCycleHelper.getPregnancyWeekInfo(dayKey);

			if (pregnancyWeekInfo[0] > 0) {
				// inPregnancy is passed on to the ovulation-test panel.
				inPregnancy = true;
				result = pregnancyWeekInfo[1] + "/" + pregnancyWeekInfo[2];
				text = AppUtils.toUpper(getResources().getString(StringIds.pregnancyWeek) + " " + result);

				headerday = findViewById(ViewIds.cycleDayText);
				headerday.setText(text);

			}
			else {

				// Used only outside pregnancy. A null result or a first element of 0 leaves the
				// header text as laid out. Otherwise, for example, 5 and 28 show as "5/28".
				int[] cycleDayInfo = OvulationCycleHelper.getCycleDayInfo(dayKey);
				if(cycleDayInfo!=null && cycleDayInfo[0] > 0){
					result = cycleDayInfo[0] + "/" + cycleDayInfo[1];

					text = AppUtils.toUpper(getResources().getString(StringIds.cycleDay) + " " + result);
					headerday = findViewById(ViewIds.cycleDayText);
					headerday.setText(text);

				}


			}


		}catch(Exception e){}

	}

	/**
	 * Offers up to three start dates for a pregnancy. The first option appears and is preselected
	 * only when firstPredicted is positive, and the second only when secondPredicted is positive.
	 * The current-day option always appears with prePredicted. OK hands the remembered choice to
	 * applyCycleChoice.
	 */
	protected void showCycleDialog(int prePredicted, int firstPredicted, int secondPredicted){

		try {

			Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(ResourceIds.cycleDialog);

			int backgroundColor = ContextCompat.getColor(this, ColorIds.colorDarkTranslucent);
			Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(backgroundColor));

			RadioGroup rg = dialog.findViewById(ViewIds.cycleRadioGroup);
			RadioButton option1 = dialog.findViewById(ViewIds.cycleOptionFirst);
			RadioButton option2 = dialog.findViewById(ViewIds.cycleOptionSecond);
			RadioButton option3 = dialog.findViewById(ViewIds.cycleOptionCurrent);

			String option1Text = option1.getText().toString();
			String option2Text = option2.getText().toString();
			String option3Text = option3.getText().toString();

			// Selection starts from whatever selectedOption already holds. It becomes 1 here when
			// the first date exists.
			if(firstPredicted >0){
				option1.setText(option1Text + " " + OvulationCycleHelper.formatDate(firstPredicted));
				option1.setChecked(true);
				selectedOption = 1;
			}
			else{
				option1.setVisibility(View.GONE);
			}

			if(secondPredicted > 0){
				option2.setText(option2Text + " " + OvulationCycleHelper.formatDate(secondPredicted));
			}
			else{
				option2.setVisibility(View.GONE);
			}

			option3.setText(option3Text + " " + OvulationCycleHelper.formatDate(prePredicted));

			// Falls back to the current-day option when neither earlier step chose one. For
			// example, with firstPredicted 0 and selectedOption still 0, option 3 is checked and
			// selectedOption becomes 3.
			if(selectedOption == 0){
				selectedOption = 3;
				option3.setChecked(true);
			}

			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// A RadioGroup can report -1 when cleared. The null check ignores that, so
					// selectedOption keeps its last value.
					RadioButton rb = group.findViewById(checkedId);
					if (null != rb) {
						setSelectedOption(checkedId);
					}
				}
			});


			Button buttonOk = dialog.findViewById(ViewIds.dialogOkButton);
			buttonOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						applyCycleChoice();
						dialog.dismiss();
					} catch (Exception e) {
					}
				}
			});


			dialog.show();


		}catch(Exception e){ }

	}

	/**
	 * Confirms deletion of the whole day. On OK it clears the stored record, nulls dayData and
	 * closes the screen.
	 */
	protected void showDeleteDialog(){

		try {

			Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			int backgroundColor = ContextCompat.getColor(this, ColorIds.colorDarkTranslucent);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
			dialog.setContentView(ResourceIds.dayDeleteDialog);

			Button buttonOk = dialog.findViewById(ViewIds.dialogOkButton);
			buttonOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{

						// Clearing these and nulling dayData matters because finish leads to
						// onPause. There hasChanges sees null and returns false, so the cleared
						// day is not written back.
						ovutestChanged = false;
						pregnancyChanged = false;
						symptomsChanged = false;

						CalendarUtils.daysChanged = true;

						OvulationCycleHelper.clearDayData(dayKey);
						dialog.dismiss();
						dayData = null;
						closeScreen();

					}
					catch(Exception e){}
				}
			});


			dialog.show();


		}catch(Exception e){ }

	}

	/**
	 * Confirmation dialog whose OK marks bleeding on this day through markDone. Cases 11 and 12
	 * keep the bleeding headers around a pregnancy message. Case 13 drops both headers and shows
	 * only the bleeding-after-birth body.
	 */
	protected void showInfoDialog(int which, int dateNumber){

		try {

			int header2Id = StringIds.markDayAsBleeding;
			int header1Id = StringIds.bleeding;
			int bodyId;

			switch(which){
				case 11:{
					bodyId = StringIds.pregnantSince;
					break;
				}
				case 12:{
					bodyId = StringIds.pregnancyEndedOn;
					break;
				}
				case 13:{
					header2Id = 0;
					header1Id = 0;
					bodyId = StringIds.bleedingAfterBirthOn;
					break;
				}
				default:{
					bodyId = 0;
					break;
				}
			}

			// A positive dateNumber is formatted and appended after a space. Zero or less adds
			// nothing.
			String dateText = dateNumber > 0 ? " ".concat(OvulationCycleHelper.formatDate(dateNumber)) : "";
			String header2Text = header2Id > 0 ? getResources().getString(header2Id) : "";
			String header1Text = header1Id > 0 ? getResources().getString(header1Id) : "";
			String bodyText = getResources().getString(bodyId).concat(dateText);
			String btn1 = getResources().getString(StringIds.ok);
			String btn2 = getResources().getString(StringIds.infoDialogCancel);

			String dotLine = "\n\n";
			// Layout is header, blank line, body with date, blank line, second header. With both
			// headers empty (case 13), the body sits between the empty lines.
			String textString = header1Text + dotLine + bodyText + dotLine + header2Text + "\n";

			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			int backgroundColor = ContextCompat.getColor(this, ColorIds.colorDarkTranslucent);
			Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(backgroundColor));
			dialog.setContentView(ResourceIds.dayInfoDialog);

			TextView textView = dialog.findViewById(ViewIds.dialogText);
			textView.setText(textString);

			Button buttonOk = dialog.findViewById(ViewIds.dialogOkButton);
			buttonOk.setText(btn1);
			buttonOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{

						markDone(dayKey);
						dialog.dismiss();

					}
					catch(Exception e){

					}
				}
			});


			Button buttonClose = dialog.findViewById(ViewIds.dialogCancelButton);
			buttonClose.setVisibility(View.VISIBLE);
			buttonClose.setText(btn2);
			buttonClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{

						dialog.dismiss();

					}
					catch(Exception e){}
				}
			});


			dialog.show();


		}catch(Exception e){ }

	}

	/**
	 * Opens the note editor with the tap position, date text, the key as a string and the slot 1
	 * flag. Request code 100 brings the result back to saveNoteFlag.
	 */
	protected void openWriteNote(int x, int y) {
		try {
			Intent intent = new Intent(this, WriteActivity.class);
			intent.putExtra("xpos", x);
			intent.putExtra("ypos", y);
			intent.putExtra("day", this.dayLabel);
			intent.putExtra("daykey", String.valueOf(this.dayKey));
			// getString throws while dayData is null. loadData sets it before the buttons show,
			// to the empty template on a day with nothing stored.
			String note = dayData.getString(1);
			intent.putExtra("hasnote", note);
			startActivityForResult(intent, 100, ActivityOptions.makeCustomAnimation(this, TransitionAnims.enterAnim, TransitionAnims.exitAnim).toBundle());
			launchedActivity = true;
		}
		catch(Exception ex){}
	}

	/**
	 * Writes bleeding as int 1 into slot 3 and flags ovutestChanged, then finishes. The save
	 * happens in onPause, because the array text now differs from originalData.
	 */
	protected void markDone(int day){

		try{

			ovutestChanged = true;
			dayData.put(3, 1);
			closeScreen();

		}
		catch(Exception e){}

	}

	/**
	 * Applies the cycle dialog's choice. Options 1 and 2 fetch the day record of another date
	 * (first cycle start or first predicted start), set its slot 10 to int 1, save it at once with
	 * only the pregnancy flag, and close. Option 3 marks this day through savePregnancyValue and
	 * leaves the screen open for onPause to save. The local dayData hides the field, so options 1
	 * and 2 never change this day's array.
	 */
	protected void applyCycleChoice(){

		try{

			pregnancyChanged = true;
			JSONArray dayData = null;
			int firstDay = 0;
			switch(selectedOption){
				case 1:{
					firstDay = OvulationCycleHelper.getFirstCycleStart();
					dayData = OvulationCycleHelper.getDayData(firstDay);
					// Without a stored record for that start date nothing is written and the
					// screen stays open.
					if(dayData==null){
						return;
					}
					dayData.put(10, 1);
					CalendarUtils.daysChanged = true;
					break;
				}
				case 2:{

					firstDay = OvulationCycleHelper.getFirstPredictedStart();
					dayData = OvulationCycleHelper.getDayData(firstDay);
					if(dayData==null){
						return;
					}
					dayData.put(10, 1);
					CalendarUtils.daysChanged = true;
					break;
				}
				case 3:{
					savePregnancyValue(1);
					pregnantView.updateSelection(1);
					// This return skips the save and close below. pregnantView is null unless the
					// pregnancy panel was opened, and that case ends in the outer catch after the
					// value is already stored.
					return;
				}
				default:{
					return;
				}
			}

			OvulationCycleHelper.saveDayData(dayData, firstDay, false, true, false);
			closeScreen();

		}
		catch(Exception e){}

	}

	/**
	 * One-button message dialog chosen by code: 3 future day, 5 to 10 pregnancy and bleeding
	 * rules, 11 and 12 pregnancy dates. Case 11 appends the bleeding header right after the date
	 * with no separator. The cancel button is hidden, so OK only dismisses.
	 */
	protected void showHelpDialog(int which, int number){

		try {

			int text1 = 0;
			int headerId = 0;
			switch(which){
				case 3:{
					text1 = StringIds.dayFutureToast;
					break;
				}
				case 5:{
					text1 = StringIds.pregnancyAlreadyMarked;
					break;
				}
				case 6:{
					text1 = StringIds.noPregnancyToEnd;
					break;
				}
				case 7:{
					text1 = StringIds.pregnancyEndBeforeStart;
					break;
				}
				case 8:{
					text1 = StringIds.bleedingNearCycleStart;
					break;
				}
				case 9:{
					text1 = StringIds.bleedingMidCycle;
					break;
				}
				case 10:{
					text1 = StringIds.noOvulationTestsInPregnancy;
					break;
				}
				case 11:{
					text1 = StringIds.pregnantSince;
					headerId = StringIds.bleeding;
					break;
				}
				case 12:{
					text1 = StringIds.pregnancyEndedOn;
					break;
				}
			}

			// A positive number is shown as a formatted date after a space, as in showInfoDialog.
			String dateText = number > 0 ? " ".concat(OvulationCycleHelper.formatDate(number)) : "";
			String header1Text = headerId > 0 ? getResources().getString(headerId) : "";
			String textString = getResources().getString(text1).concat(dateText) + header1Text;


			Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			int backgroundColor = ContextCompat.getColor(this, ColorIds.colorDarkTranslucent);
			Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(backgroundColor));
			dialog.setContentView(ResourceIds.alertDialog);

			TextView textView = dialog.findViewById(ViewIds.alerttext);
			textView.setText(textString);

			Button buttonClose = dialog.findViewById(ViewIds.alertok);
			buttonClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{

						dialog.dismiss();

					}
					catch(Exception e){}
				}
			});

			buttonClose = dialog.findViewById(ViewIds.alertcancel);
			buttonClose.setVisibility(View.GONE);


			dialog.show();


		}catch(Exception e){ }

	}

	protected void validateNumber(boolean isOK, String number){

		if(isOK){
			try{
				Integer.parseInt(number);
			}
			catch(Exception e){}
		}

	}

	/**
	 * A single exit path. finish still triggers onPause, so unsaved edits are written there unless
	 * a child activity is marked open.
	 */
	protected void closeScreen(){

		finish();

	}

	/**
	 * Opens the pill screen with the raw slot 7 text. It starts without custom transition options,
	 * unlike the other child screens. Request code 105 leads to savePillNote.
	 */
	protected void openPills(int x, int y) {
		try {
			Intent intent = new Intent(this, PillActivity.class);
			intent.putExtra("xpos", x);
			intent.putExtra("ypos", y);
			intent.putExtra("day", this.dayLabel);
			intent.putExtra("daykey", String.valueOf(this.dayKey));
			intent.putExtra("pills", dayData.getString(7));
			startActivityForResult(intent, 105);
			launchedActivity = true;
		}
		catch(Exception ex){}
	}

	/**
	 * Passes slot 2's string as "hasnote". Request code 104 leads to saveSymptomsNote and sets
	 * symptomsSaved.
	 */
	protected void openSymptoms(int x, int y) {
		try {
			Intent intent = new Intent(this, SymptomsActivity.class);
			intent.putExtra("xpos", x);
			intent.putExtra("ypos", y);
			intent.putExtra("day", this.dayLabel);
			intent.putExtra("daykey", String.valueOf(this.dayKey));
			intent.putExtra("hasnote", dayData.getString(2));
			startActivityForResult(intent, 104, ActivityOptions.makeCustomAnimation(this, TransitionAnims.enterAnim, TransitionAnims.exitAnim).toBundle());
			launchedActivity = true;
		}
		catch(Exception ex){}
	}

	/**
	 * Stores bleeding as a string in slot 3 and raises ovutestChanged, so the next saveDayData
	 * gets true for it.
	 */
	protected void saveBleedingValue(int bleeding){

		try{

			setBleedingVisible(bleeding);
			CalendarUtils.daysChanged = true;

			ensureData();

			dayData.put(3, String.valueOf(bleeding));
			ovutestChanged = true;

		}
		catch(Exception e){}

	}

	/**
	 * Request code 5 result. Writes the picker text into slot 12 and sets the marker from the OK
	 * result.
	 */
	protected void saveCervixNote(boolean hasNote, String text){

		try{

			setCervixIconVisible(hasNote);
			CalendarUtils.daysChanged = true;

			ensureData();

			dayData.put(12, text);

		}
		catch(Exception e){}

	}

	/**
	 * Stores flow as a string in slot 11.
	 */
	protected void saveFlowValue(int flow){

		try{

			setFlowIconVisible(flow);
			CalendarUtils.daysChanged = true;

			ensureData();

			dayData.put(11, String.valueOf(flow));

		}
		catch(Exception e){}

	}

	/**
	 * Stores mood as an int in slot 6. loadData's getInt reads it back either way.
	 */
	protected void saveMoodValue(int mood){

		try{

			setMoodIconVisible(mood);
			CalendarUtils.daysChanged = true;

			ensureData();

			dayData.put(6, mood);

		}
		catch(Exception e){}

	}

	/**
	 * Stores mucus as a string in slot 8.
	 */
	protected void saveMucusValue(int mucus){

		try{

			setMucusIconVisible(mucus);
			CalendarUtils.daysChanged = true;

			ensureData();

			dayData.put(8, String.valueOf(mucus));

		}
		catch(Exception e){}

	}

	@Override
	public void finish() {

		super.finish();

	}

	/**
	 * Routes child results by request code. A resultCode of 0 (RESULT_CANCELED) returns before any
	 * save. Any other code reaches the handlers, with isOK true only for -1 (RESULT_OK). The
	 * returned text is the result Intent's data string, so a null Intent gives "". Android
	 * delivers this before onResume, while launchedActivity is still true, so the edits stay in
	 * dayData and are saved on a later pause.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		boolean isOK = resultCode == -1;
		boolean isCancelled = resultCode == 0;

		try {
			String text = "";

			if(data != null){
				text = data.getDataString();
			}

			if (isCancelled) {
				return;
			}
			switch (requestCode) {
				case 101:{
					validateNumber(isOK, text);
					break;
				}
				case 100: {
					saveNoteFlag(isOK, text);
					break;
				}
				case 104: {
					saveSymptomsNote(isOK, text);
					symptomsSaved = true;
					break;
				}
				case 105: {
					// The marker shows only when the pill text has a positive digit, as loadData
					// also decides on reload.
					boolean hasPill = OvulationCycleHelper.hasPositiveDigit(text);
					savePillNote(hasPill, text);
					break;
				}
				// number picker results: weight units
				case 1:
				case 2: {
					saveWeightNote(isOK, text);
					break;
				}
				// number picker results: temperature units
				case 3:
				case 4: {
					saveTemperatureNote(isOK, text);
					break;
				}
				case 5: {
					saveCervixNote(isOK, text);
					break;
				}
				case 6: {
					saveTestNote(isOK, text);
					break;
				}
				case 7: {
					saveExtraNote(isOK, text);
					break;
				}
			}

		} catch (Exception ex) {
		}
	}

	/**
	 * Sets fullscreen, loads the date and header, then wires the rows. The back callback simply
	 * finishes, which sends saving through onPause. dayData is not read here. The first onResume
	 * schedules that.
	 */
	@Override
	protected void onCreate (Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);
			AppUtils.setFullscreen(this);
			// loadDay sets futureDay and isToday, which initViews reads, so it must run first.
			loadDay();
			initViews();

			OnBackPressedDispatcher dispatcher = getOnBackPressedDispatcher();

			dispatcher.addCallback(this, new OnBackPressedCallback(true) {
				@Override
				public void handleOnBackPressed() {
					finish();
				}
			});

		} catch (Exception ex1) {
		}

	}

	/**
	 * Dropping these references changes nothing stored. Saving already happened in onPause.
	 */
	@Override
	public void onDestroy() {
		try {

			if (anchorView != null) {
				anchorView = null;
			}

			if(dayData!=null){
				dayData = null;
			}

		} catch (Exception ex) {
		}

		super.onDestroy();
	}

	/**
	 * The one save point. It runs on every pause, including the one that follows finish.
	 */
	@Override
	public void onPause() {
		try {
			saveIfChanged();
		} catch (Exception ex) {
		}
		super.onPause();
	}

	/**
	 * The first resume and returns from screens not marked as launched (such as the diary from
	 * tapOptions) reload the day after a delay. Returns from marked children only clear the flag,
	 * so unsaved edits in dayData are not replaced by stored data.
	 */
	@Override
	public void onResume() {
		try {
			if (launchedActivity) {
				launchedActivity = false;
			} else {
				scheduleLoad();
			}
		} catch (Exception ex) {
		}
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * False for a missing or empty array. Otherwise true when the array text differs from
	 * originalData or a symptoms result arrived. For example, a loaded day whose slot 3 changes
	 * from "0" to "1" has different text and is saved.
	 */
	protected boolean hasChanges() {
		boolean hasChanges = false;
		try {
			if (dayData == null || dayData.length() == 0) {
				return false;
			}
			hasChanges = !dayData.toString().equals(originalData);
			if(symptomsSaved){
				return true;
			}
		} catch (Exception ex) {
		}
		return hasChanges;
	}

	/**
	 * Zero or negative hides the marker but keeps its space (INVISIBLE), so the row layout does
	 * not shift. The other marker setters do the same.
	 */
	protected void setBleedingVisible(int v){

		try{
			((ImageView) findViewById(ViewIds.bleedingMarker)).setVisibility(v > 0 ? View.VISIBLE : View.INVISIBLE);
		}
		catch(Exception e){}

	}

	/**
	 * Saves pending edits before opening the diary, because launchedActivity stays false and the
	 * later onResume reloads this day from storage. The key goes out as an int here, while the
	 * other children receive a string.
	 */
	public void tapOptions(View view){

		try{

			saveIfChanged();

			Intent intent = new Intent(this, DiaryActivity.class);
			intent.putExtra("xpos", 20);
			intent.putExtra("ypos", 20);
			intent.putExtra("daykey", this.dayKey);
			startActivity(intent);

		}
		catch(Exception e){}

	}

	/**
	 * Opens the delete dialog only when there is a record that isEmptyDayData does not treat as
	 * empty. Otherwise toast 1 reports nothing to delete.
	 */
	public void tapTrash(View view){

		try{

			if(dayData != null && !OvulationCycleHelper.isEmptyDayData(dayData, dayKey)){
				showDeleteDialog();
			}
			else{
				showToast(1);
			}

		}
		catch(Exception e){}

	}

	protected void setupToolbar(){

		try{

			ImageButton menuButton = findViewById(ViewIds.optionsButton);
			menuButton.setOnClickListener(this::tapOptions);

			ImageButton trashButton = findViewById(ViewIds.trashButton);
			trashButton.setOnClickListener(this::tapTrash);

		}
		catch(Exception e){}

	}

	/**
	 * Reads the stored record into dayData and originalData, then shows each slot's marker. A null
	 * record returns early, keeping any previous dayData and leaving the markers unchanged.
	 * Numeric slots only turn markers on when positive. The text slots count as present unless
	 * blank or "0". A JSONException from a short or malformed array stops here, and any markers
	 * not yet set keep their previous state.
	 */
	protected void loadData(){

		try{

			ovutestChanged = false;
			pregnancyChanged = false;
			symptomsChanged = false;

			JSONArray jsonArray = OvulationCycleHelper.getDayData(dayKey);
			if(jsonArray == null)
				return;

			this.dayData = jsonArray;
			this.originalData = jsonArray.toString();

			// getInt also accepts numeric strings such as "3", which most save methods write.
			int bleeding = jsonArray.getInt(3);
			int pregnancy = jsonArray.getInt(10);
			int flow = jsonArray.getInt(11);
			int notes = jsonArray.getInt(1);
			int symptoms = jsonArray.getInt(2);
			int ovutest = jsonArray.getInt(9);
			int mucus = jsonArray.getInt(8);
			int mood = jsonArray.getInt(6);

			String sexFlags = jsonArray.getString(0);
			String pills = jsonArray.getString(7);
			String temperatureNote = jsonArray.getString(4);
			String weightNote = jsonArray.getString(5);
			String testnote = jsonArray.getString(13);
			String cervixnote = jsonArray.getString(12);
			String extraNote = jsonArray.getString(14);

			if(bleeding > 0){
				setBleedingVisible(bleeding);
			}

			if(pregnancy > 0){
				setPregnancyIconVisible(pregnancy);
			}

			if(flow > 0){
				setFlowIconVisible(flow);
			}

			if(mucus > 0){
				setMucusIconVisible(mucus);
			}

			if(mood > 0){
				setMoodIconVisible(mood);
			}

			if(ovutest > 0){
				setOvutestIconVisible(ovutest);
			}

			if(notes > 0){
				setNoteIconVisible(notes);
			}

			if(symptoms > 0){
				setSymptomsIconVisible(symptoms);
			}

			boolean hasSex = OvulationCycleHelper.isPositiveInt(sexFlags);
			boolean hasPill = OvulationCycleHelper.hasPositiveDigit(pills);

			boolean hasWeightNote = !(AppUtils.isBlank(weightNote) || weightNote.equals("0"));
			boolean hasTemperatureNote = !(AppUtils.isBlank(temperatureNote) || temperatureNote.equals("0"));
			boolean hasTestnote = !(AppUtils.isBlank(testnote) || testnote.equals("0"));
			boolean hasExtraNote = !(AppUtils.isBlank(extraNote) || extraNote.equals("0"));
			boolean hasCervixNote = !(AppUtils.isBlank(cervixnote) || cervixnote.equals("0"));

			// A temperature note only shows its marker when getTemperature also has a non-blank
			// value for this day.
			if(hasTemperatureNote && AppUtils.isBlank(OvulationCycleHelper.getTemperature(dayKey))){
				hasTemperatureNote = false;
			}

			setWeightIconVisible(hasWeightNote);
			setTemperatureIconVisible(hasTemperatureNote);
			setTestIconVisible(hasTestnote);
			setExtraNoteIconVisible(hasExtraNote);
			setCervixIconVisible(hasCervixNote);
			setPillIconVisible(hasPill);
			setSexIconVisible(hasSex);

		}
		catch(Exception e){}

	}

	/**
	 * Posts to the main thread after 280 ms, then shows the scroll view and loads the data. The
	 * runnable also stores scrollView, which scrollDown uses.
	 */
	protected void scheduleLoad()
	{

		try
		{

			Runnable runnable = new Runnable()
			{
				public void run()
				{

					try {
						scrollView = findViewById(ViewIds.scrollView);
						scrollView.setVisibility(View.VISIBLE);
						loadData();
					}
					catch (Exception ex) {}

				}
			};

			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(runnable, 280);
		}
		catch(Exception e){}

	}

	/**
	 * Creates the empty template when there is no record yet. originalData is reset to match, so
	 * only the put that follows makes hasChanges true.
	 */
	protected void ensureData(){

		try {
			if (dayData == null || dayData.length() == 0) {
				dayData = OvulationCycleHelper.createEmptyDayData();
				originalData = dayData.toString();
			}
		}
		catch(Exception e){}

	}

	protected void setCervixIconVisible(boolean visible){
		try{
			((ImageView) findViewById(ViewIds.cervixNoteMarker)).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}catch(Exception e){}
	}

	protected void setFlowIconVisible(int v){
		try{
			((ImageView) findViewById(ViewIds.flowMarker)).setVisibility(v > 0 ? View.VISIBLE : View.INVISIBLE);
		}catch(Exception e){}
	}

	protected void setMoodIconVisible(int v){
		try{
			((ImageView) findViewById(ViewIds.moodMarker)).setVisibility(v > 0 ? View.VISIBLE : View.INVISIBLE);
		}catch(Exception e){}
	}

	protected void setMucusIconVisible(int v){
		try{
			((ImageView) findViewById(ViewIds.mucusMarker)).setVisibility(v > 0 ? View.VISIBLE : View.INVISIBLE);
		}catch(Exception e){}
	}

	protected void setOvutestIconVisible(int v){
		try{
			((ImageView) findViewById(ViewIds.ovutestMarker)).setVisibility(v > 0 ? View.VISIBLE : View.INVISIBLE);
		}catch(Exception e){}
	}

	protected void setPillIconVisible(boolean visible){
		try{
			((ImageView) findViewById(ViewIds.pillMarker)).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}catch(Exception e){}
	}

	protected void setPregnancyIconVisible(int v){
		try{
			((ImageView) findViewById(ViewIds.pregnancyMarker)).setVisibility(v > 0 ? View.VISIBLE : View.INVISIBLE);
		}catch(Exception e){}
	}

	protected void setExtraNoteIconVisible(boolean visible){
		try{
			((ImageView) findViewById(ViewIds.extraNoteMarker)).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}catch(Exception e){}
	}

	protected void setSexIconVisible(boolean visible){
		try{
			((ImageView) findViewById(ViewIds.sexMarker)).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}catch(Exception e){}
	}

	protected void setTestIconVisible(boolean visible){
		try{
			((ImageView) findViewById(ViewIds.testNoteMarker)).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}catch(Exception e){}
	}

	protected void setSymptomsIconVisible(int v){
		try{
			((ImageView) findViewById(ViewIds.symptomsMarker)).setVisibility(v > 0 ? View.VISIBLE : View.INVISIBLE);
		}catch(Exception e){}
	}

	protected void setTemperatureIconVisible(boolean visible){
		try{
			((ImageView) findViewById(ViewIds.temperatureMarker)).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}catch(Exception e){}
	}

	protected void setWeightIconVisible(boolean visible){
		try{
			((ImageView) findViewById(ViewIds.weightMarker)).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}catch(Exception e){}
	}

	protected void setNoteIconVisible(int v){
		try{
			((ImageView) findViewById(ViewIds.noteMarker)).setVisibility(v > 0 ? View.VISIBLE : View.INVISIBLE);
		}catch(Exception e){}
	}

	/**
	 * Maps a checked radio button id to 1, 2 or 3, and any other id to 0.
	 */
	protected void setSelectedOption(int id){

		try{
			selectedOption = ViewIds.cycleOptionFirst == id ? 1 : ViewIds.cycleOptionSecond == id ? 2 : ViewIds.cycleOptionCurrent == id ? 3 : 0;
		}
		catch(Exception e){}

	}

	/**
	 * With noReveal at its initial true this returns at once. When reveal is enabled, it reads the
	 * tap position from the xpos/ypos extras. On API levels below LOLLIPOP_MR1 it sets noReveal
	 * and returns without animating, leaving the reveal layout visible.
	 */
	protected void revealLayout(){

		try{

			if(noReveal){
				return;
			}

			revealView = findViewById(ViewIds.revealLayout);
			revealView.setVisibility(View.VISIBLE);
			xPos = getIntent().getIntExtra("xpos", 0);
			yPos = getIntent().getIntExtra("ypos", 0);

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
				noReveal = true;
				return;
			}

			AppUtils.revealView(revealView, xPos, yPos);

		}
		catch(Exception e){}



	}

	/**
	 * Skipped while a child activity is marked open. Otherwise it writes only when hasChanges
	 * reports a difference, passing the three change flags through to saveDayData.
	 */
	protected void saveIfChanged(){

		try{

			if(launchedActivity){
				return;
			}

			if (hasChanges()) {
				OvulationCycleHelper.saveDayData(dayData, dayKey, ovutestChanged, pregnancyChanged, symptomsChanged);
				CalendarUtils.daysChanged = true;
			}

		}
		catch(Exception e){}

	}

	/**
	 * Scrolls by a fifth of the screen height from the current position, after 200 ms so the panel
	 * animation has started. For example, a 2000 px screen scrolled to 300 scrolls to 700. A null
	 * scrollView, before scheduleLoad has run, ends in the catch.
	 */
	protected void scrollDown(int dimen){
		try {

			ScrollView v = scrollView;
			int distance = (int) (AppUtils.getScreenHeight(this) * 0.2);
			distance = v.getScrollY() + distance;
			final int pos = distance;

			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					v.smoothScrollTo(0, pos);
				}
			}, 200L);

		} catch (Exception ex) {
		}
	}

}
