/*
 * Settings screen that opens other screens (account, cycle tips, theme, passcode, notifications,
 * share, print) from its rows, and keeps three toggle buttons in step with their stored
 * preferences. onCreate applies the theme and inflates the layout, then wires the rows and the
 * bottom navigation through setupViews and setupNavButtons. It may also show a one-time cloud
 * prompt. The toggle state lives in weightOption, temperatureOption and CalendarUtils.mondayFirst,
 * and each tap writes it back to a preference. Static flags checked in onResume either hand off to
 * the shop on the info screen or recreate the activity.
 */
package com.lanretia.ovulationcalendar;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lanretia.ladychat.ChatActivity;

public class SettingsActivity extends AppCompatActivity {

    /**
     * These are assigned in setupViews; the update and tap methods set their text, so those
     * methods must not run before it.
     */
    protected Button weekStartButton = null;
    protected Button weightButton = null;
    protected Button temperatureButton = null;
    /**
     * Is 3 or 4 after updateTemperatureText has run, and -1 before. 4 selects the metric label and
     * 3 the imperial one.
     */
    protected int temperatureOption = -1;
    /**
     * Is 1 or 2 after updateWeightText has run, and -1 before. 2 selects the metric label and 1
     * the imperial one.
     */
    protected int weightOption = -1;
    /**
     * Static, so the cloud prompt appears at most once per process, even across new instances of
     * this screen.
     */
    protected static boolean welcomeShown = false;
    /**
     * Checked and cleared in onResume; when set, the next resume opens the shop and also drops any
     * pending recreate.
     */
    protected static boolean shopPending = false;
    /**
     * Checked in onResume only when shopPending is false; when set, the next resume recreates the
     * activity.
     */
    protected static boolean recreatePending = false;
    /** The cloud prompt or passcode dialog last shown, dismissed when the screen is destroyed. */
    protected Dialog shownDialog = null;


/**
 * Wires the calendar, info and chat buttons; the settings button gets no listener, only the
 * current theme's icon. The header text color comes from the headerTextColor theme attribute. A
 * missing view stops the remaining steps without notice.
 */
protected void setupNavButtons()
{
	try
	{
		ImageButton b1 = findViewById(R.id.navCalendarButton);
		ImageButton b2 = findViewById(R.id.navSettingsButton);
		ImageButton b3 = findViewById(R.id.navInfoButton);
		ImageButton b4 = findViewById(R.id.navChatButton);

		b1.setOnClickListener(this::tapCalendar);
		b3.setOnClickListener(this::tapInfo);
		b4.setOnClickListener(this::tapChat);

		b2.setImageResource(getThemeIcon());

		TextView tt = findViewById(R.id.headerTitle);
		int color = AppUtils.resolveAttrData(this, R.attr.headerTextColor);

		tt.setTextColor(color);
	}
	catch (Exception ex)
	{

	}	
}


/**
 * Maps AppSettings.themeIndex 1 to 8 onto its icon drawable; any other index returns 0.
 */
protected int getThemeIcon()
{
	int resid = 0;

	try
	{
		switch(AppSettings.themeIndex)
		{
			case 1: resid = R.drawable.theme_icon_1; break;
			case 2: resid = R.drawable.theme_icon_2; break;
			case 3: resid = R.drawable.theme_icon_3; break;
			case 4: resid = R.drawable.theme_icon_4; break;
			case 5: resid = R.drawable.theme_icon_5; break;			
			case 6: resid = R.drawable.theme_icon_6; break;
			case 7: resid = R.drawable.theme_icon_7; break;
			case 8: resid = R.drawable.theme_icon_8; break;
		}
	}
	catch (Exception ex)
	{ 

	}

	return(resid);
}

/**
 * If a passcode is stored, a confirmation to remove it is shown; with none, the setup screen opens
 * instead.
 */
protected void handlePasscode()
{
	try
	{
		if (hasPasscode())
			showPasscodeDialog();
		else
			startActivity(new Intent(SettingsActivity.this, PassCodeSetupActivity.class));
	}
	catch (Exception ex)
	{

	}
}


/**
 * Any non-null stored value counts as a passcode; only a missing preference gives false.
 */
protected boolean hasPasscode()
{
	String passCodeData = null; boolean r = false;

	try
	{
		passCodeData = AppUtils.getPreference(this, "passcode");

		if (passCodeData != null)
			r = true;

		return(r);
	}
	catch (Exception ex)
	{

	}

	return(r);

}


protected void showPasscodeDialog()
{
	try
	{
		// The dialog is recorded in shownDialog before it is built, so onDestroy can dismiss it.
		final Dialog dialog = new Dialog(this);
		shownDialog = dialog;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final int color = ContextCompat.getColor(this, R.color.dialogBackground);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(color));
		dialog.setContentView(R.layout.dialog_confirm); 

		TextView t1 = dialog.findViewById(R.id.dialogMessage);
		String ts =  getResources().getString(R.string.removePasscodePrompt);

		// If the prompt is empty the method returns before show(), so no dialog appears.
		if (! ts.equals(""))
			t1.setText(ts);
		else return;

		Button button1 = dialog.findViewById(R.id.dialogButtonOk);
		Button button2 = dialog.findViewById(R.id.dialogButtonCancel);
		String cancelText = AppUtils.toUpper(getResources().getString(R.string.cancelLabel));
		String yesText = getResources().getString(R.string.yesLabel);
		button1.setText(AppUtils.toUpper(yesText));
		button2.setText(cancelText);

				
		button1.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				try
				{
					// The dialog is dismissed and then the preference is removed; hasPasscode then
					// reports false, so the next tap opens the setup screen.
					dialog.dismiss();
					clearPasscode();
				}
				catch (Exception ex)
				{

				}
			}
			});


		button2.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				try
				{
					dialog.dismiss();
				}
				catch (Exception ex)
				{

				}
			}
			});



		dialog.show();

	}
	catch (Exception e) 
	{
	}
}


