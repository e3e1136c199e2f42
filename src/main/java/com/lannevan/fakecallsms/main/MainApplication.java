/*
 * Application subclass whose onCreate sets up the app's singleton managers once per process,
 * before any activity, receiver or service runs. Each manager keeps only the context from its
 * first init call, and later calls to those managers depend on that init having run.
 */
package com.lannevan.fakecallsms.main;

import android.app.Application;
import android.content.Context;

import com.lannevan.fakecallsms.analytics.AnalyticsManager;
import com.lannevan.fakecallsms.managers.FakeActionExecutor;
import com.lannevan.fakecallsms.managers.QueueDBManager;
import com.lannevan.fakecallsms.managers.SharedPrefsManager;
import com.lannevan.fakecallsms.managers.SoundManager;

public class MainApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();

		initManagers();
	}

	private void initManagers()
	{
		Context context = getApplicationContext();

		// Preferences and the queue database come first because FakeActionExecutor reads the
		// request-id counter from preferences and writes rows to the queue.
		SharedPrefsManager.getInstance().init(context);

		QueueDBManager.getInstance().init(context);

		FakeActionExecutor.getInstance().init(context);

		SoundManager.getInstance().init(context);

		// The analytics manager is given the Application itself rather than its application
		// context.
		AnalyticsManager.getInstance().init(this);
	}
}
