/*
 * Schedules fake calls and SMS messages as one-shot wake-up alarms aimed at FakeCallReceiver or
 * FakeSmsReceiver, and records each one as a row in the queue database. Every scheduled action
 * gets a request id from a counter kept in the global preferences. That id is both the
 * PendingIntent request code and the queue row key, so cancelling rebuilds an identical
 * PendingIntent from the id and removes the matching row. init must run before scheduling or
 * cancelling, because the alarm intents and the lazily fetched AlarmManager use the stored
 * context. A separate path starts the incoming-call screen at once with a randomly chosen contact.
 */
package com.lannevan.fakecallsms.managers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.lannevan.fakecallsms.activities.IncomingFakeCallActivity;
import com.lannevan.fakecallsms.data.Constants;
import com.lannevan.fakecallsms.data.FakeActionData;
import com.lannevan.fakecallsms.receivers.FakeCallReceiver;
import com.lannevan.fakecallsms.receivers.FakeSmsReceiver;

import java.util.ArrayList;
import java.util.Date;

public class FakeActionExecutor
{
	public static final String EXTRA_TYPE_ACTION_DATA = "extraTypeActionData";
	
	private QueueDBManager mDbManager;
	private AlarmManager mAlarmManager;
	private Context mContext;

	/**
	 * Keeps init from replacing the context after the first call.
	 */
	private boolean mWasInit;

	private FakeActionExecutor()
	{
		initMembers();
	}

	public static FakeActionExecutor getInstance()
	{
		return Holder.sInstance;
	}

	/**
	 * Only the first call's context is kept and later calls are ignored. Every method that builds
	 * an intent or fetches the AlarmManager uses this context, so init must run before them.
	 */
	public void init(Context context)
	{
		if (!mWasInit)
		{
			mWasInit = true;

			mContext = context;
		}
	}

	/**
	 * Turns the relative delay into an absolute wall-clock time, allocates a request id, arms the
	 * alarm and then inserts the queue row. Both steps read mTime and mRequestId from data, so
	 * those fields are set first.
	 */
	public void execute(FakeActionData data)
	{
		Class<?> broadcastRecieverClass;

		long now = new Date().getTime();
		// The delay is converted using Constants.MILI_IN_SECONDS and added to the current epoch
		// milliseconds, which gives the trigger time passed to AlarmManager.set.
		long timeOfAction = now + data.mDelayInSeconds * Constants.MILI_IN_SECONDS;

		data.mTime = timeOfAction;

		// Getting the next ID of our alarm to pass it and the required data to the
		// BroadcastReceiver (this
		// data will be used to execute the fake action)
		int requestId = SharedPrefsManager.getInstance().getPref(SharedPrefsManager.PREF_NAME_GLOBAL_PREFS, SharedPrefsManager.KEY_GLOBAL_NEXT_ALARM_REQUEST_ID, 0);

		// Example: if the stored counter is 5, this action gets request code 5 and the counter
		// becomes 6. Each pending alarm therefore gets its own code, and cancelFakeAction can find
		// it again.
		data.mRequestId = requestId;

		// Updating the the next Alarm ID
		SharedPrefsManager.getInstance().setPref(SharedPrefsManager.PREF_NAME_GLOBAL_PREFS, SharedPrefsManager.KEY_GLOBAL_NEXT_ALARM_REQUEST_ID, requestId + 1);

		// An unknown action type yields null, so no alarm is set and no row is written, yet the
		// request id has already been used up.
		broadcastRecieverClass = actionTypeToBroadcastReceiverClass(data.mActionType);

		// Scheduling the action
		if (broadcastRecieverClass != null)
		{
			setAlarm(broadcastRecieverClass, data);

			mDbManager.insertToQueueTable(data);
		}

	}

	/**
	 * Re-arms an alarm for an action that already has a queue row, reusing its stored mTime and
	 * mRequestId. It allocates no new id and inserts nothing. AlarmManager fires an alarm whose
	 * time has already passed right away.
	 */
	public void restoreFakeAction(FakeActionData data)
	{
		Class<?> broadcastRecieverClass;

		broadcastRecieverClass = actionTypeToBroadcastReceiverClass(data.mActionType);

		if (broadcastRecieverClass != null)
		{
			setAlarm(broadcastRecieverClass, data);
		}
	}

	/**
	 * Each alarm is cancelled without touching the database, and then a single delete clears the
	 * whole queue table, whatever the list held. An empty list still empties the table. The result
	 * is true only if at least one row was removed.
	 */
	public boolean cancelFakeActions(ArrayList<FakeActionData> dataArr)
	{
		boolean success;
		
		for (FakeActionData data : dataArr)
			cancelFakeAction(data, false);
		
		success = QueueDBManager.getInstance().deleteFromQueueTable();
		
		return success;
	}
	
