/*
 * Covers the queue tab and its badge, the rate-us counter, the queue list's formatting and
 * purging, deleting one or all items, and what happens after boot and on the April Fools
 * broadcast. Items enter the queue in one of two ways. The executor inserts a row and also arms
 * its alarm, while a direct insert into the queue table imitates a row left by an earlier run,
 * with no alarm. The tests then open the tab activity, whose queue tab reads the table, or send a
 * broadcast, and compare the table count with the alarm manager's scheduled alarms.
 */
package com.lannevan.fakecallsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevan.boom.fakecallandsms.pro.R;
import com.lannevan.fakecallsms.activities.DialogActivityRateUs;
import com.lannevan.fakecallsms.activities.HomeActivity;
import com.lannevan.fakecallsms.activities.MainTabActivity;
import com.lannevan.fakecallsms.activities.QueueListActivity;
import com.lannevan.fakecallsms.data.FakeActionData;
import com.lannevan.fakecallsms.managers.FakeActionExecutor;
import com.lannevan.fakecallsms.managers.QueueDBManager;
import com.lannevan.fakecallsms.managers.SharedPrefsManager;
import com.lannevan.fakecallsms.receivers.AprilFoolsReceiver;
import com.lannevan.fakecallsms.receivers.FakeCallReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;

public class QueueTabsAndBootTest extends AppTestBase {

	private static QueueListActivity queue(MainTabActivity tabs) {
		// The queue screen is the current activity of the tab host's local activity manager.
		return (QueueListActivity) tabs.getLocalActivityManager().getCurrentActivity();
	}

	/** Schedules a fake action as the setter screens do. */
	private static FakeActionData schedule(int actionType, String name, long delayInSeconds) {
		// Throughout these tests, type 0 is handled as a call and type 1 as an SMS.
		FakeActionData data = new FakeActionData(actionType, 1);
		data.mContactName = name;
		data.mContactNumber = "0501234567";
		data.mMessageBody = "Body of " + name;
		data.mDelayInSeconds = delayInSeconds;
		// Executing both inserts the queue row and arms its alarm, so the count and the alarms
		// grow together.
		FakeActionExecutor.getInstance().execute(data);
		return data;
	}

	/** A row stored at a given time, as an earlier run of the app left it. */
	private static void stored(int requestId, long time) {
		FakeActionData data = new FakeActionData(0, 1);
		data.mRequestId = requestId;
		// No contact name is set, so the list falls back to this number, "050" followed by the id.
		data.mContactNumber = "050" + requestId;
		data.mTime = time;
		// Written to the table only, so no alarm exists for these rows.
		QueueDBManager.getInstance().insertToQueueTable(data);
	}

