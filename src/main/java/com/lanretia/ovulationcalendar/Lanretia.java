/*
 * Runs as the launch screen. It sets up the shared context, checks a stored passcode, loads a
 * local index.html into a WebView with a JavaScript bridge, and sends onboarded users to the
 * calendar and everyone else to onboarding. onCreate registers the receivers and reads the intent
 * extras before initWeb, so the bridge gets the current message prefix and the receivers are
 * already listening when the page starts to load. Billing broadcasts are passed on to ShopManager,
 * and onResume notifies the page through the bridge while webReady is set. webBridge and webReady
 * are static and shared by all instances: finish clears webReady, and onDestroy clears webBridge.
 */
package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class Lanretia extends AppCompatActivity {
	protected ActivityHolder sdk;
	protected static WebChannel webBridge;
	/**
	 * initWeb sets this only when a bridge was built, and onResume uses the bridge only while it
	 * is true.
	 */
	protected static boolean webReady = false;
	
	protected long startTime;
	/** Set for a returning user until the page's first data_ready has opened the calendar. */
	protected boolean awaitingCalendar;
	/**
	 * Makes initWeb set up the page and bridge at most once per instance.
	 */
	protected boolean webInitialized;
	protected RelativeLayout rootLayout;
	protected int counter;
	protected WebView webView;	
	protected String language = "en";
	/**
	 * The prefix handed to the bridge: "chat-" or "bbt-" from a notification id, or "pin-"
	 * followed by the pin from the launch URI.
	 */
	protected String messagePrefix = "";
	protected String extraData = "";
	private Handler scheduleHandler;

	protected void openCalendar() {
		startActivity(new Intent(this, CalendarActivity.class));
	}

	protected void openOnboard() {
		startActivity(new Intent(this, OnboardActivity.class));
	}

	protected void scheduleNotifications() {
		try {
			final Activity activity = this;

			Runnable schedulerRunnable = new Runnable() {
				@Override
				public void run() {
					NotificationScheduler.scheduleAll(activity);
				}
			};

			scheduleHandler = new Handler(Looper.getMainLooper());
			// Notification scheduling runs 3 seconds later on the main looper. The back-press
			// callback and onDestroy cancel it if it is still pending.
			scheduleHandler.postDelayed(schedulerRunnable, 3000);
		} catch (Exception e){
			Log.d("Ladi:Devteam: MainAct", " goScheduler ex=" + e);
		}
	}

	/**
	 * Only a missing (null) preference counts as having no passcode.
	 */
	protected boolean hasPasscode(){
		boolean hasPass = false;
		try {
			String passcodePref = AppUtils.getPreference(this, "passcode");
			
			if (passcodePref != null){
				hasPass = true;
			}
			
		} catch (Exception e){
			
		}
		return hasPass;
	}
	
	protected void setupWebView() {
		try {
			webView = findViewById(AppUtils.getResourceId(this, "id", "webcontainer"));
			webView.requestFocusFromTouch();

			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setDomStorageEnabled(true);
			// Cross-origin access from file URLs stays off, while JavaScript, DOM storage and
			// database storage are on for the loaded page.
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
			webView.getSettings().setDatabaseEnabled(true);
		} catch (Exception e){
		}
	}

	protected void initWeb() {
		try{
			if (webInitialized)
				return;
			webInitialized = true;

			setupWebView();
			loadIndexPage();
			// webReady becomes true only if loadIndexPage built a bridge, which requires the asset
			// path to be found.
			if (webBridge != null){
				webReady = true;
			}
		} catch (Exception e){
			Log.d("Ladi:Devteam: MainAct", "initWeb ex=" + e);
		}
	}

	protected void readIntentExtras() {
		try{
			messagePrefix = "";
			Intent extrasIntent = this.getIntent();
			String idString = extrasIntent.getStringExtra("NOTIFICATION_ID");
			if (idString != null){
				// Ids 11 and 6 choose the prefix. A non-numeric id throws, and the catch leaves
				// the prefix empty and skips the URI check as well.
				if (Integer.parseInt(idString) == 11){
					messagePrefix = "chat-";
				} else if (Integer.parseInt(idString) == 6){
					messagePrefix = "bbt-";
				}
			}
			Uri urlData = extrasIntent.getData();
			if (urlData != null) {
				String scheme = urlData.getScheme();
				String host = urlData.getHost();
				String query = urlData.getQuery();
				String email = urlData.getQueryParameter("email");
				String pin = urlData.getQueryParameter("pin");
				// A pin query parameter replaces any notification prefix; for example, pin=1234
				// gives "pin-1234".
				if (pin != null){
					messagePrefix = "pin-" + pin;
				}
			}
		} catch (Exception e){
		}
	}

	protected void loadIndexPage() {
		try {
			String urlString = AssetPaths.getAssetPath(this,"index.html", true);
			if (urlString != null){
				// The bridge is built after readIntentExtras, so it gets the current prefix. Page
				// scripts reach it as "ajb", registered before the page loads.
				webBridge = new WebChannel(this,webView,messagePrefix,extraData);
				webView.addJavascriptInterface(webBridge, "ajb");
				webView.loadUrl(urlString);
			}
		} catch (Exception e){
		}
	}

	/**
	 * Each receiver registered here has a matching call in unregisterReceivers, which onDestroy
	 * runs, so a new filter must be added in both places.
	 */
	protected void registerReceivers() {
		try {
			LocalBroadcastManager.getInstance(this).registerReceiver(dataReadyReceiver, new IntentFilter("data_ready"));
			LocalBroadcastManager.getInstance(this).registerReceiver(billingInitReceiver, new IntentFilter("ViposBillingInit"));
			LocalBroadcastManager.getInstance(this).registerReceiver(billingReceiver, new IntentFilter("ViposBilling"));
			LocalBroadcastManager.getInstance(this).registerReceiver(billingCancelReceiver, new IntentFilter("ViposBillingCancel"));
			LocalBroadcastManager.getInstance(this).registerReceiver(billingFailReceiver, new IntentFilter("ViposBillingFail"));
		} catch (Exception e){
		}
	}

	/**
	 * Returns false only when the intent's passcode equals the stored one. Otherwise it opens the
	 * passcode screen, finishes this activity and returns true, so onCreate stops. An exception
	 * also returns true, without opening that screen.
	 */
	protected boolean checkPasscode() {
		try {
			Intent extrasIntent = this.getIntent();
			String passcode = extrasIntent.getStringExtra("passcode");
			String registeredCode = AppUtils.getPreference(this, "passcode");
			
			if (registeredCode.equals(passcode))
				return false;
			
			Intent passIntent = new Intent(this,PassCodeActivity.class);
			startActivity(passIntent);
			finish();
		} catch (Exception e){
		}
		return true;
	}

	protected void unregisterReceivers() {
		try {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(dataReadyReceiver);
			LocalBroadcastManager.getInstance(this).unregisterReceiver(billingInitReceiver);
			LocalBroadcastManager.getInstance(this).unregisterReceiver(billingReceiver);
			LocalBroadcastManager.getInstance(this).unregisterReceiver(billingCancelReceiver);
			LocalBroadcastManager.getInstance(this).unregisterReceiver(billingFailReceiver);
		} catch (Exception e){
		}
	}

	private final BroadcastReceiver dataReadyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			try {
				boolean onboarded = ShopManager.isOnboarded();
				long currentTime = System.currentTimeMillis();
				// For example, a broadcast 5000 ms after startTime opens the calendar, while one
				// at 9000 ms does so only if awaitingCalendar is still set.
				long elapsed = currentTime - startTime;
				
				// Navigation happens only when isOnboarded is true and the broadcast
				// arrives within 7 seconds of startTime, or is the first one of a returning
				// user's start, however slow the page was. Later data leaves the current screen
				// as it is.
				if (!onboarded)
					return;
				
				if (elapsed < 7000 || awaitingCalendar){
					awaitingCalendar = false;
					openCalendar();
				}
			} catch (Exception e){
				
			}
		}
	};
	
	private final BroadcastReceiver billingInitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			try {
				// The "mode" extra is passed as the version and "data" as the prices.
				String version = arg1.getStringExtra("mode");
				String prices = arg1.getStringExtra("data");
				
				ShopManager.applyProductPrices(version,prices);
				
			} catch (Exception e){
				
			}
		}
	};
	
	private final BroadcastReceiver billingReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			try {
				String purchaseId = arg1.getStringExtra("product_id");
				ShopManager.parsePurchaseResponse(purchaseId);
			} catch (Exception e){
				
			}
		}
	};

	private final BroadcastReceiver billingFailReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			try {
				int returnCode = arg1.getIntExtra("product_id",0);
				
				String msg = "";
				// Every failure passes an empty message to ShopManager, whatever the code.
				ShopManager.broadcastErrorMessage(msg);
			} catch (Exception e){
				
			}
		}
	};

	private final BroadcastReceiver billingCancelReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			try {
				ShopManager.broadcastGenericError();
			} catch (Exception e){
				
			}
		}
	};

	@Override
	public void finish(){
		try {
			// Clearing the static flag keeps onResume from calling into the bridge once an
			// instance has finished.
			webReady = false;
		} catch (Exception e){
		}
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// When the holder exists, its context and activity are set and preferences are
			// initialized before any code below reads a preference.
			sdk = ActivityHolder.getInstance();
	
			if (sdk != null){
				sdk.setContext(getApplicationContext());
				sdk.setActivity(this);
				AppUtils.initPrefs(sdk.getContext());
			}

			AppUtils.setFullscreen(this);

			if (hasPasscode()){
				// When the passcode screen takes over, onCreate returns before setting the content
				// view or registering receivers.
				if (checkPasscode())
					return;
			}
			
			setContentView(LayoutIds.mainScreen);

			registerReceivers();
			readIntentExtras();
			initWeb();
			
			// The data_ready timing window counts from this point, after the page load has
			// started, not from the start of onCreate.
			startTime = System.currentTimeMillis();
			boolean onboarded = ShopManager.isOnboarded();
		
			if (!onboarded){
				// New users get the sqlite flag and then onboarding; returning users instead get
				// the calendar flag, a start ping and delayed notification scheduling.
				AppSettings.markUsingSqlite();
				openOnboard();
			} else {
				awaitingCalendar = true;
				ShopManager.sendAppStartPing();
				scheduleNotifications();
			}

			// Every onCreate that gets this far opens the database, and onDestroy closes it.
			DayDataStore.openDatabase();
			DayDataStore.setActivity(this);

			// This callback cancels pending scheduling, then hands the back press on, so it
			// closes the activity.
			getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
				@Override
				public void handleOnBackPressed() {
					if (scheduleHandler != null) {
						scheduleHandler.removeCallbacksAndMessages(null);
					}
					// Disabling the callback first lets the dispatcher pass the press to the next
					// handler instead of calling this callback again.
					setEnabled(false);
					getOnBackPressedDispatcher().onBackPressed();
				}
			});
		} catch (Exception e){
			Log.d("Ladi:Devteam: MainAct", "onCreate ex="+e);
		}
	}


	@Override
	public void onDestroy() {
		try {
			// Teardown runs database, pending scheduling, session time, billing and receivers,
			// then drops the WebView and bridge references.
			DayDataStore.closeDatabase();
			if (scheduleHandler != null) {
				scheduleHandler.removeCallbacksAndMessages(null);
			}
			
			ShopManager.flushSessionTime();
			
			BillingManager.disposeBilling();	
			unregisterReceivers();
			
			webView = null;
			// Clearing the static bridge drops its hold on this activity's WebView.
			webBridge = null;
		} catch (Exception e){
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Each resume after setup sends WebChannel.resumeAction to the page with an empty
			// argument.
			if (webReady){
				webBridge.evaluateJs(WebChannel.resumeAction, "");
			}
		} catch (Exception e){
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