	/**
	 * Returns true when updateQueueDB is false. Otherwise it returns whether a row with this
	 * request id was deleted.
	 */
	public boolean cancelFakeAction(FakeActionData data, boolean updateQueueDB)
	{
		Class<?> broadcastRecieverClass;
		Intent intent;
		PendingIntent pendingIntent;

		boolean deletedSuccessfully = true;

		broadcastRecieverClass = actionTypeToBroadcastReceiverClass(data.mActionType);
		
		// Getting reference to running alarm (we can do that due to the
		// identical requestCode and identical Intent settings)
		intent = new Intent(mContext, broadcastRecieverClass);

		// PendingIntent matching compares component and request code but not extras, so this bare
		// intent matches the one built in setAlarm.
		pendingIntent = PendingIntent.getBroadcast(mContext, data.mRequestId, intent, PendingIntent.FLAG_ONE_SHOT);

		setAlramManagerReferenceIfNeeded();

		// Removing the alarm
		mAlarmManager.cancel(pendingIntent);

		if (updateQueueDB)
			deletedSuccessfully = QueueDBManager.getInstance().deleteFromQueueTable(data.mRequestId);
		
		return deletedSuccessfully;
	}
	
	/**
	 * Launches the fake call screen directly, with no alarm, request id or queue row.
	 */
	public void executeRandomFakeCall(Context context)
	{
		FakeActionData data;
		Intent fakeCallIntent;
		
		data = generateRandomFakeActionData(context);
		
		fakeCallIntent = new Intent(context, IncomingFakeCallActivity.class);

		if (data != null)
			fakeCallIntent.putExtras(data.toExtrasBundle());
		
		// Required when starting an activity from a non-activity context
		fakeCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		context.startActivity(fakeCallIntent);
	}

	/**
	 * The extras carry the whole action to the receiver. The component and request code must stay
	 * identical to those used in cancelFakeAction, or cancelling will not find this alarm.
	 */
	private void setAlarm(Class<?> broadcastRecieverClass, FakeActionData data)
	{
		Intent intent;
		PendingIntent pendingIntent;
		
		intent = new Intent(mContext, broadcastRecieverClass);

		intent.putExtras(data.toExtrasBundle());

		pendingIntent = PendingIntent.getBroadcast(mContext, data.mRequestId, intent, PendingIntent.FLAG_ONE_SHOT);

		// Getting a reference to the system AlramManager
		setAlramManagerReferenceIfNeeded();

		// Register an alarm to fire at requested time
		mAlarmManager.set(AlarmManager.RTC_WAKEUP, data.mTime, pendingIntent);
	}
	
	/**
	 * Gives null for an action type other than a call or an SMS.
	 */
	private Class<?> actionTypeToBroadcastReceiverClass(int actionType)
	{
		Class<?> broadcastRecieverClass = null;
		
		switch (actionType)
		{
			case FakeActionData.ACTION_TYPE_CALL:
				broadcastRecieverClass = FakeCallReceiver.class;
				break;
	
			case FakeActionData.ACTION_TYPE_SMS:
				broadcastRecieverClass = FakeSmsReceiver.class;
				break;
		}
		return broadcastRecieverClass;
	}

	private void initMembers()
	{
		// Only the singleton reference is taken here. Its database opens later in
		// QueueDBManager.init, which must run before execute inserts a row.
		mDbManager = QueueDBManager.getInstance();

		mWasInit = false;
	}

	/**
	 * Needs mContext, so it only works after init.
	 */
	private void setAlramManagerReferenceIfNeeded()
	{
		if (mAlarmManager == null)
			mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * Picks one random contact that has a phone number and fills a call action with its name, id
	 * and first number. If the query yields no row, a fixed name and number are used instead.
	 * Either way the returned object is never null.
	 */
	private FakeActionData generateRandomFakeActionData(Context context)
	{
		Cursor cursor;
		Cursor pCur;
		FakeActionData data = new FakeActionData(FakeActionData.ACTION_TYPE_CALL, CallLog.Calls.INCOMING_TYPE);
		int rawContactId;

		data.mEnterToLog = 0;
		data.mDelayInSeconds = 1; // Should be launched almost immediately

		String[] projection = new String[]
		{ ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME };

		// Searching only contacts with phone numbers
		String selection = ContactsContract.Contacts.HAS_PHONE_NUMBER + "=?";
		String[] selectionArgs = new String[]
		{ "1" };

		// This text is appended after ORDER BY, so SQLite's RANDOM() shuffles the rows and LIMIT 1
		// keeps a single one.
		String sortOrder = "RANDOM() LIMIT 1";
		cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, projection, selection, selectionArgs, sortOrder);

		if (cursor != null && cursor.moveToNext())
		{
			// This Contacts _ID is what the phone query below matches against Phone.CONTACT_ID.
			rawContactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));

			data.mRawContactId = rawContactId;

			data.mContactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
		
			// A null projection returns every column. The id is an int concatenated into the
			// selection, so it needs no quoting.
			pCur = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + rawContactId, null, null);

			if (pCur != null)
			{
				// Only the first phone row is read. A contact with no phone rows leaves
				// mContactNumber unset.
				if (pCur.moveToNext())
				{
					// Getting the contact number
					data.mContactNumber = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				}
				
				pCur.close();
			}
			
			cursor.close();
		}
		else
		{
			// A cursor can be non-null yet empty, so it is closed on this path too.
			if (cursor != null)
				cursor.close();

			data.mRawContactId = Constants.NO_CONTACT_ID;

			data.mContactName = "The Man!";
			
			data.mContactNumber = "052777777";
		}

		return data;
	}

	// Lazy initializer holder idiom - make Singleton thread safe
	private static class Holder
	{
		private static FakeActionExecutor sInstance = new FakeActionExecutor();
	}
}
