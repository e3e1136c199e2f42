/*
 * Turns each start request into a scheduled fake call. The extras are rebuilt into a
 * FakeActionData and handed to FakeActionExecutor. The service shows a toast when the delay is
 * long enough and, for widget taps, records an analytics event. It keeps no state between requests
 * and stops after each one.
 */
package com.lannevan.fakecallsms.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.lannevan.boom.fakecallandsms.pro.R;
import com.lannevan.fakecallsms.analytics.AnalyticsConsts;
import com.lannevan.fakecallsms.analytics.AnalyticsManager;
import com.lannevan.fakecallsms.data.Constants;
import com.lannevan.fakecallsms.data.FakeActionData;
import com.lannevan.fakecallsms.managers.FakeActionExecutor;
import com.lannevan.fakecallsms.utils.ToastUtils;

/**
 * Schedules the fake call carried in the intent extras (a FakeActionData bundle), from the fake
 * call screen or from a widget tap, and stops.
 */
public class MakeFakeCallService extends Service {
	public static final String EXTRA_CALLED_FROM_WIDGET = "extraCalledFromWidget";

	@Override
	public IBinder onBind(Intent intent) {
		// Binding returns no binder, so the service can only be started.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle extras = intent.getExtras();
		// Without extras nothing is scheduled, but the service still stops below.
		if (extras != null) {
			FakeActionData data = new FakeActionData(extras);
			FakeActionExecutor.getInstance().execute(data);

			// short delays get no toast, as on the fake SMS screen
			if (data.mDelayInSeconds > Constants.MIN_DELAY_FOR_TOAST) {
				ToastUtils.makeToast(this, getString(R.string.setFakeCall_toastCallScheduled));
			}

			if (extras.getBoolean(EXTRA_CALLED_FROM_WIDGET, false)) {
				AnalyticsManager.getInstance().trackEvent(AnalyticsConsts.CATEGORY_FAKE_CALL_WIDGET, AnalyticsConsts.ACTION_FAKE_CALL_WIDGET_CALL_SET);
			}
		}

		// stopSelf(startId) stops the service only if no newer start has arrived; START_NOT_STICKY
		// keeps the system from restarting it after it is killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
