/*
 * Base class for Robolectric tests of the app. startProcess re-initialises the app's singletons
 * before each test. The helpers drive screens by tapping and typing, and read toasts,
 * content-resolver inserts and alarms. Helpers that idle the main looper let each action's posted
 * work finish before the test checks results. startNext consumes the recorded intent, so each
 * activity start can be followed only once.
 */
package com.lannevan.fakecallsms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lannevan.boom.fakecallandsms.pro.R;
import com.lannevan.fakecallsms.activities.HomeActivity;
import com.lannevan.fakecallsms.activities.MainTabActivity;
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
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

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
		// The database is closed while the manager still holds the previous test's copy, before
		// its flag is cleared and app.onCreate initialises it again.
		QueueDBManager.getInstance().close();
		for (Object manager : new Object[] { SharedPrefsManager.getInstance(), QueueDBManager.getInstance(),
				FakeActionExecutor.getInstance(), SoundManager.getInstance(), AnalyticsManager.getInstance() }) {
			// With the flags cleared, the next init runs in full against the new application.
			ReflectionHelpers.setField(manager, "mWasInit", false);
		}
		// Cleared so the executor keeps no alarm manager from the previous application; alarms()
		// reads the current application's.
		ReflectionHelpers.setField(FakeActionExecutor.getInstance(), "mAlarmManager", null);
		app.onCreate();
		// the device has a ringtone, 30 seconds long
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(30000, 0));
	}

	protected void acceptTos() {
		// With both set, screens skip the terms and the tutorial; without them the call screen
		// closes at once.
		SharedPrefsManager.getInstance().setPref("globalPrefs", "keyGlobalTosAccepted", true);
		SharedPrefsManager.getInstance().setPref("globalPrefs", "keyGlobalTutorialViewed", true);
	}

	protected static void idle() {
		// Runs the tasks the main looper has due now; delayed tasks wait for idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap: the click, then what it posted to the main thread. */
	protected static void click(View view) {
		view.performClick();
		idle();
	}

	protected static String latestToast() {
		// App toasts use their own layout, so the text is read from its toast_textTV.
		View toast = ShadowToast.getLatestToast().getView();
		return ((TextView) toast.findViewById(R.id.toast_textTV)).getText().toString();
	}

	/** Home, then one of its buttons: the tab of MainTabActivity it opens. */
	protected Activity openTabFromHome(int homeButtonId) {
		acceptTos();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home.findViewById(homeButtonId));
		// getNextStartedActivity consumes Home's start request; the tab shown is the current
		// activity of MainTabActivity's local activity manager.
		return startNext(MainTabActivity.class).get().getLocalActivityManager().getCurrentActivity();
	}

	/** MainTabActivity opened on the tab of this activity class. */
	protected MainTabActivity openTabs(Class<?> tab) {
		acceptTos();
		// EXTRA_TAB_NAME takes the tab's fully qualified class name.
		Intent intent = new Intent(app, MainTabActivity.class).putExtra(MainTabActivity.EXTRA_TAB_NAME, tab.getName());
		return Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
	}

	/** Picks a date in the custom date's picker. */
	protected static void pickDate(Activity activity, Calendar date) {
		click(activity.findViewById(R.id.componentCommonSettings_chooseDateButton));
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months are zero-based, as DatePickerDialog expects, so the values pass through
		// unchanged.
		dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Types into a field of the activity. */
	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** A provider's answer: one row with these columns. */
	protected static RoboCursor cursor(String[] columns, Object... row) {
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(columns));
		// The result holds a single row; its values follow the order of the column names.
		cursor.setResults(new Object[][] { row });
		return cursor;
	}

	protected List<ContentValues> inserts(Uri uri) {
		List<ContentValues> values = new ArrayList<ContentValues>();
		for (ShadowContentResolver.InsertStatement insert : shadowOf(app.getContentResolver()).getInsertStatements()) {
			// Only inserts into this exact URI are kept, in the order they were made.
			if (insert.getUri().equals(uri)) {
				values.add(insert.getContentValues());
			}
		}
		return values;
	}

	protected ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** Fires the next alarm, as the system does at its time, and lets its receiver run. */
	protected void fireNextAlarm() throws Exception {
		// getNextScheduledAlarm takes the alarm off the shadow's list, unlike
		// peekNextScheduledAlarm, so each call fires the next alarm.
		alarms().getNextScheduledAlarm().operation.send();
		idle();
	}

	/** The activity the app asked the system to start last, started and shown. */
	protected <T extends Activity> ActivityController<T> startNext(Class<T> expected) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Fails the test when the app started a different activity.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// The controller is built from the recorded intent, so the extras the app sent reach the
		// activity.
		return Robolectric.buildActivity(expected, intent).setup();
	}
}
