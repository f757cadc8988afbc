package com.lanretia.ovulationcalendar;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;

public abstract class AssetPaths {

	/**
	 * Returns the www asset URL. When checkExists is true, it returns the URL only if the asset opens; a
	 * missing asset throws, which is logged and gives null.
	 */
	protected static final String getAssetPath(final Context context, String htmlFile, final boolean checkExists){
		String url = null;
		try {
			url = "file:///android_asset/www/" + htmlFile;
			if (checkExists){
				// Check that the asset exists
				htmlFile = "www/" + htmlFile;
				final InputStream inputStream = context.getAssets().open(htmlFile);
				if (inputStream == null){
					url = null;
				}
				else {
					inputStream.close();
				}
			}
		}
		catch(Exception ex){
			Log.i("Lady:WebUtil", "getAssetPath ex=" + ex);
			url = null;
		}
		return url;
	}

}
