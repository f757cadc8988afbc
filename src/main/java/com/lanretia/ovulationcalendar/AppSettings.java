/*
 * Holds app-wide static settings: the chosen theme index and its color, a table of language codes
 * and a preference flag, all read and written through AppUtils preferences. loadTheme has to run
 * before getThemeColor or getThemeIndex reflect a stored choice, because until then themeIndex
 * keeps its initial value of 1. Each method catches its own exceptions and falls back to a
 * default, so a failing preference store gives theme 1, the default color, language index 0 and
 * false for the sqlite flag.
 */
package com.lanretia.ovulationcalendar;

import android.os.Debug;

public abstract class AppSettings {

	protected static String version = "1.0";

	// Theme colors
	protected static int themeIndex = 1;

	/**
	 * The local part allows letters, digits, dot, underscore and hyphen, and the part after the
	 * last dots allows only lowercase letters.
	 */
	protected static String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.+[a-z]+";

	/**
	 * The array position is the index that getLanguageIndex returns, so reordering or inserting
	 * codes changes the index of every code after that point.
	 */
	protected static final String[] languageCodes = {
		"en","es", "de", "fr", "ru", "pt",
			"zh", "ja", "it", "ko", "nl","sv",
			"nb","da","pl","ar","id","ro","tr",
			"th","tl","vi","fa","el","sr",
			"hr","hu","ms","cs","sk","bg",
			"fi","sw","hi","bs","uk"
	};
	
	protected static void markUsingSqlite(){
		try {
			AppUtils.putPreference("usingsqlite", "1");
		} catch (Exception e){
			
		}
	}
	
	protected static int getThemeIndex() {
		// Callers get the stored index plus 2, so the default theme 1 comes back as 3.
		return themeIndex + 2;
	}

	protected static String getThemeColor(){
		String themeColor = "#ea1d4c";
		try {
			// Indexes 2 through 8 each pick their own color; 1 and every other value keep the
			// default set above.
			switch (themeIndex){
			case 2:
				themeColor = "#f15e43";
				break;
			case 3:
				themeColor = "#38a3b3";
				break;
			case 4:
				themeColor =  "#f77273";
				break;
			case 5:
				themeColor =  "#bf44d2";
				break;
			case 6:
				themeColor = "#2e83da";
				break;
			case 7:
				themeColor =  "#98291b";
				break;
			case 8:
				themeColor =  "#11a39f";
				break;
			default:
				break;
			}

		} catch (Exception e){
		}
		return themeColor;
	}
	
	protected static boolean isUsingSqlite(){
		boolean using = false;
		
		try {
			// Any non-blank stored value counts as set, which matches the "1" that markUsingSqlite
			// writes.
			String usingString = AppUtils.getPreference("usingsqlite");
			
			using = !AppUtils.isBlank(usingString);
		} catch (Exception e){
			
		}
		return using;
	}

	protected static int getThemeColorValue(){
		return AppUtils.parseColorSafe(getThemeColor());
	}


	protected static long getNativeHeapFree(){
		long hfree = 0L;
		try {
			Debug.getNativeHeapAllocatedSize(); 
			hfree = Debug.getNativeHeapFreeSize(); 
		} catch (Exception e){
		}
		return hfree;
	}

	protected static void loadTheme() {
		// Read theme index
		try {
			String storedTheme = AppUtils.getPreference("curr_theme");

			if (!AppUtils.isBlank(storedTheme)){
				// A non-numeric value throws here, and the catch then skips the write-back and
				// leaves themeIndex unchanged.
				themeIndex = Integer.parseInt(storedTheme);

				if (themeIndex < 1)
					themeIndex = 1;

				if (themeIndex > 8)
					themeIndex = 1;

				// Themes above 3 need a paid user: a stored "5" without a purchase falls back to
				// 1, and the corrected value is written back below.
				if (themeIndex > 3){
					if (!ShopManager.isPaidUser()){
						themeIndex = 1;
					}
				}
			} else {
				themeIndex = 1;
			}
			AppUtils.putPreference("curr_theme", String.valueOf(themeIndex));
		} catch (Exception e){
		}
	}

	protected static int getLanguageIndex(String code){
		int index = 0;
		try {
			// "fil" and "tl" find the same entry. An unknown code gives 0, the position of "en",
			// and so does null, because the NullPointerException from equals is caught.
			if ("fil".equals(code)){
				code = "tl";
			}
			for (int i = 0; i < languageCodes.length; i++){
				if (code.equals(languageCodes[i])){
					index = i;
					break;
				}
			}
		} catch (Exception e){
		}
		return index;
	}

}
