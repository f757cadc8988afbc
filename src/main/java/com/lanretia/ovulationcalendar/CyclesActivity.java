/*
 * Draws either the current menstrual cycle or a pregnancy on a CyclesAnimationView, using values
 * from the launching intent. onCreate sets full screen and the theme, inflates the layout, and
 * then calls readExtras, which parses the "data" extra into day counts or pregnancy dates and
 * colours the button bar. Depending on the "preg" extra, showTitle and then showPregnancyView or
 * showCycleView build localised, upper-cased strings and pass them to the canvas through setTexts.
 * A Timer then invalidates the canvas every 15 ms until onDestroy cancels it.
 */
package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.LayoutDirection;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class CyclesActivity extends Activity
{
	/**
	 * Day-count word for the late-period text when the extras' language is German; other languages
	 * use the CY_DAYS resource.
	 */
	protected static String dayLabel ="Tage";

	Timer redrawTimer;
	/**
	 * Set by readExtras. In pregnancy mode currentDay holds the week and cycleLength is fixed at
	 * 40.
	 */
	protected int cycleLength=0,currentDay=0,periodLength=0,ovulationDay=0;
	/**
	 * Cleared when the ovulation day does not fit the cycle; the cycle texts then show CY_UNKNOWN.
	 */
	protected boolean dataValid=true;
	protected String language="en";
	protected String rawData="";
	protected int themeId=0;

	protected int pregnancyFlag=0; // pregnancy no(0) or yes (1)
	protected int pregnancyWeek=0;
	protected long dueDate=0,lastPeriodDate=0;


	public void tapBack(View v)
	{
		try
		{
			finish();
		}
		catch (Exception e)
		{
		}
	}


	/**
	 * Expects "data" as pipe-separated integers: week|dueDate|lastPeriod when preg is positive,
	 * otherwise currentDay|cycleLength|periodLength|ovulationDay. Each field is parsed in its own
	 * try, so a missing or non-numeric field keeps 0 and the other fields are still read. For
	 * example, "12|28" gives currentDay 12 and cycleLength 28, leaves ovulationDay at 0, and so
	 * marks the data invalid.
	 */
	protected void readExtras()
	{
		try
		{
			final Bundle extras = getIntent().getExtras();
			if (null != extras)
			{
				language = extras.getString("lang");
				// A missing language, or one not exactly two characters long, falls back to the
				// app's language code.
				if(language==null || language.length()!=2) language = AppUtils.getLanguageCode();

				String theme = extras.getString("theme");

				try {
					int th = Integer.parseInt(theme);
					themeId=th;
					// applyTheme looks up a view, which works only because onCreate calls
					// readExtras after setContentView.
					if(themeId>0) applyTheme(themeId);
					}	catch(Exception e) {}

				String preg = extras.getString("preg");
				try {
					pregnancyFlag = Integer.parseInt(preg);
					}	catch(Exception e) {}

				String data = extras.getString("data");
				if(data!=null) rawData=data;

				// split takes a regex, so the pipe must be escaped. An empty rawData gives one
				// empty field, which fails to parse.
				String [] dataSplit = rawData.split("\\|");

				if(pregnancyFlag>0)
				{
					try
					{
						int pregWeek = Integer.parseInt(dataSplit[0]);
						pregnancyWeek=pregWeek;
					}
					catch(Exception e) {;}

					try
					{
						int dd = Integer.parseInt(dataSplit[1]);
						dueDate=dd;
					}
					catch(Exception e) {;}

					try
					{
						int lp = Integer.parseInt(dataSplit[2]);
						lastPeriodDate=lp;
					}
					catch(Exception e) {;}

					currentDay=pregnancyWeek;
					cycleLength=40;

				}
				else
				{
					try
					{
						int cd = Integer.parseInt(dataSplit[0]);
						currentDay=cd;
					}
					catch(Exception e) {;}

					try
					{
						int cl = Integer.parseInt(dataSplit[1]);
						cycleLength=cl;
					}
					catch(Exception e) {;}

					try
					{
						int pl = Integer.parseInt(dataSplit[2]);
						periodLength=pl;
					}
					catch(Exception e) {;}

					try
					{
						int od = Integer.parseInt(dataSplit[3]);
						ovulationDay=od;
					}
					catch(Exception e) {;}

					// An ovulation day below 1 or above cycleLength, or equal to 10000, marks the
					// data invalid.
					if(10000==ovulationDay || ovulationDay<1 || ovulationDay>cycleLength)
					{
						dataValid=false;
					}

				}
			}
		}
		catch(Exception xx)
		{

		}
	}

	protected void enableFullScreen(Activity activity)
	{
		try {
			Window curWin = activity.getWindow();
			curWin.requestFeature(Window.FEATURE_NO_TITLE);
			curWin.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} catch (Throwable x) {
		}
	}

	/**
	 * The button bar is found by its resource name; a theme colour of 0 leaves the bar as it is.
	 */
	protected void applyTheme(int theme)
	{
		try
		{
			String tag = "cyclebuttonbar";
			// R.id.cyclebuttonbar
			View buttonBar = findViewById(AppUtils.getResourceId(this,"id",tag));
			int color = AppSettings.getThemeColorValue();

			if(0==color)	return;

			buttonBar.setBackgroundColor(color);

		}
		catch(Exception x)
		{
		}
	}

	protected void showPregnancyView(CyclesAnimationView canvas)
	{
		try
		{
			// The current time is converted from milliseconds to seconds before formatting.
			String currentDateString=AppUtils.formatTimestamp(this,System.currentTimeMillis()/1000);
			String dueDateString=AppUtils.formatTimestamp(this,dueDate);
			String lastPeriodString=AppUtils.formatTimestamp(this,lastPeriodDate);

			int resId =AppUtils.getResourceId(this,"string","CY_WEEK");
			String week = getResources().getString(resId);

			resId =AppUtils.getResourceId(this,"string","CY_DUE_DATE");
			String dueD = getResources().getString(resId);

			// Gives "<WEEK> 12 - <date>" for week 12.
			String weekText = AppUtils.toUpper(week)+" "+pregnancyWeek+" - "+currentDateString;

			canvas.setTexts(currentDateString, weekText, "", "", "", "", AppUtils.toUpper(dueD+" "+dueDateString), AppUtils.toUpper(lastPeriodString), true);

		}
		catch(Exception xx)
		{
		}
	}

	protected void showCycleView(CyclesAnimationView canvas)
	{
		try
		{
			String lang=AppUtils.getLanguageCode();

			int resId = AppUtils.getResourceId(this,"string","CY_FOLLICULAR");
			String follicularText = getResources().getString(resId);

			resId = AppUtils.getResourceId(this,"string","CY_LUTEAL");
			String lutealText = getResources().getString(resId);

			// From the ovulation day onward the luteal phase text is shown, and before it the
			// follicular text.
			String phaseText = currentDay >= ovulationDay ? lutealText : follicularText;

			String current = AppUtils.formatRelativeTime(this,0);
			current=AppUtils.toUpper(current);

			String ovulation = phaseText + " - "+current;
			ovulation=AppUtils.toUpper(ovulation);

			resId = AppUtils.getResourceId(this,"string","CY_PERIOD");
			String periodText= getResources().getString(resId);

			resId = AppUtils.getResourceId(this,"string","CY_OVU");
			String ovuText=getResources().getString(resId);

			resId = AppUtils.getResourceId(this,"string","CY_IN");
			String in=getResources().getString(resId);

			resId = AppUtils.getResourceId(this,"string","CY_DAY");
			String day = getResources().getString(resId);

			resId = AppUtils.getResourceId(this,"string","CY_DAYS");

			// German replaces the CY_DAYS plural with the "days" resource.
			if("de".equals(lang))
			{
				resId = AppUtils.getResourceId(this,"string","days");
			}

			String days = getResources().getString(resId);

			resId = AppUtils.getResourceId(this,"string","CY_TODAY");
			String today= getResources().getString(resId);

			resId =AppUtils.getResourceId(this,"string","CY_UNKNOWN");
			String unknown= getResources().getString(resId);

			boolean isLate=(currentDay > cycleLength);

			// When the period is not late, this counts down to the next period, including today:
			// with cycleLength 28 and day 20, it gives 28 - 20 + 1 = 9. When late, it is always 1.
			int inDays = (isLate ? currentDay : cycleLength) - currentDay;
			inDays++;

			String inData = in + " "+inDays+" "+(inDays==1 ? day : days);

			// During the period days, the period line reads "today" instead of a countdown.
			if(currentDay<=periodLength)
			{
				inData=today;
			}

			// A negative gap wraps into the next cycle: ovulation 14, day 20 and length 28 give -6
			// + 28 = 22 days. A gap equal to cycleLength counts as today.
			int daysRemaining = ovulationDay - currentDay;
			if(daysRemaining < 0)
			{
				daysRemaining = cycleLength + daysRemaining;
			}
			else if (daysRemaining == cycleLength)
			{
				daysRemaining = 0;
			}

			String endWord = daysRemaining==1 ? day : days;

			String text = in+" "+daysRemaining+" "+endWord;

			if(daysRemaining==0) text=today;

			if( ! dataValid) text=unknown;

			String fertility;
			// A late period replaces the fertility line; day 31 of a 28-day cycle gives 3 late
			// days.
			if(isLate)
			{
				int lateDays = currentDay - cycleLength;

				String dayString = "de".equals(language) ? dayLabel : days;
				if(lateDays==1) dayString=day;

				int id=AppUtils.getResourceId(this,"string","CY_LATE");
				String late = getResources().getString(id);

				fertility = periodText + " "+late + ": "+lateDays+" "+dayString;
			}
			else
			{
				fertility= getFertilityText(ovulationDay,currentDay,periodLength);
			}

			fertility=AppUtils.toUpper(fertility);
			// The fertility string goes into both of the last two text slots.
			canvas.setTexts(current,ovulation,periodText,inData,ovuText,text, fertility, fertility, false);

		}
		catch(Exception xx)
		{
		}
	}

	protected void showTitle(boolean pregnant)
	{
		try
		{
			TextView viewTitle = findViewById(AppUtils.getResourceId(this,"id","mycycletitle"));

			int resId = AppUtils.getResourceId(this,"string",pregnant ? "CY_PREG" : "CY_CYCLEDAY");
			String title = getResources().getString(resId);

			if(null!=viewTitle) viewTitle.setText(AppUtils.toUpper(title));
		}
		catch(Exception xxx){}

	}

	/**
	 * The windows are exclusive on both sides. With ovulation on day 14, days 10 to 15 are high,
	 * days 7 to 17 outside that range are medium, and all other days are low. Returns an empty
	 * string if a resource lookup throws.
	 */
	protected String getFertilityText(int ovulationDay,int currentDay,int periodDuration)
	{
		int hiFertStart = ovulationDay - 5;
		int hiFertEnd = ovulationDay + 2;
		int mediumFertStart = ovulationDay - 8;
		int mediumFertEnd = ovulationDay + 4;

		try
		{
			int resId=AppUtils.getResourceId(this,"string","CY_LOW");
			String fertilityText = getResources().getString(resId);

			// && binds tighter than ||, so days 1 and 2 are always low, and any period day is low
			// when ovulation comes more than three days after the period ends.
			boolean lowFertilityDuringPeriod = currentDay < 3 || currentDay<=periodDuration && ovulationDay > periodDuration + 3 ;

			// A period of fewer than 6 days rules out the high level during the period, but medium
			// is still possible.
			boolean mediumFertilityDuringPeriod = currentDay<=periodDuration && periodDuration<6;


			if(!dataValid)
			{
				resId=AppUtils.getResourceId(this,"string","CY_UNKNOWN");
				fertilityText = getResources().getString(resId);
			}

			else if (lowFertilityDuringPeriod == false)
			{
				if (mediumFertilityDuringPeriod == false && currentDay > hiFertStart && currentDay < hiFertEnd)
				{
					fertilityText = getResources().getString(AppUtils.getResourceId(this,"string","CY_HIGH"));
				}
				else if (currentDay > mediumFertStart && currentDay < mediumFertEnd)
				{
					fertilityText = getResources().getString(AppUtils.getResourceId(this,"string","CY_MEDIUM"));
				}
			}

			int prg=AppUtils.getResourceId(this,"string","CY_PREG_PROB");

			String pregnancyProbText = getResources().getString(prg);

			return AppUtils.toUpper(pregnancyProbText+": "+fertilityText);
		}
		catch(Exception xx)
		{
		}

		return "";

	}


	@Override
	public void onBackPressed()
	{
	    super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);

			enableFullScreen(this);
			AppUtils.setThemeById(AppSettings.themeIndex,this);
			setContentView(AppUtils.getResourceId(this,"layout","cyclesview"));

			readExtras();

			TransitionAnims.applyZoomTransition(this);

			// The activity is passed to the canvas, and drawing cache is turned off so each
			// invalidate redraws fully.
			final CyclesAnimationView canvas = findViewById(AppUtils.getResourceId(this,"id","cycle_canvas"));

			canvas.setRelativeActivity(this);
			canvas.setWillNotCacheDrawing(true);

			if(pregnancyFlag>0) {
				showTitle(true);
				showPregnancyView(canvas);
			}
			else
			{
				showTitle(false);
				showCycleView(canvas);
			}

			redrawTimer = new Timer();
			// TimerTask runs on the Timer's background thread, so the redraw is posted with
			// postInvalidate rather than invalidate.
			redrawTimer.schedule(new TimerTask(){
				@Override
				public void run()
				{
					canvas.postInvalidate();
				}
			}, 0, 15);

			ImageButton btnBack = findViewById(ViewIds.backButton);
			btnBack.setOnClickListener(this::tapBack);

			Configuration config = getResources().getConfiguration();
			// In right-to-left layouts the back button shows the left-arrow drawable.
			if(config.getLayoutDirection() == LayoutDirection.RTL)
			{
				btnBack.setImageResource(DrawableIds.arrowleft);
			}
		}
		catch (Exception e)
		{

		}

	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops its thread from invalidating the canvas after the activity is
		// gone; the null check covers an onCreate that threw before the timer was created.
		if(redrawTimer!=null)
		{
			redrawTimer.cancel();
			redrawTimer=null;
		}
		super.onDestroy();
	}

	public CyclesActivity()
	{

	}
}
