/*
 * Shows a screen with a header and two texts read from string resources. onCreate sets the layout,
 * reads the language extra and fills the three TextViews. tapPlay opens a fixed web link in
 * whichever app handles ACTION_VIEW, and tapBack goes through onBackPressed. Setup failures are
 * swallowed, which can leave the screen only partly filled.
 */
package com.lanretia.ovulationcalendar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Ladyquiz extends AppCompatActivity {
	
	protected String language = "en";
	
	/**
	 * language changes only when extras are present: a missing "lang" extra falls back to the
	 * app's language code, and no extras at all keeps "en". The return value is always false.
	 */
	protected boolean loadLanguage(){
		boolean result = false;
		try {
			Intent extrasIntent = getIntent();
			Bundle intentBundle = extrasIntent.getExtras();
			
			if (intentBundle != null){
				String lang = intentBundle.getString("lang");
				
				if (lang == null)
					lang = AppUtils.getLanguageCode();
				
				language = lang;
			}
		} catch (Exception e){
		}
		return result;
	}
	
	@Override
	public void onBackPressed(){
		try {
			super.onBackPressed();
		} catch (Exception e) {
			
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			
			AppUtils.setFullscreen(this);
			
			int layoutId = AppUtils.getResourceId(this, "layout", "coord_ladyquiz");
			// The layout has to be set before the findViewById calls below; otherwise they return
			// null and setText throws into the catch.
			setContentView(layoutId);
			
			loadLanguage();
			
			String quizquestion = getResources().getString(StringIds.quizLearnText);
			// Only the quiz text is uppercased; the header and trivia texts are shown as stored.
			quizquestion = AppUtils.toUpper(quizquestion);
			String triviagame = getResources().getString(StringIds.triviaGameText);
			String headertext = getResources().getString(StringIds.quizHeaderText);
			
			int headerid = AppUtils.getResourceId(this, "id", "headertext");
			int quizid = AppUtils.getResourceId(this, "id", "quizlearn");
			int triviaid = AppUtils.getResourceId(this, "id", "triviagame");
			
			TextView headerview = findViewById(headerid);
			TextView quizview = findViewById(quizid);
			TextView triviaview = findViewById(triviaid);
			
			headerview.setText(headertext);
			quizview.setText(quizquestion);
			triviaview.setText(triviagame);
			
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * If no app can handle the link, startActivity throws and the tap does nothing.
	 */
	public void tapPlay(View aView){
		try {
			String link = "https://play.google.com/store/apps/details?id=com.lanretia.ladyquiz";
			Uri uri = Uri.parse(link);
			Intent intent = new Intent( Intent.ACTION_VIEW, uri);
	        startActivity(intent); 	
		} catch (Exception e) {
			
		}
	}
	
	public void tapBack(View aView) {
		try {	
			onBackPressed();
		} catch (Exception e){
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
}
