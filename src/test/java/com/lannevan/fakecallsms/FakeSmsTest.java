/*
 * Drives the fake-SMS setter tab through its form and checks what each choice leads to: a queued
 * alarm, a row written to the inbox or sent provider, a toast, and a notification. The helpers
 * open the tab, fill the two fields and switch the form to an outgoing message at a chosen "when"
 * position. Each test then either inspects state right after the finish button or fires the next
 * alarm first, because a scheduled message is written only when its alarm runs. Every test reads
 * the same shared state: the queue count, the provider inserts and notification id 1.
 */
package com.lannevan.fakecallsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lannevan.boom.fakecallandsms.pro.R;
import com.lannevan.fakecallsms.activities.MainTabActivity;
import com.lannevan.fakecallsms.activities.SetFakeSmsActivity;
import com.lannevan.fakecallsms.managers.QueueDBManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class FakeSmsTest extends AppTestBase {
	/**
	 * These are the two targets compared through inserts(): incoming messages land in the inbox
	 * and outgoing ones in sent.
	 */
	private static final Uri INBOX = Uri.parse("content://sms/inbox");
	private static final Uri SENT = Uri.parse("content://sms/sent");

	private SetFakeSmsActivity openSmsTab() {
		Activity smsTab = openTabFromHome(R.id.home_fakeSmsButton);
		// Tab index 1 is the SMS setter. The setter is hosted inside the tab activity, so its
		// parent carries the tab host.
		assertEquals(1, ((MainTabActivity) smsTab.getParent()).getTabHost().getCurrentTab());
		return (SetFakeSmsActivity) smsTab;
	}

	private static void fill(Activity setter, String number, String body) {
		type(setter, R.id.setFakeSms_contactNumberET, number);
		type(setter, R.id.setFakeSms_messageBodyET, body);
	}

	private static void outgoing(Activity setter, int whenPosition) {
		// The type gallery is used only after advanced mode is chosen, so the radio is clicked
		// first. The gallery must hold exactly two entries, and index 1 is the outgoing type in
		// these tests.
		click(setter.findViewById(R.id.componentModeChooser_advancedModeRadio));
		AdapterView<?> types = setter.findViewById(R.id.componentCommonSettings_typeGallery);
		assertEquals(2, types.getCount());
		types.setSelection(1);
		((AdapterView<?>) setter.findViewById(R.id.componentCommonSettings_whenGallery)).setSelection(whenPosition);
		// Selection listeners run on the main looper, so idling lets the form react before the
		// finish button is pressed.
		idle();
	}

	private Notification notification() {
		// Id 1 is where these tests expect the SMS notification; null means none was posted.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	@Test
	public void anSmsIsScheduledAndItsAlarmWritesTheInboxAndNotifies() throws Exception {
		SetFakeSmsActivity setter = openSmsTab();
		fill(setter, "0501234567", "Call me now");
		click(setter.findViewById(R.id.componentGoButton_finishButton));
		assertEquals(app.getString(R.string.setFakeSms_toastSmsScheduled), latestToast());
		assertEquals(1, QueueDBManager.getInstance().getQueueItemCount());
		// Scheduling alone writes nothing; the inbox row appears only once the alarm fires.
		assertTrue(inserts(INBOX).isEmpty());

		fireNextAlarm();
		ContentValues sms = inserts(INBOX).get(0);
		assertEquals("0501234567", sms.getAsString("address"));
		assertEquals("Call me now", sms.getAsString("body"));
		// A read value of 0 makes the fake message show as unread.
		assertEquals(0, (int) sms.getAsInteger("read"));
		Notification notification = notification();
		assertEquals("0501234567", shadowOf(notification).getContentTitle().toString());
		assertEquals("Call me now", shadowOf(notification).getContentText().toString());
		assertTrue((notification.defaults & Notification.DEFAULT_VIBRATE) != 0);
		// Firing removes the item from the queue, so the count drops from 1 back to 0.
		assertEquals(0, QueueDBManager.getInstance().getQueueItemCount());
	}

	@Test
	public void anEmptyNumberAndBodyAreEachMarkedAndNothingIsSet() {
		SetFakeSmsActivity setter = openSmsTab();
		click(setter.findViewById(R.id.componentGoButton_finishButton));
		// The two fields are checked independently, so each gets its own error instead of the
		// check stopping at the first.
		assertNotNull(((EditText) setter.findViewById(R.id.setFakeSms_contactNumberET)).getError());
		assertNotNull(((EditText) setter.findViewById(R.id.setFakeSms_messageBodyET)).getError());
		assertEquals(app.getString(R.string.setFakeSms_paramsError), latestToast());
		// No scheduled alarm proves that the invalid form queued nothing.
		assertNull(alarms().peekNextScheduledAlarm());
	}

	@Test
	public void anOutgoingSmsNowGoesToSentWithAToastAndNoNotification() throws Exception {
		SetFakeSmsActivity setter = openSmsTab();
		fill(setter, "0501234567", "On my way");
		outgoing(setter, 2);
		click(setter.findViewById(R.id.componentGoButton_finishButton));
		// Unlike the incoming case, setting this outgoing message shows no toast; its toast
		// appears only after the alarm runs.
		assertNull(ShadowToast.getLatestToast());

		fireNextAlarm();
		assertEquals("On my way", inserts(SENT).get(0).getAsString("body"));
		assertEquals(app.getString(R.string.setFakeSms_toastSmsEnteredSuccessfully), latestToast());
		// Outgoing messages post no notification, so id 1 stays empty.
		assertNull(notification());
	}

	@Test
	public void aPastDateWritesTheSentSmsStraightIntoTheLog() {
		SetFakeSmsActivity setter = openSmsTab();
		fill(setter, "0501234567", "Sent yesterday");
		outgoing(setter, 0);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// With a date in the past, the finish button writes the message at once instead of
		// queueing an alarm.
		pickDate(setter, yesterday);
		click(setter.findViewById(R.id.componentGoButton_finishButton));

		ContentValues sms = inserts(SENT).get(0);
		assertEquals("Sent yesterday", sms.getAsString("body"));
		// 23 hours is 82,800,000 ms. A stored date older than that shows the picked day was used,
		// not the moment of saving.
		assertTrue(sms.getAsLong("date") < System.currentTimeMillis() - 23 * 3600 * 1000L);
		assertEquals(app.getString(R.string.setFakeSms_toastSmsEnteredSuccessfully), latestToast());
		// Nothing was queued, so no alarm exists.
		assertNull(alarms().peekNextScheduledAlarm());
	}

	@Test
	public void aPickedContactsNameShowsUntilTheNumberIsEdited() throws Exception {
		SetFakeSmsActivity setter = openSmsTab();
		click(setter.findViewById(R.id.setFakeSms_chooseContactButton));
		Intent pick = shadowOf(app).getNextStartedActivity();
		// The contact button starts a pick, and its result is delivered by hand below.
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://com.android.contacts/data/42");
		// Data row 42 is stubbed with a name, a contact id and a number, which the activity reads
		// back from the returned URI.
		shadowOf(app.getContentResolver()).setCursor(picked, cursor(new String[] { ContactsContract.Data.DISPLAY_NAME,
				ContactsContract.Data.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER }, "Dana", 7, "0549876543"));
		shadowOf(setter).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		TextView name = setter.findViewById(R.id.setFakeSms_contactNameTV);
		assertEquals(View.VISIBLE, name.getVisibility());
		assertEquals("Dana", name.getText().toString());

		type(setter, R.id.setFakeSms_messageBodyET, "Hi");
		click(setter.findViewById(R.id.componentGoButton_finishButton));
		// No number was typed, yet the item still queues, so the picked number filled the number
		// field.
		assertEquals(1, QueueDBManager.getInstance().getQueueItemCount());
		fireNextAlarm();
		// With a picked contact, the notification title shows the name instead of the number.
		assertEquals("Dana", shadowOf(notification()).getContentTitle().toString());

		type(setter, R.id.setFakeSms_contactNumberET, "0549876544");
		// Changing the number detaches the picked contact and hides its name.
		assertEquals(View.GONE, name.getVisibility());
	}
}
