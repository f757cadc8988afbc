/*
 * Shows one web page, whose address comes from the launching intent's "url" extra, in a
 * full-screen, portrait-only activity. onCreate builds a WebView inside a LinearLayout container
 * through makeView, then attaches a chrome client that drives the window's progress bar and title.
 * The inner WebViewClient swaps the WebView for a centred error TextView when loading fails, and
 * intercepts navigation so that video links go to an external app and some URL patterns are
 * dropped. The activity's pause and resume are passed on to the WebView, and the views take their
 * layout parameters, colour and text ids from the protected fields.
 */
package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChildView extends Activity
{
	/**
	 * Controls every Log call except the exception logs in onPause and onResume, which are always
	 * written.
	 */
	protected boolean debugLogging = false;
	protected Context context;

	protected int backgroundColor = Color.WHITE;			// background color for the views
	protected int layoutSize = LinearLayout.LayoutParams.MATCH_PARENT;			// width and height for layout
	/**
	 * The WebView, the container and the error view all share this one params instance; the weight
	 * of 1 makes the child fill the container.
	 */
	protected LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(layoutSize, layoutSize, 1f);

	protected WebView webView;
	protected LinearLayout container;
	protected int errorMessageId = StringIds.errorMessage;
	protected int titleId = StringIds.loadingTitle;

	/**
	 * Returns true only when the WebView and its container were both built; after any exception it
	 * returns false, and onCreate then skips setContentView.
	 */
	private boolean makeView(String url)
	{
		try
		{
			if (debugLogging) Log.i("Lanretia:ChildView","makeView url="+url);

			webView = new WebView(this);

			WebSettings webSettings = webView.getSettings();
			// JavaScript and DOM storage are switched on so pages that rely on scripts and local
			// storage work inside the view.
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDomStorageEnabled(true);

			webView.setLayoutParams(layoutParams);
			webView.clearHistory();
			webView.loadUrl(url);

			if (debugLogging) Log.i("Lanretia:ChildView","makeView webview="+webView);

			final MyWebViewClient pageClient = new MyWebViewClient();
			webView.setWebViewClient(pageClient);
			webView.requestFocus();
			webView.requestFocusFromTouch();
			webView.setVerticalScrollBarEnabled(false);
			webView.setBackgroundColor(backgroundColor);

			container = new LinearLayout(this);
			container.setLayoutParams(layoutParams);
			container.setBackgroundColor(backgroundColor);
			container.addView(webView);

			if (debugLogging) Log.i("Lanretia:ChildView","makeView container="+container);
			return true;
		}
		catch (Exception ex)
		{
			if (debugLogging) Log.d("Lanretia:ChildView","ChildView:makeView ex="+ex);
		}
		return false;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		try
		{
			if (debugLogging) Log.d("Lanretia:ChildView","onBackPressed this="+this);
		}
		catch (Exception ex)
		{
			if (debugLogging) Log.d("Lanretia:ChildView","ChildView:onBackPressed ex="+ex);
		}
	}

	/**
	 * Window.requestFeature is only accepted before content is set. Throwable is caught, so a
	 * missing method or a late call leaves the window unchanged.
	 */
	protected void setFullScreen(Activity activity)
	{
		try
		{
			if (debugLogging) Log.i("Lanretia:ChildView","fullScreen VERSION.SDK_INT="+Build.VERSION.SDK_INT);

			Window curWin = activity.getWindow();

			if (debugLogging) Log.i("Lanretia:ChildView","fullScreen win="+curWin);

			curWin.requestFeature(Window.FEATURE_NO_TITLE);
			curWin.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		catch (Throwable x)
		{
			if (debugLogging) Log.i("Lanretia:ChildView","fullScreen catch NoSuchMethodError x="+x);
		}
	}

	// opens video URLs in an external player
	protected void openVideo(String url)
	{
		try
		{
			if (debugLogging) Log.i("Lanretia:ChildView","ChildView:openVideo url="+url);
			// ACTION_VIEW passes the URL to whichever installed app handles it; if none does,
			// startActivity throws and the exception is only logged.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		}
		catch(Exception ex)
		{
			if (debugLogging) Log.i("Lanretia:ChildView","ChildView:openVideo ex="+ex);
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);

			context = this;

			// The feature requests here and below come before setContentView, because the window
			// refuses feature requests once content exists.
			setFullScreen(this);
			// no rotating
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			requestWindowFeature(Window.FEATURE_PROGRESS);
			getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

			final Bundle extras = getIntent().getExtras();
			String url=null;
			if ( extras != null)	url = extras.getString("url");

			if (debugLogging) Log.d("Lanretia:ChildView","onCreate url="+url);

			boolean gotview=makeView(url);

			if (debugLogging) Log.d("Lanretia:ChildView","onCreate gotview="+gotview);

			if (gotview) setContentView(container);

			// The title string is read once and captured by the chrome client below.
			final String title = getResources().getString(titleId);
			final ChildView childView = this;

			webView.setWebChromeClient(new WebChromeClient()
			{
				@Override
				public void onProgressChanged(WebView win, int progress)
				{
					childView.setTitle(title);
					// WebChromeClient reports 0 to 100, but the window progress bar runs from 0 to
					// 10000, so 50 becomes 5000; at 100 the title is cleared.
					childView.setProgress(progress * 100);
					if(progress == 100) childView.setTitle("");
				}
			});
		}
		catch (Exception ex)
		{
			if (debugLogging) Log.d("Lanretia:ChildView","ChildView:onCreate ex="+ex);
		}
	}

	/**
	 * Shows the error view when loading fails and decides which navigations the WebView itself may
	 * load.
	 */
	private class MyWebViewClient extends WebViewClient
	{
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			try
			{
				if (debugLogging) Log.i("Lanretia:ChildView","ChildView:MyClient:onReceivedError err="+errorCode+" des="+description+" failingUrl="+failingUrl);

				final TextView errorView = new TextView(context);

				String appEr =  getResources().getString(errorMessageId);

				if (debugLogging) Log.i("Lanretia:ChildView","ChildView:MyClient:onReceivedError no="+appEr);

				errorView.setLayoutParams(layoutParams);
				errorView.setText(appEr);
				// 22 times the display density in pixels equals 22 dp, so a screen with density
				// 2.0 gets 44 px.
				errorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22 * getResources().getDisplayMetrics().density);
				errorView.setGravity(Gravity.CENTER);
				errorView.setBackgroundColor(backgroundColor );

				// The WebView is removed rather than covered, so only the message stays visible in
				// the container.
				container.removeView(webView);
				container.addView(errorView);
			}
			catch (Exception ex)
			{
				if (debugLogging) Log.i("Lanretia:ChildView","ChildView:onReceivedError ex="+ex);
			}
		}

		/**
		 * Returning true stops the WebView from loading the URL, and false lets it load in place.
		 * Each check is a substring match anywhere in the URL, so a page whose query merely
		 * contains ".mp4" is also sent to openVideo. Only the first two patterns open anything;
		 * the rest are simply dropped.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			try
			{
				// videos open externally, some sites and schemes are blocked
				if (debugLogging) Log.i("Lanretia:ChildView","ChildView:MyClient:shouldOverride url="+url);

				if(url==null) return false;

				if(url.contains(".mp4"))
				{
					openVideo(url);
					return true;
				}

				if(url.contains("vimeo.com"))
				{
					openVideo(url);
					return true;
				}

				if(url.contains("fb:"))
				{
					if (debugLogging) Log.i("Lanretia:ChildView","ChildView:MyClient:shouldOverride detected fb:");
					return true;
				}

				if(url.contains("huawei"))
				{
					if (debugLogging) Log.i("Lanretia:ChildView","ChildView:MyClient:shouldOverride detected huawei");
					return true;
				}

				if(url.contains("amazon.com"))
				{
					if (debugLogging) Log.i("Lanretia:ChildView","ChildView:MyClient:shouldOverride detected amazon");
					return true;
				}

				if(url.contains("intent:"))
				{
					if (debugLogging) Log.i("Lanretia:ChildView","ChildView:MyClient:shouldOverride detected intent:");
					return true;
				}
			}
			catch (Exception ex)
			{
				if (debugLogging) Log.i("Lanretia:ChildView","ChildView:MyClient:shouldOverride ex="+ex);
			}
			return false;
		}
	}

	@Override
	public void onPause()
	{
		try
		{
			super.onPause();
			if (debugLogging) Log.d("Lanretia:ChildView","ChildView: onPause this="+this+" webview="+webView);
			// Lets the WebView suspend its own processing while the activity is in the background;
			// onResume undoes this.
			webView.onPause();
		}
		catch(Exception x)
		{
			Log.d("Lanretia:ChildView","ChildView:onPause ex="+x);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		try
		{
			webView.onResume();
		}
		catch(Exception x)
		{
			Log.d("Lanretia:ChildView","ChildView:onResume ex="+x);
		}
	}

}
