/*
 * Builds and posts a sound-alerting status bar notification from string resources each time its
 * broadcast arrives, then records an analytics event. What happens after the tap is left to
 * HomeActivity, which reads the extra placed on the launch Intent.
 */
package com.lannevan.fakecallsms.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lannevan.boom.fakecallandsms.pro.R;
import com.lannevan.fakecallsms.activities.HomeActivity;
import com.lannevan.fakecallsms.analytics.AnalyticsConsts;
import com.lannevan.fakecallsms.analytics.AnalyticsManager;

/**
 * Posts a single notification when the alarm armed in BootCompletedReceiver fires. Tapping it
 * opens HomeActivity with EXTRA_IS_APRIL_FOOLS set to true.
 */
public class AprilFoolsReceiver extends BroadcastReceiver{

	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		int icon = R.drawable.notification_bar_icon_app;
		CharSequence tickerText = context.getString(R.string.aprilFools_ticker);

		// Uses the legacy Notification constructor and setLatestEventInfo; the timestamp is the
		// moment the broadcast is handled.
		Notification notification = new Notification(icon,tickerText, System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_SOUND;
		// FLAG_AUTO_CANCEL removes the notification once tapped, and FLAG_ONLY_ALERT_ONCE stops
		// the sound replaying if id 0 is notified again while still showing.
		notification.flags = Notification.FLAG_AUTO_CANCEL|Notification.FLAG_ONLY_ALERT_ONCE;

		Context appContext = context.getApplicationContext();
		Intent notificationIntent = new Intent(context,HomeActivity.class);
		notificationIntent.putExtra(HomeActivity.EXTRA_IS_APRIL_FOOLS,true);
		
		// With flags 0, a later call with an equal Intent and request code returns the existing
		// PendingIntent instead of building a new one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, -1, notificationIntent, 0);
		CharSequence contentTitle = context.getString(R.string.aprilFools_notification_title);
		CharSequence contentText =  context.getString(R.string.aprilFools_notification_content);

		notification.setLatestEventInfo(appContext, contentTitle, contentText, contentIntent);
		// Id 0 differs from the id FakeSmsReceiver uses, so the two notifications never replace
		// each other.
		notificationManager.notify(0 , notification);
		AnalyticsManager.getInstance().trackEvent(AnalyticsConsts.CATEGORY_APRIL_FOOLS,AnalyticsConsts.ACTION_APRIL_FOOLS_NOTIFICATION_RECEIVED);
	}
}
