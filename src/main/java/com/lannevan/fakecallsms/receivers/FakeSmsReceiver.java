/*
 * Handles a fired fake-SMS broadcast. It wakes the screen and writes the message to the SMS store
 * as incoming or outgoing. It then posts a status bar notification for incoming messages, or a
 * success or failure toast for outgoing ones, and finally deletes the queued entry named by
 * mRequestId. The broadcast's context is kept in mContext for showNotificationInBar, so it must be
 * set before that method runs.
 */
package com.lannevan.fakecallsms.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.TextUtils;

import com.lannevan.boom.fakecallandsms.pro.R;
import com.lannevan.fakecallsms.data.AndroidLogInserter;
import com.lannevan.fakecallsms.data.FakeActionData;
import com.lannevan.fakecallsms.managers.QueueDBManager;
import com.lannevan.fakecallsms.managers.SharedPrefsManager;
import com.lannevan.fakecallsms.utils.ToastUtils;
import com.lannevan.fakecallsms.utils.WakeLockUtil;

public class FakeSmsReceiver extends BroadcastReceiver {

	/**
	 * A fixed id means a newer fake SMS notification replaces an older one that is still showing.
	 */
	private static final int INCOMING_SMS_NOTIFICATION_ID = 1;
	
	private Context mContext;
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		Bundle extras = intent.getExtras();
		// Without extras there is nothing to rebuild the action from, so the queue row is left as
		// it is.
		if (extras == null){
			return;
		}
		
		FakeActionData data = new FakeActionData(extras);
		WakeLockUtil.wakePhoneUp(mContext);
		
		// we're mixing outgoing and incomming...
		boolean isIncomming = data.mDirectionType==CallLog.Calls.INCOMING_TYPE;
		boolean success = AndroidLogInserter.insertIntoSmsLog(mContext, data.mContactNumber, data.mMessageBody, isIncomming,null);
		// The vibrate preference counts as on when it was never set.
		boolean doVibrate = SharedPrefsManager.getInstance().getPref(SharedPrefsManager.PREF_NAME_DEFAULT_PREFS,mContext.getString(R.string.appPrefs_general_vibrate),true);
		if (isIncomming){
			// Vibration is requested only when the insert succeeded and the preference is on;
			// sound is added either way.
			showNotificationInBar(data,success&&doVibrate);
		}
		if(!isIncomming){
			if(success){
				ToastUtils.makeToast(context, context.getString(R.string.setFakeSms_toastSmsEnteredSuccessfully));
			} else {
				ToastUtils.makeToast(context, context.getString(R.string.setFakeSms_toastSmsEnterFailed));
			}
		}
		QueueDBManager.getInstance().deleteFromQueueTable(data.mRequestId);
	}
	
	private void showNotificationInBar(FakeActionData data,boolean doVibrate){
		int icon = R.drawable.notification_bar_icon_sms;
		
		String contactToDisplay;
		// Falls back to the number when no name is stored. If that is null too, String.valueOf
		// puts the text "null" into the ticker.
		if(TextUtils.isEmpty(data.mContactName)){
			contactToDisplay = data.mContactNumber;
		} else {
			contactToDisplay = data.mContactName;
		}
		
		CharSequence tickerText = new StringBuilder(String.valueOf(contactToDisplay)).append(": ").append(data.mMessageBody).toString();
		long when = System.currentTimeMillis();
		
		CharSequence contentTitle = contactToDisplay;
		CharSequence contentText =  data.mMessageBody;
		
		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// ACTION_MAIN with the mms-sms directory type asks for whichever messaging app handles
		// that type.
		notificationIntent.setType("vnd.android-dir/mms-sms");

		// Request code 0 with flags 0 reuses one PendingIntent for every notification; its Intent
		// carries no extras, so nothing goes stale.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
		
		Notification notification = new Notification(icon, tickerText, when);
		notification.setLatestEventInfo(mContext,contentTitle, contentText, contentIntent);
		notification.flags|=Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		if (doVibrate){
			notification.defaults|= Notification.DEFAULT_VIBRATE;
		}

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(ns);

		mNotificationManager.notify(INCOMING_SMS_NOTIFICATION_ID, notification);
	}
}
