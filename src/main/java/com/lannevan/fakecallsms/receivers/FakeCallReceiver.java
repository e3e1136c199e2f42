/*
 * Turns a fired fake-call broadcast into either an on-screen incoming call or a call-log entry,
 * depending on the direction stored in FakeActionData. For incoming calls it wakes the screen and
 * passes the original extras on to IncomingFakeCallActivity. For any other direction it writes the
 * call to the log with the current time, shows a toast with the result and deletes the queue row.
 */
package com.lannevan.fakecallsms.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CallLog;

import com.lannevan.boom.fakecallandsms.pro.R;
import com.lannevan.fakecallsms.activities.IncomingFakeCallActivity;
import com.lannevan.fakecallsms.data.AndroidLogInserter;
import com.lannevan.fakecallsms.data.FakeActionData;
import com.lannevan.fakecallsms.managers.QueueDBManager;
import com.lannevan.fakecallsms.utils.ToastUtils;
import com.lannevan.fakecallsms.utils.WakeLockUtil;

import java.util.Date;

public class FakeCallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		FakeActionData data = new FakeActionData(extras);
		if(data.mDirectionType==CallLog.Calls.INCOMING_TYPE){
			Intent incommingCallIntent = new Intent(context,IncomingFakeCallActivity.class);
			if (extras!=null){
				incommingCallIntent.putExtras(extras);
			}
			WakeLockUtil.wakePhoneUp(context);
			// NEW_TASK is needed because the activity is started from a receiver's context, not
			// from an activity.
			incommingCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(incommingCallIntent);
		} else {
			Date now = new Date(System.currentTimeMillis()); 
			boolean success = AndroidLogInserter.insertIntoCallLog(context, data.mContactName, data.mContactNumber, data.mCallDuration, data.mDirectionType, now);
			if(success){
				ToastUtils.makeToast(context, context.getString(R.string.setFakeCall_toastCallEnteredSuccessfully));
			}else {
				ToastUtils.makeToast(context, context.getString(R.string.setFakeCall_toastCallEnterFailed));
			}
			// Only this branch deletes the queue row; the incoming branch leaves it untouched
			// here.
			QueueDBManager.getInstance().deleteFromQueueTable(data.mRequestId);
		}
	}
}
