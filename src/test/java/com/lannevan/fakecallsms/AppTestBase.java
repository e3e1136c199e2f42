package com.lannevan.fakecallsms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lannevan.fakecallsms.analytics.AnalyticsManager;
import com.lannevan.fakecallsms.main.MainApplication;
import com.lannevan.fakecallsms.managers.FakeActionExecutor;
import com.lannevan.fakecallsms.managers.QueueDBManager;
import com.lannevan.fakecallsms.managers.SharedPrefsManager;
import com.lannevan.fakecallsms.managers.SoundManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test runs in the application the manifest names. Its managers are process-wide singletons
 * that init once; Robolectric keeps static state between tests but gives each test a new
 * application, so they are started again here as a new process would start them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected MainApplication app;

	@Before
	public void startProcess() {
		app = (MainApplication) RuntimeEnvironment.getApplication();
		for (Object manager : new Object[] { SharedPrefsManager.getInstance(), QueueDBManager.getInstance(),
				FakeActionExecutor.getInstance(), SoundManager.getInstance(), AnalyticsManager.getInstance() }) {
			ReflectionHelpers.setField(manager, "mWasInit", false);
		}
		ReflectionHelpers.setField(FakeActionExecutor.getInstance(), "mAlarmManager", null);
		app.onCreate();
		// the device has a ringtone
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
	}

	protected void acceptTos() {
		SharedPrefsManager.getInstance().setPref("globalPrefs", "keyGlobalTosAccepted", true);
		SharedPrefsManager.getInstance().setPref("globalPrefs", "keyGlobalTutorialViewed", true);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap: the click, then what it posted to the main thread. */
	protected static void click(View view) {
		view.performClick();
		idle();
	}

	protected ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** Fires the next alarm, as the system does at its time, and lets its receiver run. */
	protected void fireNextAlarm() throws Exception {
		alarms().getNextScheduledAlarm().operation.send();
		idle();
	}

	/** The activity the app asked the system to start last, started and shown. */
	protected <T extends Activity> ActivityController<T> startNext(Class<T> expected) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup();
	}
}