	private static long at(int daysFromToday, int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, daysFromToday);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		// Seconds are fixed at 30 and the list shows only minutes. For example, at(1, 9, 5) is
		// tomorrow at 09:05:30 and lists as "Tomorrow, 09:05".
		calendar.set(Calendar.SECOND, 30);
		return calendar.getTimeInMillis();
	}

	private static String row(ListView list, int position, int id) {
		TextView view = list.getAdapter().getView(position, null, list).findViewById(id);
		// A hidden view comes back as null, so tests can assert that a field is not shown.
		return (view.getVisibility() == View.VISIBLE) ? view.getText().toString() : null;
	}

	@Test
	public void tabsOpenOnTheNamedTabAndTheBadgeFollowsTheQueue() {
		MainTabActivity tabs = openTabs(QueueListActivity.class);
		// There are three tabs, with the queue at index 2.
		assertEquals(3, tabs.getTabWidget().getTabCount());
		assertEquals(2, tabs.getTabHost().getCurrentTab());
		TextView badge = tabs.getTabWidget().getChildTabViewAt(2).findViewById(R.id.tabBackground_badgeTV);
		// An empty queue hides the badge.
		assertEquals(View.GONE, badge.getVisibility());

		schedule(0, "Mom", 60);
		schedule(1, "Dad", 120);
		// Idling lets the tab activity refresh after the executor's changes.
		idle();
		assertEquals(View.VISIBLE, badge.getVisibility());
		// Two scheduled items show as "2".
		assertEquals("2", badge.getText().toString());
		assertEquals(2, ((ListView) queue(tabs).findViewById(R.id.queueActivityLV)).getAdapter().getCount());
	}

	@Test
	public void rateUsOpensOnceWhenMoreThanTenActionsWereScheduled() {
		// Presets the global request counter at 10. Opening the tabs at that value shows no
		// prompt.
		SharedPrefsManager.getInstance().setPref("globalPrefs", "keyGlobalLastAlarmRequestId", 10);
		openTabs(MainTabActivity.class);
		assertNull(shadowOf(app).getNextStartedActivity());
		schedule(0, "Mom", 60);
		openTabs(MainTabActivity.class);
		// One more scheduled action moves the counter past ten, so the next opening starts the
		// rate-us dialog.
		assertEquals(DialogActivityRateUs.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		openTabs(MainTabActivity.class);
		// The prompt opens only once.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void theQueueListsFutureItemsWithTheirDayAndPurgesPastOnes() {
		acceptTos();
		// This row is one second in the past; opening the queue deletes it, leaving 4 of the 5
		// rows.
		stored(1, System.currentTimeMillis() - 1000);
		stored(2, at(0, 23, 59));
		stored(3, at(1, 9, 5));
		stored(4, at(3, 12, 0));
		FakeActionData sms = new FakeActionData(1, 2);
		sms.mRequestId = 5;
		sms.mContactName = "Dana";
		sms.mContactNumber = "0549876543";
		sms.mMessageBody = "See you";
		sms.mTime = at(1, 10, 0);
		QueueDBManager.getInstance().insertToQueueTable(sms);

		ListView list = queue(openTabs(QueueListActivity.class)).findViewById(R.id.queueActivityLV);
		// Both the list and the table hold 4, so the past row was removed from storage too.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(4, QueueDBManager.getInstance().getQueueItemCount());
		// Rows are ordered by time, so today's 23:59 item comes first, with the "Today" prefix.
		assertEquals("Today, 23:59", row(list, 0, R.id.queueListItem_timeTV));
		assertEquals("0502", row(list, 0, R.id.queueListItem_contactNameTV));
		// The call row has no message, so its message field is hidden.
		assertNull(row(list, 0, R.id.queueListItem_messageTV));
		assertEquals("Tomorrow, 09:05", row(list, 1, R.id.queueListItem_timeTV));
		// Dana's SMS at tomorrow 10:00 sorts between tomorrow 09:05 and the day-three item.
		assertEquals("Dana", row(list, 2, R.id.queueListItem_contactNameTV));
		assertEquals("See you", row(list, 2, R.id.queueListItem_messageTV));
		// Beyond tomorrow the date is spelled out in full. The "12:00" in the pattern has no
		// pattern letters, so it passes through literally and matches the stored noon.
		String date = android.text.format.DateFormat.format("MM/dd/yyyy 12:00", new Date(at(3, 12, 0))).toString();
		assertEquals(date, row(list, 3, R.id.queueListItem_timeTV));
	}

	@Test
	public void deletingAQueuedItemCancelsItsAlarm() {
		MainTabActivity tabs = openTabs(QueueListActivity.class);
		schedule(0, "Mom", 60);
		idle();
		QueueListActivity queue = queue(tabs);
		ListView list = queue.findViewById(R.id.queueActivityLV);
		// the context menu's delete, long-pressed on the first row
		queue.onContextItemSelected(new RoboMenuItem(R.id.queueListItemContextMenu_delete) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(list, 0, 0);
			}
		});
		idle();

		// Deleting the item also cancels its alarm, leaving none.
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertEquals(0, list.getAdapter().getCount());
		// The empty list shows the empty-state text.
		assertEquals(View.VISIBLE, queue.findViewById(R.id.queueActivity_emptyTV).getVisibility());
		// With nothing queued, the options menu is not shown.
		assertFalse(queue.onCreateOptionsMenu(new RoboMenu(app)));
	}

	@Test
	public void deleteAllAsksFirstThenClearsTheQueueAndItsAlarms() {
		MainTabActivity tabs = openTabs(QueueListActivity.class);
		schedule(0, "Mom", 60);
		schedule(1, "Dad", 60);
		idle();
		QueueListActivity queue = queue(tabs);
		// With items queued, the menu is shown.
		assertTrue(queue.onCreateOptionsMenu(new RoboMenu(app)));
		queue.onOptionsItemSelected(new RoboMenuItem(R.id.queueActivityMenu_deleteAll));
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// Choosing the negative button keeps both items.
		click(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertEquals(2, QueueDBManager.getInstance().getQueueItemCount());

		queue.onOptionsItemSelected(new RoboMenuItem(R.id.queueActivityMenu_deleteAll));
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		// Confirming removes every row and cancels every alarm.
		assertEquals(0, QueueDBManager.getInstance().getQueueItemCount());
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void bootReArmsFutureItemsAndDropsPastOnes() {
		long inAnHour = System.currentTimeMillis() + 3600 * 1000L;
		// One past row and one future row are stored; boot should drop the first and re-arm the
		// second.
		stored(1, System.currentTimeMillis() - 1000);
		stored(2, inAnHour);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();

		assertEquals(1, QueueDBManager.getInstance().getQueueItemCount());
		ShadowAlarmManager.ScheduledAlarm callAlarm = null;
		int aprilFoolsAlarms = 0;
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			// Alarms are told apart by the receiver class in their saved intent.
			ComponentName target = shadowOf(alarm.operation).getSavedIntent().getComponent();
			if (target.getClassName().equals(FakeCallReceiver.class.getName())) {
				callAlarm = alarm;
			} else if (target.getClassName().equals(AprilFoolsReceiver.class.getName())) {
				aprilFoolsAlarms++;
			}
		}
		// The future row is re-armed at exactly its stored time.
		assertEquals(inAnHour, callAlarm.triggerAtTime);
		// armed only when April 1st noon is at most three weeks away
		Calendar aprilFools = Calendar.getInstance();
		aprilFools.set(aprilFools.get(Calendar.YEAR), Calendar.APRIL, 1, 12, 0, 0);
		// Uses the next April 1st at noon, moved to next year if this year's has passed.
		if (aprilFools.getTimeInMillis() < System.currentTimeMillis()) {
			aprilFools.add(Calendar.YEAR, 1);
		}
		// 21 days is 1,814,400,000 ms. In mid-March the date is under three weeks away, so one
		// alarm is expected; in May it is almost a year off, so none is.
		boolean due = aprilFools.getTimeInMillis() - System.currentTimeMillis() <= 21 * 24 * 3600 * 1000L;
		assertEquals(due ? 1 : 0, aprilFoolsAlarms);
	}

	@Test
	public void theAprilFoolsNotificationOpensHome() throws Exception {
		app.sendBroadcast(new Intent(app, AprilFoolsReceiver.class));
		idle();
		// The April Fools notification uses id 0, separate from the SMS notification's id 1.
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals(app.getString(R.string.aprilFools_notification_title), shadowOf(notification).getContentTitle().toString());
		// Sending the content intent starts Home with the April Fools flag set.
		notification.contentIntent.send();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getBooleanExtra(HomeActivity.EXTRA_IS_APRIL_FOOLS, false));
		// Building Home with that intent checks that setup handles the flag without failing.
		Robolectric.buildActivity(HomeActivity.class, opened).setup();
	}
}