protected void clearPasscode()
{
	try
	{
		AppUtils.removePreference(this, "passcode");
	}
	catch (Exception ex)
	{

	}
}


/**
 * Binds each settings row so that its arrow and its label both call the same handler. Then it
 * caches the three toggle buttons and fills their labels from stored preferences.
 */
protected void setupViews()
{
	try
	{
		final ImageView v1 = findViewById(R.id.cloudArrow);
		final ImageView v2 = findViewById(R.id.cycleArrow);
		final ImageView v3 = findViewById(R.id.themeArrow);
		final ImageView v4 = findViewById(R.id.passcodeArrow);
		final ImageView v5 = findViewById(R.id.notificationArrow);
		final ImageView v6 = findViewById(R.id.shareArrow);
		final ImageView v7 = findViewById(R.id.printArrow);

		int dir = getResources().getConfiguration().getLayoutDirection();

		// In a right-to-left layout each row arrow is replaced with the arrow_rtl drawable.
		if (dir == View.LAYOUT_DIRECTION_RTL)
		{
			v1.setImageResource(R.drawable.arrow_rtl);
			v2.setImageResource(R.drawable.arrow_rtl);
			v3.setImageResource(R.drawable.arrow_rtl);
			v4.setImageResource(R.drawable.arrow_rtl);
			v5.setImageResource(R.drawable.arrow_rtl);
			v6.setImageResource(R.drawable.arrow_rtl);
			v7.setImageResource(R.drawable.arrow_rtl);
		}

		final TextView tv1 = findViewById(R.id.cloudLabel);
		final TextView tv2 = findViewById(R.id.cycleLabel);
		final TextView tv3 = findViewById(R.id.themeLabel);
		final TextView tv4 = findViewById(R.id.passcodeLabel);
		final TextView tv5 = findViewById(R.id.notificationLabel);
		final TextView tv6 = findViewById(R.id.shareLabel);
		final TextView tv7 = findViewById(R.id.printLabel);

		v1.setOnClickListener(this::tapCloud);
		tv1.setOnClickListener(this::tapCloud);
		v2.setOnClickListener(this::tapCycle);
		tv2.setOnClickListener(this::tapCycle);
		v3.setOnClickListener(this::tapTheme);
		tv3.setOnClickListener(this::tapTheme);
		v4.setOnClickListener(this::tapPass);
		tv4.setOnClickListener(this::tapPass);
		v5.setOnClickListener(this::tapNot);
		tv5.setOnClickListener(this::tapNot);
		v6.setOnClickListener(this::tapShare);
		tv6.setOnClickListener(this::tapShare);
		v7.setOnClickListener(this::tapPrint);
		tv7.setOnClickListener(this::tapPrint);

		weekStartButton = findViewById(R.id.weekStartButton);
		weightButton = findViewById(R.id.weightButton);
		temperatureButton = findViewById(R.id.temperatureButton);

		weekStartButton.setOnClickListener(this::tapMonday);
		weightButton.setOnClickListener(this::tapWei);
		temperatureButton.setOnClickListener(this::tapTemp);	

		// These run last because they write to the buttons fetched just above.
		updateStartWeekText();
		updateWeightText();
		updateTemperatureText();
	}
	catch (Exception ex)
	{
		
	}
}


