/*
 * Writes entries into the device's call log and SMS provider through the ContentResolver, and
 * reports success as true only when the provider returns a Uri for the new row. The two static
 * methods are independent of each other; each builds a ContentValues row and makes a single
 * insert, so the caller only supplies a Context and checks the boolean.
 */
package com.lannevan.fakecallsms.data;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CallLog;
import android.text.TextUtils;

import java.util.Date;

public class AndroidLogInserter {

	/**
	 * Inserts nothing and returns false when the number is empty or the duration is negative; an
	 * empty name falls back to the number itself.
	 */
	public static boolean insertIntoCallLog(Context context, String callerName, String callerNumber, int callDurationSeconds, int callType, Date time) {

		ContentValues cv = new ContentValues();
		
		if (!TextUtils.isEmpty(callerNumber) && callDurationSeconds >= 0) {

			String callerNameToUse = TextUtils.isEmpty(callerName) ? callerNumber : callerName;
			
			int numSecondsToUse = callDurationSeconds; 
			// A missed call is stored with no duration whatever was passed, so 45 seconds with
			// MISSED_TYPE is written as 0.
			if (callType == CallLog.Calls.MISSED_TYPE) {
				numSecondsToUse = 0;
			}
			
			cv.put(CallLog.Calls.CACHED_NAME, callerNameToUse);
			cv.put(CallLog.Calls.NUMBER, callerNumber);
			cv.put(CallLog.Calls.DURATION, numSecondsToUse);
			cv.put(CallLog.Calls.TYPE, callType);
			// A null time stamps the entry with the current clock.
			cv.put(CallLog.Calls.DATE, (time == null) ? System.currentTimeMillis() : time.getTime());
	
			Uri newUri = context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, cv);
			
			if (newUri != null) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The inbox flag picks the provider path, inbox or sent.
	 */
	public static boolean insertIntoSmsLog(Context context, String messageFromNumber, String messageBody, boolean inbox, Date dateToUse) {
		
		Uri uriToInsertTo = inbox ?
				Uri.parse("content://sms/inbox") :
				Uri.parse("content://sms/sent");
		ContentValues cv = new ContentValues();
		cv.put("address", messageFromNumber);
		cv.put("body", messageBody);
		int readTemp = 0;
		long now = new Date().getTime();
		long dateTime = now;
		// An inbox message dated earlier than now is marked read (1); a null, present or future
		// date leaves it at 0, and sent rows get no read column at all.
		if (dateToUse != null) {
			dateTime = dateToUse.getTime();
			if (dateTime < now) {
				readTemp = 1;
			}
		}
		cv.put("date", dateTime);
		if (inbox) {
			cv.put("read", readTemp);
		}

		Uri newUri = context.getContentResolver().insert(uriToInsertTo, cv);
		if (newUri != null) {
			return true;
		}
		return false;
	}
}
