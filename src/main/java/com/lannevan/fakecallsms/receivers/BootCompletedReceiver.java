/*
 * Does two independent jobs in order on each broadcast. First it walks every queued fake action
 * from QueueDBManager, re-arming those still in the future and deleting those whose time has
 * passed. Then it arms a one-shot wake-up alarm for AprilFoolsReceiver, but only if noon on 1
 * April is at most three weeks away.
 */
package com.lannevan.fakecallsms.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.format.DateUtils;

import com.lannevan.fakecallsms.analytics.AnalyticsConsts;
import com.lannevan.fakecallsms.analytics.AnalyticsManager;
import com.lannevan.fakecallsms.data.FakeActionData;
import com.lannevan.fakecallsms.managers.FakeActionExecutor;
import com.lannevan.fakecallsms.managers.QueueDBManager;

import java.util.Date;

public class BootCompletedReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		reAddAllFakeActionAlarms(context);
		setAprilFoolsNotification(context);
	}
	
	private void reAddAllFakeActionAlarms(Context context){
		long currentTime = System.currentTimeMillis();
		Cursor allItems = QueueDBManager.getInstance(). getAllItemsInQueue();
		while(allItems.moveToNext()){
			FakeActionData actionData = new FakeActionData(allItems);
			// Strict comparison, so an action due exactly now counts as expired and is deleted
			// rather than restored.
			if(currentTime<actionData.mTime){
				FakeActionExecutor.getInstance().restoreFakeAction(actionData);
			} else {
				QueueDBManager.getInstance().deleteFromQueueTable(actionData.mRequestId);
			}
		}
		allItems.close();
	}
	
	
	private void setAprilFoolsNotification(Context context){
		Date now = new Date();
		// Deprecated Date constructor: the month is zero-based, so 3 is April, and the year is an
		// offset from 1900, which now.getYear() already supplies; the time is 12:00 local.
		Date  aprilFoolsDayAtNoon = new Date(now.getYear(),3,1,12,0);
		
		long difference = aprilFoolsDayAtNoon.getTime()-now.getTime();
		// If this year's date has passed, roll to next year. For example, run on 5 April, the
		// target becomes next 1 April, about 361 days ahead, so the check below sets no alarm.
		if(difference<0){
			aprilFoolsDayAtNoon.setYear(aprilFoolsDayAtNoon.getYear()+1);
			difference = aprilFoolsDayAtNoon.getTime()-now.getTime();
		}
		
		// Arms only within 21 days of the target, inclusive.
		if (difference <=DateUtils.WEEK_IN_MILLIS*3){
			AlarmManager alarmManager=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			
			Intent intent = new Intent(context,AprilFoolsReceiver.class);
			// FLAG_ONE_SHOT lets this PendingIntent be sent only once.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, -1, intent, PendingIntent.FLAG_ONE_SHOT);
			alarmManager.set(AlarmManager.RTC_WAKEUP, aprilFoolsDayAtNoon.getTime(), pendingIntent);
			AnalyticsManager.getInstance().trackEvent(AnalyticsConsts.CATEGORY_APRIL_FOOLS,AnalyticsConsts.ACTION_APRIL_FOOLS_ALARM_ADDED);
		}
	}
}