/**
 * Starts at 2 (metric label). With no stored value, language id 0 switches it to 1 (imperial
 * label). A stored 1 or 2 is used as is; any other number keeps 2. A non-numeric value throws
 * before the label is set, which leaves option 2 and the button's existing text.
 */
public void updateWeightText()
{
	String s = null;

	weightOption = 2;

	try
	{
		s = AppUtils.getPreference(SettingsActivity.this, "option_weight");

		if (s == null)
		{
			if (AppUtils.getLanguageId() == 0)
				weightOption = 1;
		}
		else
		{
			int storedOption = Integer.parseInt(s);

			if ((storedOption == 2) || (storedOption == 1))
				weightOption = storedOption;
		}

		int labelId =  (weightOption == 2) ?R.string.weightMetricLabel : R.string.weightImperialLabel;
		String label = getString(labelId);
		weightButton.setText(label);
	}
	catch (Exception ex)
	{

	}
}


/**
 * Same scheme as updateWeightText, using the temperaturepref preference with 4 for the metric
 * label and 3 for the imperial one. For example, no stored value with language id 0 gives 3.
 */
public void updateTemperatureText()
{
	String s = null;

	temperatureOption = 4;

	try
	{
		s = AppUtils.getPreference(SettingsActivity.this, "temperaturepref");

		if (s == null)
		{
			if (AppUtils.getLanguageId() == 0)
				temperatureOption = 3;
		}
		else
		{
			int storedOption = Integer.parseInt(s);

			if ((storedOption == 4) || (storedOption == 3))
				temperatureOption = storedOption;
		}

		int labelId =  (temperatureOption == 4) ? R.string.temperatureMetricLabel : R.string.temperatureImperialLabel;
		String label = getString(labelId);
		temperatureButton.setText(label);
	}
	catch (Exception ex)
	{

	}
}


/**
 * The label follows CalendarUtils.mondayFirst: the yes label when it is true, the no label otherwise.
 */
