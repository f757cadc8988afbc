/*
 * Starts MessagingService each time this broadcast arrives, and ignores any failure to start it.
 */
package com.lanretia.ovulationcalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MessagingAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Intent serviceIntent;
		try {
			serviceIntent = new Intent(context, MessagingService.class);
			context.startService(serviceIntent);
		} catch (Exception e) {
		}
	}
}
