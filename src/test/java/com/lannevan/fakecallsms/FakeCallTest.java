/*
 * Drives the fake call feature end to end: the call setter tab, the scheduling service and its
 * alarm, the incoming call screen with its slider, ringtone and call-log writes, the contact and
 * gallery pickers, shake-to-call on Home and the home-screen widget. Setter tests type and tap,
 * then run MakeFakeCallService by hand with runMakeFakeCallService, because the shadow only
 * records the start. Call-screen tests start IncomingFakeCallActivity directly through ring(),
 * using data built by caller(). Timing is checked by idling the main looper for set durations.
 */
package com.lannevan.fakecallsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevan.boom.fakecallandsms.pro.R;
import com.lannevan.fakecallsms.activities.DialogActivityImageGallery;
import com.lannevan.fakecallsms.activities.HomeActivity;
import com.lannevan.fakecallsms.activities.IncomingFakeCallActivity;
import com.lannevan.fakecallsms.activities.SetFakeCallActivity;
import com.lannevan.fakecallsms.data.FakeActionData;
import com.lannevan.fakecallsms.managers.QueueDBManager;
import com.lannevan.fakecallsms.services.MakeFakeCallService;
import com.lannevan.fakecallsms.widget.FakeCallWidgetConfigActivity;
import com.lannevan.fakecallsms.widget.FakeCallWidgetProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FakeCallTest extends AppTestBase {

	private SetFakeCallActivity openCallTab() {
		return (SetFakeCallActivity) openTabFromHome(R.id.home_fakeCallButton);
	}

	/** Runs the service the app started last, as the system would. */
	private FakeActionData runMakeFakeCallService() {
		// Consumes the recorded start, so a second call reads the next one.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(MakeFakeCallService.class.getName(), service.getComponent().getClassName());
		// Runs onStartCommand, which schedules the call through FakeActionExecutor.
		Robolectric.buildService(MakeFakeCallService.class, service).create().startCommand(0, 1);
		// The data is rebuilt from the same extras the service received, so assertions see what
		// was scheduled.
		return new FakeActionData(service.getExtras());
	}

	private static void select(Activity activity, int galleryId, int position) {
		((AdapterView<?>) activity.findViewById(galleryId)).setSelection(position);
		idle();
	}

	private static void advancedMode(Activity activity) {
		click(activity.findViewById(R.id.componentModeChooser_advancedModeRadio));
	}

	private static void go(Activity activity) {
		click(activity.findViewById(R.id.componentGoButton_finishButton));
	}

	private ActivityController<IncomingFakeCallActivity> ring(FakeActionData data) {
		// Starts the call screen the way a fired alarm would, with the call data as extras.
		Intent intent = new Intent(app, IncomingFakeCallActivity.class).putExtras(data.toExtrasBundle());
		return Robolectric.buildActivity(IncomingFakeCallActivity.class, intent).setup();
	}

	private static FakeActionData caller(int enterToLog) {
		// mEnterToLog 1 makes the call screen write to the call log; with 0 nothing is written, as
		// theCallScreenClosesUntilTheTermsAreAccepted shows.
		FakeActionData data = new FakeActionData(0, 1);
		data.mContactName = "Mom";
		data.mContactNumber = "0501234567";
		data.mEnterToLog = enterToLog;
		return data;
	}

	/** Drags a handle of the call screen's slider by the given share of the bar. */
	private static void slide(Activity screen, boolean leftHandle, float share) {
		ViewGroup slider = screen.findViewById(R.id.incomingFakeCall_slidingTab);
		// Child 0 is the left (answer) handle and child 1 the right (decline), following
		// SlidingTab's add order.
		View handle = slider.getChildAt(leftHandle ? 0 : 1);
		float y = handle.getHeight() / 2f;
		float from = handle.getLeft() + handle.getWidth() / 2f;
		// The move starts at the handle's centre and covers the given share of the bar's width.
		// SlidingTab triggers at two thirds of its free track, so 1f always fires. 0.2f stays
		// short for any handle narrower than seven tenths of the bar.
		float to = from + (leftHandle ? 1 : -1) * share * slider.getWidth();
		slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, y, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, to, y, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, y, 0));
		// Runs what the trigger posted before the caller checks the result.
		idle();
	}

	private List<ContentValues> callLog() {
		// Only inserts into the call log count; other provider writes are filtered out.
		return inserts(CallLog.Calls.CONTENT_URI);
	}

	@Test
	public void simpleCallIsScheduledAndRingsWhenItsAlarmFires() throws Exception {
		SetFakeCallActivity setter = openCallTab();
		type(setter, R.id.setFakeCall_callerNameET, "Mom");
		type(setter, R.id.setFakeCall_callerNumberET, "0501234567");
		go(setter);
		FakeActionData set = runMakeFakeCallService();
		// 5 seconds is the delay the setter sends when nothing else is chosen.
		assertEquals(5, set.mDelayInSeconds);
		// A 5-second delay is above MIN_DELAY_FOR_TOAST, so the service shows the scheduled toast.
		assertEquals(app.getString(R.string.setFakeCall_toastCallScheduled), latestToast());
		// The pending call waits in the queue until its alarm fires.
		assertEquals(1, QueueDBManager.getInstance().getQueueItemCount());
		long inFive = System.currentTimeMillis() + 5000;
		// One second of slack covers the time between scheduling and this reading.
		assertTrue(Math.abs(alarms().peekNextScheduledAlarm().triggerAtTime - inFive) < 1000);

		fireNextAlarm();
		ActivityController<IncomingFakeCallActivity> ringing = startNext(IncomingFakeCallActivity.class);
		IncomingFakeCallActivity screen = ringing.get();
		// The ringing screen holds a wake lock and drops it once it is paused and stopped.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals("Mom", text(screen, R.id.incomingFakeCall_callerName));
		assertEquals("0501234567", text(screen, R.id.incomingFakeCall_callerNumber));
		// Firing the alarm takes the call out of the queue.
		assertEquals(0, QueueDBManager.getInstance().getQueueItemCount());
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		ringing.pause().stop();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void anEmptyNumberIsMarkedAndNothingIsSet() {
		SetFakeCallActivity setter = openCallTab();
		type(setter, R.id.setFakeCall_callerNameET, "Mom");
		go(setter);
		// Validation marks the field and shows a toast instead of starting the service.
		assertNotNull(((EditText) setter.findViewById(R.id.setFakeCall_callerNumberET)).getError());
		assertEquals(app.getString(R.string.setFakeCall_paramsError), latestToast());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void privateCallNeedsNoNumberAndHidesTheCaller() {
		SetFakeCallActivity setter = openCallTab();
		type(setter, R.id.setFakeCall_callerNameET, "Mom");
		click(setter.findViewById(R.id.setFakeCall_privateCallCB));
		// Ticking private call disables the number field, so an empty number passes validation.
		assertFalse(setter.findViewById(R.id.setFakeCall_callerNumberET).isEnabled());
		go(setter);
		FakeActionData set = runMakeFakeCallService();
		String privateNumber = app.getString(R.string.incomingFakeCall_privateNumber);
		// Both the name and the number are replaced by the private-number string.
		assertEquals(privateNumber, set.mContactName);
		assertEquals(privateNumber, set.mContactNumber);
	}

	@Test
	public void advancedOutgoingCallGoesIntoTheCallLogWhenItsAlarmFires() throws Exception {
		SetFakeCallActivity setter = openCallTab();
		advancedMode(setter);
		type(setter, R.id.setFakeCall_callerNumberET, "0501234567");
		// Type position 1 gives OUTGOING_TYPE and when-position 2 gives a zero delay, as the
		// assertions below show.
		select(setter, R.id.componentCommonSettings_typeGallery, 1);
		select(setter, R.id.componentCommonSettings_whenGallery, 2);
		// Add-to-log is already on for this outgoing call before the user touches it.
		assertTrue(((android.widget.CheckBox) setter.findViewById(R.id.setFakeCall_addToLogCB)).isChecked());
		go(setter);
		FakeActionData set = runMakeFakeCallService();
		assertEquals(0, set.mDelayInSeconds);
		// A zero delay is not above MIN_DELAY_FOR_TOAST, so no toast is shown.
		assertNull(ShadowToast.getLatestToast());
		assertEquals(CallLog.Calls.OUTGOING_TYPE, set.mDirectionType);
		assertEquals(30, set.mCallDuration);

		// Firing the alarm writes the outgoing call to the log instead of ringing, and empties the
		// queue.
		fireNextAlarm();
		ContentValues logged = callLog().get(0);
		assertEquals(CallLog.Calls.OUTGOING_TYPE, (int) logged.getAsInteger(CallLog.Calls.TYPE));
		assertEquals(30, (int) logged.getAsInteger(CallLog.Calls.DURATION));
		assertEquals(app.getString(R.string.setFakeCall_toastCallEnteredSuccessfully), latestToast());
		assertEquals(0, QueueDBManager.getInstance().getQueueItemCount());
	}

	@Test
	public void aPastCustomDateWritesTheCallAndItsDurationStraightIntoTheLog() {
		SetFakeCallActivity setter = openCallTab();
		advancedMode(setter);
		type(setter, R.id.setFakeCall_callerNumberET, "0501234567");
		select(setter, R.id.componentCommonSettings_typeGallery, 1);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		pickDate(setter, yesterday);
		// Choosing a past date shows the back-dating notice.
		assertEquals(View.VISIBLE, setter.findViewById(R.id.componentCommonSettings_customTimeBackDateInfoTV).getVisibility());
		type(setter, R.id.setFakeCall_durationHoursET, "1");
		type(setter, R.id.setFakeCall_durationMinutesET, "2");
		type(setter, R.id.setFakeCall_durationSecondsET, "5");
		go(setter);

		// A past date bypasses the service and the alarm; the call goes into the log at once.
		assertNull(shadowOf(app).getNextStartedService());
		ContentValues logged = callLog().get(0);
		// 1 hour, 2 minutes and 5 seconds give 3600 + 120 + 5 = 3725 seconds.
		assertEquals(3725, (int) logged.getAsInteger(CallLog.Calls.DURATION));
		long dayAgo = System.currentTimeMillis() - 24 * 3600 * 1000L;
		// The logged date must be within 61 seconds of now minus 24 hours.
		assertTrue(Math.abs(logged.getAsLong(CallLog.Calls.DATE) - dayAgo) < 61 * 1000);
		assertEquals(app.getString(R.string.setFakeCall_toastCallEnteredSuccessfully), latestToast());
	}

	@Test
	public void aFutureCustomDateBecomesTheDelayUntilIt() {
		SetFakeCallActivity setter = openCallTab();
		advancedMode(setter);
		type(setter, R.id.setFakeCall_callerNumberET, "0501234567");
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		pickDate(setter, tomorrow);
		go(setter);
		long delay = runMakeFakeCallService().mDelayInSeconds;
		// The delay is the number of seconds until the chosen date: no more than a minute under
		// 86400, or at most one second over. On failure the message shows the actual delay.
		assertTrue(String.valueOf(delay), delay > 24 * 3600 - 61 && delay <= 24 * 3600 + 1);
	}

	@Test
	public void theDurationRowShowsOnlyForACustomDateOfACallThatHappened() {
		SetFakeCallActivity setter = openCallTab();
		View durationRow = setter.findViewById(R.id.setFakeCall_setDurationLayout);
		// The duration row is hidden in simple mode.
		assertEquals(View.GONE, durationRow.getVisibility());
		advancedMode(setter);
		// incoming, custom date now-ish: not yet happened
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		pickDate(setter, tomorrow);
		assertEquals(View.GONE, durationRow.getVisibility());
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		pickDate(setter, yesterday);
		assertEquals(View.VISIBLE, durationRow.getVisibility());
		// Type position 2 hides the row and position 1 (outgoing) shows it again; when-position 1
		// hides it.
		select(setter, R.id.componentCommonSettings_typeGallery, 2);
		assertEquals(View.GONE, durationRow.getVisibility());
		select(setter, R.id.componentCommonSettings_typeGallery, 1);
		assertEquals(View.VISIBLE, durationRow.getVisibility());
		select(setter, R.id.componentCommonSettings_whenGallery, 1);
		assertEquals(View.GONE, durationRow.getVisibility());
	}

	@Test
	public void answeringStartsTheConversationAndEndingLogsItsLength() {
		acceptTos();
		IncomingFakeCallActivity screen = ring(caller(1)).get();
		// A full drag of the left handle answers the call.
		slide(screen, true, 1f);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.incomingFakeCall_conversationLayout).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.incomingFakeCall_slidingTab).getVisibility());
		// After 1.2 seconds the clock shows one second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		assertEquals("0:01", text(screen, R.id.incomingFakeCall_callTimeTV));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		String shown = text(screen, R.id.incomingFakeCall_callTimeTV);
		// About a minute later the clock reads from 1:00 to 1:09; the exact value is kept for the
		// log check.
		assertTrue(shown, shown.matches("1:0\\d"));

		click(screen.findViewById(R.id.incomingFakeCall_conversation_endCallButton));
		assertEquals(app.getString(R.string.incomingFakeCall_title_call_finished), text(screen, R.id.incomingFakeCall_titleTV));
		ContentValues logged = callLog().get(0);
		assertEquals(CallLog.Calls.INCOMING_TYPE, (int) logged.getAsInteger(CallLog.Calls.TYPE));
		int secondsShown = 60 + Integer.parseInt(shown.substring(2));
		// The log holds one second more than the clock showed at the last read; for example, 1:01
		// shown gives 62.
		assertEquals(secondsShown + 1, (int) logged.getAsInteger(CallLog.Calls.DURATION));
		// The finished screen stays up, then closes within 3 more seconds.
		assertFalse(screen.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void leavingTheConversationStopsItsTimer() {
		acceptTos();
		ActivityController<IncomingFakeCallActivity> call = ring(caller(0));
		slide(call.get(), true, 1f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		TextView callTime = call.get().findViewById(R.id.incomingFakeCall_callTimeTV);
		// Destroying the screen mid-call must stop the clock, so five more seconds leave the text
		// unchanged.
		call.pause().stop().destroy();
		String shown = callTime.getText().toString();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(shown, callTime.getText().toString());
	}

	@Test
	public void theRingtonePlaysAtTheRingVolumeAndTheMediaVolumeComesBackAfterTheCall() {
		acceptTos();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
		audio.setStreamVolume(AudioManager.STREAM_RING, 6, 0);
		IncomingFakeCallActivity screen = ring(caller(0)).get();
		// While the phone rings, the media stream is raised to the ring volume of 6.
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		slide(screen, false, 1f);
		// Declining puts the media volume back to 2.
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void aRingtoneThatFailsToLoadIsReleasedWhenTheCallEnds() {
		acceptTos();
		// Loading the default ringtone throws IOException, and the create listener collects every
		// player the screen makes.
		ShadowMediaPlayer.addException(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI), new IOException());
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));
		IncomingFakeCallActivity screen = ring(caller(0)).get();
		slide(screen, false, 1f);
		// The first player still reaches END, meaning it was released, after the decline.
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
	}

	@Test
	public void aCallWithNoNumberClosesAtOnceAndKeepsNoWakeLock() {
		acceptTos();
		FakeActionData noNumber = caller(0);
		noNumber.mContactNumber = "";
		Intent intent = new Intent(app, IncomingFakeCallActivity.class).putExtras(noNumber.toExtrasBundle());
		// an activity that finishes in onCreate goes straight to onDestroy
		ActivityController<IncomingFakeCallActivity> screen = Robolectric.buildActivity(IncomingFakeCallActivity.class, intent).create();
		// An empty number makes the screen finish during onCreate.
		assertTrue(screen.get().isFinishing());
		screen.destroy();
		// The wake lock taken for the screen is not left held after destroy.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void aShortDragDoesNothingAndDecliningIsNotAlsoLoggedAsMissed() {
		acceptTos();
		IncomingFakeCallActivity screen = ring(caller(1)).get();
		// A fifth of the bar falls short of the trigger point, so the screen stays open.
		slide(screen, false, 0.2f);
		assertFalse(screen.isFinishing());
		slide(screen, false, 1f);
		assertTrue(screen.isFinishing());
		// 41 seconds passes the 40-second missed-call timeout, which must not add a second entry.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
		assertEquals(1, callLog().size());
		// The declined call is logged as incoming.
		assertEquals(CallLog.Calls.INCOMING_TYPE, (int) callLog().get(0).getAsInteger(CallLog.Calls.TYPE));
	}

	@Test
	public void anUnansweredCallIsLoggedAsMissedAfter40Seconds() {
		acceptTos();
		IncomingFakeCallActivity screen = ring(caller(1)).get();
		// The call is still ringing at 39 seconds and closes at 40.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(39));
		assertFalse(screen.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(screen.isFinishing());
		ContentValues logged = callLog().get(0);
		assertEquals(CallLog.Calls.MISSED_TYPE, (int) logged.getAsInteger(CallLog.Calls.TYPE));
		// A missed call is logged with zero duration.
		assertEquals(0, (int) logged.getAsInteger(CallLog.Calls.DURATION));
	}

	@Test
	public void theCallScreenClosesUntilTheTermsAreAccepted() {
		// Before the terms are accepted, the call screen finishes at once.
		assertTrue(ring(caller(0)).get().isFinishing());
		acceptTos();
		IncomingFakeCallActivity screen = ring(caller(0)).get();
		assertFalse(screen.isFinishing());
		slide(screen, false, 1f);
		// caller(0) asked for no log entry, so declining writes none.
		assertTrue(callLog().isEmpty());
	}

	@Test
	public void aPickedContactFillsTheCallerUntilItsNumberIsEdited() {
		SetFakeCallActivity setter = openCallTab();
		click(setter.findViewById(R.id.setFakeCall_chooseContactIB));
		Intent pick = shadowOf(app).getNextStartedActivity();
		// The pick intent asks for a phone-number entry from the contacts.
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, pick.getType());

		Uri picked = Uri.parse("content://com.android.contacts/data/42");
		// The resolver answers the picked URI with one row holding a name, contact id 7 and a
		// number.
		shadowOf(app.getContentResolver()).setCursor(picked, cursor(new String[] { ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER }, "Dana", 7, "0549876543"));
		shadowOf(setter).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals("Dana", text(setter, R.id.setFakeCall_callerNameET));
		assertEquals("0549876543", text(setter, R.id.setFakeCall_callerNumberET));
		go(setter);
		// The contact id travels with the call while the number still matches the picked one.
		assertEquals(7, runMakeFakeCallService().mRawContactId);

		type(setter, R.id.setFakeCall_callerNumberET, "0549876544");
		go(setter);
		// Editing the number drops the link to the contact, leaving -1.
		assertEquals(-1, runMakeFakeCallService().mRawContactId);
	}

	@Test
	public void aGalleryPictureGoesWithTheCallToTheCallScreen() {
		SetFakeCallActivity setter = openCallTab();
		type(setter, R.id.setFakeCall_callerNumberET, "0501234567");
		click(setter.findViewById(R.id.setFakeCall_callerIB));
		Intent openGallery = shadowOf(app).getNextStartedActivity();
		DialogActivityImageGallery gallery = Robolectric.buildActivity(DialogActivityImageGallery.class, openGallery).setup().get();
		GridView grid = gallery.findViewById(R.id.imageGallery_gridView);
		// The gallery offers 14 images, and each one has a drawable.
		assertEquals(14, grid.getAdapter().getCount());
		for (int i = 0; i < 14; i++) {
			assertNotNull(((ImageView) grid.getAdapter().getView(i, null, grid)).getDrawable());
		}
		// Picking position 3 finishes the gallery with a result that is passed back to the setter.
		grid.performItemClick(grid.getChildAt(3), 3, 0);
		assertTrue(gallery.isFinishing());
		Intent result = shadowOf(gallery).getResultIntent();
		shadowOf(setter).receiveResult(openGallery, shadowOf(gallery).getResultCode(), result);
		go(setter);
		// The picked position is sent as the caller's image index.
		assertEquals(3, runMakeFakeCallService().mGalleryImageIndex);
	}

	private HomeActivity shake(HomeActivity home) {
		// A strong reading on x followed by a resting reading on z counts as one shake.
		home.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] { 30f, 0f, 0f });
		home.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] { 0f, 0f, 9.8f });
		return home;
	}

	@Test
	public void shakingWithNoContactsMakesTheFallbackCallerCallOnce() {
		acceptTos();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] { 30f, 0f, 0f });
		// The strong reading alone starts nothing; the call starts on the following reading.
		assertNull(shadowOf(app).getNextStartedActivity());
		home.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] { 0f, 0f, 9.8f });
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(IncomingFakeCallActivity.class.getName(), call.getComponent().getClassName());
		FakeActionData data = new FakeActionData(call.getExtras());
		// With no contacts in the resolver, a fixed fallback caller is used.
		assertEquals("The Man!", data.mContactName);
		assertEquals("052777777", data.mContactNumber);

		shake(home);
		// A second shake on the same screen starts no new call.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void shakingMakesARandomContactWithANumberCall() {
		acceptTos();
		// The contacts query returns one contact with id 9, and the phone query returns one number
		// for it.
		shadowOf(app.getContentResolver()).setCursor(ContactsContract.Contacts.CONTENT_URI,
				cursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME }, 9, "Noa"));
		shadowOf(app.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				cursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, "0521112222"));
		shake(Robolectric.buildActivity(HomeActivity.class).setup().get());
		FakeActionData data = new FakeActionData(shadowOf(app).getNextStartedActivity().getExtras());
		assertEquals("Noa", data.mContactName);
		assertEquals("0521112222", data.mContactNumber);
		// The contact's id becomes mRawContactId.
		assertEquals(9, data.mRawContactId);
	}

	@Test
	public void aConfiguredWidgetShowsItsCallerAndATapSetsTheCall() throws Exception {
		acceptTos();
		// the launcher adds the widget, then asks the app to configure it
		int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(FakeCallWidgetProvider.class, R.layout.widget_fake_call);
		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, FakeCallWidgetConfigActivity.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		FakeCallWidgetConfigActivity config = Robolectric.buildActivity(FakeCallWidgetConfigActivity.class, configure).setup().get();
		// The widget's setup screen hides the mode chooser.
		assertEquals(View.GONE, config.findViewById(R.id.setFakeCall_modeChooserComponent).getVisibility());
		type(config, R.id.setFakeCall_callerNameET, "Boss");
		type(config, R.id.setFakeCall_callerNumberET, "0507654321");
		click(config.findViewById(R.id.setFakeCall_callerIB));
		Intent openGallery = shadowOf(app).getNextStartedActivity();
		// The gallery's answer is supplied directly as image index 13.
		shadowOf(config).receiveResult(openGallery, Activity.RESULT_OK,
				new Intent().putExtra(DialogActivityImageGallery.RESULT_SELELCTED_IMAGE_INDEX, 13));
		go(config);
		// RESULT_OK with the widget id tells the launcher that setup is complete.
		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
		assertEquals(widgetId, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

		// The widget now shows the configured name and a bitmap of the chosen image.
		View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
		assertEquals("Boss", ((TextView) widget.findViewById(R.id.widgetFakeCall_contactNameTV)).getText().toString());
		assertTrue(((ImageView) widget.findViewById(R.id.widgetFakeCall_contactImageIV)).getDrawable() instanceof BitmapDrawable);
		// Tapping the image starts MakeFakeCallService with the stored call.
		widget.findViewById(R.id.widgetFakeCall_contactImageIV).performClick();
		idle();
		FakeActionData set = runMakeFakeCallService();
		assertEquals("0507654321", set.mContactNumber);
		assertEquals(13, set.mGalleryImageIndex);
		// When the alarm fires, the call screen receives the configured name.
		fireNextAlarm();
		assertEquals("Boss", new FakeActionData(shadowOf(app).getNextStartedActivity().getExtras()).mContactName);
	}
}