public void updateStartWeekText()
{
	try
	{
		String s = AppUtils.getPreference(SettingsActivity.this, "startweek");
		int labelId =  CalendarUtils.mondayFirst ? R.string.yesLabel : R.string.noLabel;
		String label = getString(labelId);
		weekStartButton.setText(label);
	}
	catch (Exception ex)
	{

	}
}


	/**
	 * Fullscreen mode and the theme are applied before setContentView, so the inflated layout
	 * resolves its theme attributes from the chosen theme. The back callback simply finishes the
	 * screen.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			AppUtils.setFullscreen(this);
			AppUtils.setThemeById(AppSettings.themeIndex, this);
			setContentView(R.layout.activity_settings);

			setupViews();
			setupNavButtons();

			getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
			  @Override
			  public void handleOnBackPressed() {

			    finish();
			  }
			});

			// The cloud prompt appears only when ShopManager.isPinSet is false and the cycle cache
			// holds more than 8 entries; welcomeShown further limits it to once per process.
			int cachePoints = OvulationCycleHelper.getCacheSize();

			if (! ShopManager.isPinSet())
			{
				if (cachePoints > 8)
				{
					showWelcomeDialog();
				}
			}
		}
		catch (Exception ex)
		{

		}
	}


	public void finish() 
	{
		super.finish();
	}


	public void onPause()
	{
		super.onPause();
	}


	public void onDestroy()
	{
		// Dismissing here keeps the last dialog from outliving the activity's window.
		if (shownDialog != null) shownDialog.dismiss();
		super.onDestroy();
	}


	/**
	 * shopPending takes precedence and clears both flags before openShop finishes this screen.
	 * Otherwise a pending recreate rebuilds the activity. Each flag is cleared before its action,
	 * so the next resume does not repeat it.
	 */
	public void onResume()
	{
		try
		{
			if (shopPending)
			{
				shopPending = false;
				recreatePending = false;
				openShop();
			}
			else
			{
				if (recreatePending)
				{
					recreatePending = false;
					recreate();
				}
			}
		}
		catch (Exception ex)
		{

		}

		super.onResume();
	}


	/**
	 * Toggles CalendarUtils.mondayFirst and stores "2" when it becomes true and "1" when it becomes
	 * false. The label uses the same yes/no mapping as updateStartWeekText.
	 */
	public void tapMonday(View v)
	{
		try
		{
			boolean mondayFirst = CalendarUtils.mondayFirst ? false : true;
			CalendarUtils.mondayFirst = mondayFirst;

			int labelId = CalendarUtils.mondayFirst ? R.string.yesLabel : R.string.noLabel;
			String label = getString(labelId);
			weekStartButton.setText(label);

			String startWeek = mondayFirst ? "2" : "1";
			AppUtils.putPreference(this, "startweek", startWeek);

			CalendarUtils.mondayFirst = mondayFirst;
			CalendarUtils.daysChanged = true;		
		}
		catch (Exception ex)
		{

		}
	}


	/**
	 * Flips between 2 and 1; any other value, such as the initial -1, becomes 2. The button is
	 * relabeled and the number is stored as text, the form updateWeightText parses.
	 */
	public void tapWei(View v)
	{
		try
		{
			if (weightOption == 2)
				weightOption = 1;
			else
				weightOption = 2;

			int labelId =  (weightOption == 2) ? R.string.weightMetricLabel : R.string.weightImperialLabel;
			String label = getString(labelId);

			weightButton.setText(label);

			String selectedWeight = String.valueOf(weightOption);
			AppUtils.putPreference(this, "option_weight", selectedWeight);
		}
		catch (Exception ex)
		{

		}
	}


	/**
	 * Flips between 4 and 3 in the same way, storing the result under temperaturepref.
	 */
	public void tapTemp(View v)
	{
		try
		{
			if (temperatureOption == 4)
				temperatureOption = 3;
			else
				temperatureOption = 4;

			int labelId =  (temperatureOption == 4) ? R.string.temperatureMetricLabel : R.string.temperatureImperialLabel;
			String label = getString(labelId);
			temperatureButton.setText(label);

			String selectedTemperature = String.valueOf(temperatureOption);
			AppUtils.putPreference(this, "temperaturepref", selectedTemperature);
		}
		catch (Exception ex)
		{

		}
	}

		
public void tapCloud(View v)
{
	try
	{
		startActivity(new Intent(SettingsActivity.this, AccountActivity.class));
	}
	catch (Exception ex)
	{

	}
}


/**
 * Finishing returns to whichever activity opened settings, rather than starting a new calendar
 * screen.
 */
public void tapCalendar(View v)
{
	try
	{
		finish();
	}
	catch (Exception ex)
	{

	}
}


/**
 * The info screen is started and this one finished, so back from it does not return here; tapChat
 * does the same for chat.
 */
public void tapInfo(View v)
{
	try
	{
		startActivity(new Intent(SettingsActivity.this, InfoActivity.class));
		finish();
	}
	catch (Exception ex)
	{

	}
}


public void tapChat(View v)
{
	try
	{
		startChat();
		finish();
	}
	catch (Exception ex)
	{

	}
}


/**
 * Passes its values to the chat screen as string extras: the language code, "1" or "0" for a paid
 * user, and the theme index in decimal (theme 3 becomes "3").
 */
