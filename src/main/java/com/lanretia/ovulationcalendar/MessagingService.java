/*
 * Checks for new chat messages in the background. onHandleIntent reads a uid and a last-seen
 * marker from the "ladychat" preferences, queries a remote service with both, and reads a count
 * from the reply. A positive count becomes a notification scheduled through AlarmScheduler, using
 * localized text when the string resources resolve. A missing uid, disabled alarm 8 or any error
 * ends the work without notifying.
 */
package com.lanretia.ovulationcalendar;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class MessagingService extends IntentService {
	/**
	 * At most this many characters of the reply are read, in a single call, so the count has to
	 * come first and fit in them.
	 */
	protected int bufferSize = 10;
	
	private void showNotification(String messageNrExisting,int messageNrNew) {
		try {
			String timeMs = String.valueOf(System.currentTimeMillis());
			String msgPlural = "new message";
			
			if (messageNrNew > 1){
				msgPlural = "new messages";
			}

			try {
				// The localized strings replace the English defaults when the resources resolve; a
				// missing one gives id 0, getString throws, and the default stays.
				msgPlural = getString(messageNrNew > 1 ? getResourceIdentifier("string", "new_messages") : getResourceIdentifier("string", "new_message"));
			} catch (Exception e){
			}

			// The alarm payload has six fields joined by "<>": 11, a title, 0, the current time in
			// ms, a chat title, and the count followed by the phrase, such as "3 new messages".
			AlarmScheduler.scheduleAlarm("11"+"<>"+"Lanretia "+msgPlural+"<>"+"0"+"<>"+timeMs+"<>"
					+"Lanretia Chat"+"<>"+messageNrExisting+" "+ msgPlural, this);
		} catch (Exception e){
		}
	}
	
	protected String getMessageStop(){
		String topMessage = null;
		
		try {
			SharedPreferences pref = getSharedPreferences("ladychat", MODE_PRIVATE);
			topMessage = pref.getString("messagestop", null);
			
			if (topMessage == null)
				topMessage = "0";
		} catch (Exception e){
		}
		return topMessage;
	}
	
	protected String getUid(){
		String uid = null;
		try {
			SharedPreferences pref = getSharedPreferences("ladychat", MODE_PRIVATE);
			uid = pref.getString("pref_uid", null);
		} catch (Exception e){
		}
		return uid;
	}
	
	protected int getResourceIdentifier(String type, String name) {
		try {
			String packageName = getPackageName();
			int id = getResources().getIdentifier(name, type,packageName);
			// 0 means there is no such resource
			if (id == 0)
				return 0;
			// getString throws if the resource cannot be resolved
			String strCompare = getString(id);
			return id;
		} catch (Exception e) {
		}
		return 0;
	}	
	
	public MessagingService() {
		super("MessagingService");
	}

	@Override
	protected void onHandleIntent(Intent arg0) {
        InputStream is = null;
        InputStreamReader isr = null;

		try {
			String token = getUid();
			
			// Without a stored uid, or with the chat notifications switched off, nothing is fetched.
			if (token == null || !NotificationScheduler.isAlarmEnabled(8, this))
				return;
			// A marker that was never stored is sent as "0".
			String top = getMessageStop();
			String serviceUrl = "https://chat.example/ladychat/messageservice.php?token="+token+"&top="+top; 
					
			java.net.URL url = new java.net.URL(serviceUrl);
            is = url.openConnection().getInputStream();
            isr = new InputStreamReader(is);

            char[] inputBuffer = new char[bufferSize];
            // One read can return fewer characters than the reply holds, or -1 at the end of the
            // stream; -1 makes the String constructor throw, so no notification is shown.
            int readCount = isr.read(inputBuffer, 0, bufferSize);
            
            String outputBuffer = new String(inputBuffer, 0, readCount);
            
            // Non-numeric text throws NumberFormatException, which ends the work; a reply of "3"
            // gives 3 and one notification.
            int existingNr = Integer.parseInt(outputBuffer);

            if (existingNr > 0) {
            	showNotification(outputBuffer,existingNr);
            }
		} catch (Exception e){
		} finally {
			if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
		}
	}
}