protected void startChat()
{
	try
	{
		String lang = AppUtils.getLanguageCode();
		boolean purchased = ShopManager.isPaidUser();
		String pro = purchased ? "1" : "0";
		int tindex = AppSettings.getThemeIndex();
		String theme = String.valueOf(tindex);

		Intent intent = new Intent(SettingsActivity.this, ChatActivity.class);
		intent.putExtra("eparam", ""); 
		intent.putExtra("sound", "0");
		intent.putExtra("theme", theme);
		intent.putExtra("lang", lang);
		intent.putExtra("pro", pro);
		intent.putExtra("allowpost", "1");
		intent.putExtra("appversion", "6.0");
		startActivity(intent);
	}
	catch (Exception ex)
	{

	}
}


public void tapCycle(View v)
{
	try
	{
		startActivity(new Intent(SettingsActivity.this, CycletipsActivity.class));
	}
	catch (Exception ex)
	{

	}
}


public void tapTheme(View v)
{
	try
	{
		startActivity(new Intent(SettingsActivity.this, ThemeActivity.class));
	}
	catch (Exception ex)
	{

	}		
}


/**
 * The notification screen receives the theme index as a string extra.
 */
public void tapNot(View v)
{
	try
	{
		Intent i = new Intent(SettingsActivity.this, NotifActivity.class);
		String themeSelected = String.valueOf(AppSettings.themeIndex);
		i.putExtra("theme", themeSelected);
		startActivity(i);
	}
	catch (Exception ex)
	{

	}
}


public void tapPass(View v)
{
	try
	{
		handlePasscode();
	}
	catch (Exception ex)
	{

	}
}


public void tapShare(View v)
{
	try
	{
		startActivity(new Intent(SettingsActivity.this, ShareActivity.class));
	}
	catch (Exception ex)
	{

	}
}


public void tapPrint(View v)
{
	try
	{
		Intent i = new Intent(SettingsActivity.this, PrintActivity.class);
		startActivity(i);
	}
	catch (Exception ex)
	{

	}
}


/**
 * Reached from onResume when shopPending is set. It opens the info screen with launch_shop set to
 * "1" and finishes this one.
 */
protected void openShop()
{
	try
	{
		Intent i = new Intent(SettingsActivity.this, InfoActivity.class);
		i.putExtra("launch_shop", "1");
		startActivity(i);
		finish();
	}
	catch (Exception ex)
	{

	}
}


/**
 * The view argument is not used; the account screen is launched before the dialog is dismissed.
 */
private void dismissAndOpenCloud(final Dialog dialog2, View view)
{
	try
	{
		tapCloud(null);
		dialog2.dismiss();
	}
	catch (Exception ex)
	{

	}
}


/**
 * welcomeShown is set only after show() returns, so a failure earlier lets a later onCreate try
 * again.
 */
protected void showWelcomeDialog()
{
	try
	{
		if (welcomeShown)
			return;

		String title = getResources().getString(R.string.cloudPromptTitle);
		String buttonText = getResources().getString(R.string.cloudPromptButton);
		String message = getResources().getString(R.string.cloudPromptMessage);

		final Dialog dialog2 = new Dialog(this);
		shownDialog = dialog2;
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);

		int colorResourceId = R.color.dialogBackground;
		int dialogColor = ContextCompat.getColor(this, colorResourceId);
		dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(dialogColor));		
		dialog2.setContentView(R.layout.dialog_cloud_prompt);

		TextView textView1 = dialog2.findViewById(R.id.dialogTitle);
		TextView textView2 = dialog2.findViewById(R.id.dialogText);
		TextView textView3 = dialog2.findViewById(R.id.dialogNote);

		textView1.setText(title);
		textView2.setText(message);

		float density = AppUtils.getDensity(this);
		float f = 9.0f * density;
		int r = (int)f;

		// setTextSize reads the value as sp; with density 3 this is 9 * 3 = 27.
		textView2.setTextSize(r);

		Button button = dialog2.findViewById(R.id.dialogButtonOk);
		button.setText(buttonText);
		button.setOnClickListener(view -> dismissAndOpenCloud(dialog2, view));
		dialog2.show();
		welcomeShown = true;
	}
	catch (Exception ex)
	{

	}
}

}
