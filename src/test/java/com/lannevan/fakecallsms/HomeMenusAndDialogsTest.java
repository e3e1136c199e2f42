/*
 * Exercises the Home screen, its option menu, the tutorial, the preferences, the about, rate and
 * pro dialog activities, and the share chooser. Most checks look at the next activity the
 * application was asked to start. getNextStartedActivity consumes one intent per call, so each
 * launch check must follow its own click, in the same order as the clicks. Sharing is tested by
 * registering fake ACTION_SEND handlers with the package manager, picking each one by its label in
 * the share dialog, and checking the intent routed to it.
 */
package com.lannevan.fakecallsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Vibrator;
import android.preference.PreferenceActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevan.boom.fakecallandsms.pro.R;
import com.lannevan.fakecallsms.activities.AppPrefsActivity;
import com.lannevan.fakecallsms.activities.DialogActivityAbout;
import com.lannevan.fakecallsms.activities.DialogActivityGetProVersion;
import com.lannevan.fakecallsms.activities.DialogActivityRateUs;
import com.lannevan.fakecallsms.activities.HomeActivity;
import com.lannevan.fakecallsms.activities.IncomingFakeCallActivity;
import com.lannevan.fakecallsms.activities.MainTabActivity;
import com.lannevan.fakecallsms.activities.SetFakeCallActivity;
import com.lannevan.fakecallsms.activities.SetFakeSmsActivity;
import com.lannevan.fakecallsms.data.FakeActionData;
import com.lannevan.fakecallsms.managers.FakeActionExecutor;
import com.lannevan.fakecallsms.managers.SharedPrefsManager;
import com.lannevan.fakecallsms.tutorial.TutorialScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HomeMenusAndDialogsTest extends AppTestBase {
	/**
	 * The app's own market link; the rate, pro and share flows all carry this exact string in
	 * their intents.
	 */
	private static final String MARKET_URL = "market://details?id=com.lannevan.boom.fakecallandsms.pro";

	private HomeActivity home() {
		// The terms are accepted before Home is built, so every Home test starts from an accepted
		// state.
		acceptTos();
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	private void assertMenuOpens(Activity screen, int itemId, Class<?> opened) {
		shadowOf(screen).clickMenuItem(itemId);
		// Consumes the next started intent and compares its explicit component with the expected
		// screen.
		assertEquals(opened.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	private void assertShareDialogShows() {
		// The share dialog is recognised by its title alone.
		assertEquals(app.getString(R.string.shareApp_dialogTitle), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
	}

	private void assertOpensMarket() {
		Intent market = shadowOf(app).getNextStartedActivity();
		// The store page is opened as an ACTION_VIEW on the market link.
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(MARKET_URL, market.getDataString());
	}

	@Test
	public void homeButtonsOpenTheirTabsTheMarketAndTheShareDialog() {
		HomeActivity home = home();
		click(home.findViewById(R.id.home_fakeCallButton));
		// Both setter buttons start the tab activity and name the wanted tab by its activity's
		// class name in EXTRA_TAB_NAME.
		assertEquals(SetFakeCallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getStringExtra(MainTabActivity.EXTRA_TAB_NAME));
		click(home.findViewById(R.id.home_fakeSmsButton));
		assertEquals(SetFakeSmsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getStringExtra(MainTabActivity.EXTRA_TAB_NAME));
		click(home.findViewById(R.id.home_rateButton));
		assertOpensMarket();
		// Pressing rate from Home also records in globalPrefs that the rate-us prompt was
		// displayed.
		assertTrue(SharedPrefsManager.getInstance().getPref("globalPrefs", "keyRateUsDialogWasDisplayed", false));
		click(home.findViewById(R.id.home_shareButton));
		assertShareDialogShows();
	}

	@Test
	public void homeMenuOpensPreferencesTutorialAboutAndTheTerms() {
		HomeActivity home = home();
		assertMenuOpens(home, R.id.mainActivityMenu_preferences, AppPrefsActivity.class);
		assertMenuOpens(home, R.id.mainActivityMenu_tutorial, TutorialScreenActivity.class);
		assertMenuOpens(home, R.id.mainActivityMenu_about, DialogActivityAbout.class);
		shadowOf(home).clickMenuItem(R.id.mainActivityMenu_tos);
		AlertDialog tos = (AlertDialog) ShadowDialog.getLatestDialog();
		// Opened from the menu, the terms dialog labels its positive button Close and hides the
		// negative one.
		assertEquals(app.getString(R.string.common_close), tos.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(View.GONE, tos.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		click(tos.getButton(DialogInterface.BUTTON_POSITIVE));
		// Pressing Close dismisses the dialog.
		assertFalse(tos.isShowing());
	}

	@Test
	public void theTutorialMovesPageByPageAndClosesOnlyOnTheLastBlankPage() {
		// The first-run extra chooses the first-time welcome title shown on page 0.
		Intent intent = new Intent(app, TutorialScreenActivity.class).putExtra(TutorialScreenActivity.EXTREA_IS_FIRST_RUN, true);
		TutorialScreenActivity tutorial = Robolectric.buildActivity(TutorialScreenActivity.class, intent).setup().get();
		ViewPager pager = tutorial.findViewById(R.id.tutorial_viewPager);
		LinearLayout dots = tutorial.findViewById(R.id.tutorial_progressHolder);
		// There are ten progress dots, one per tutorial page.
		assertEquals(10, dots.getChildCount());
		assertEquals(app.getString(R.string.tutorial_main_welocome_title_first_time),
				((TextView) pager.getChildAt(0).findViewById(R.id.tutorialStepView_titleTV)).getText().toString());

		View next = tutorial.findViewById(R.id.tutorial_nextTV);
		// Each click advances one page, so after eight clicks the pager sits at index 8.
		for (int page = 1; page <= 8; page++) {
			click(next);
			assertEquals(page, pager.getCurrentItem());
		}
		// The current page's dot uses the big drawable and the others use the small one: index 8
		// is big and index 7 is small.
		assertEquals(R.drawable.tutorial_progress_big, shadowOf(((ImageView) dots.getChildAt(8)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.tutorial_progress_small, shadowOf(((ImageView) dots.getChildAt(7)).getDrawable()).getCreatedFromResId());
		assertFalse(tutorial.isFinishing());
		// The ninth click finishes the activity instead of advancing, with a fade-in transition.
		click(next);
		assertTrue(tutorial.isFinishing());
		assertEquals(R.anim.fadein, shadowOf(tutorial).getPendingTransitionEnterAnimationResourceId());

		// Rebuilding with the extra set to false shows the ordinary welcome title.
		intent.putExtra(TutorialScreenActivity.EXTREA_IS_FIRST_RUN, false);
		pager = Robolectric.buildActivity(TutorialScreenActivity.class, intent).setup().get().findViewById(R.id.tutorial_viewPager);
		assertEquals(app.getString(R.string.tutorial_main_welocome_title),
				((TextView) pager.getChildAt(0).findViewById(R.id.tutorialStepView_titleTV)).getText().toString());
	}

	@Test
	public void turningVibrateOffStopsTheCallAndSmsVibration() {
		acceptTos();
		PreferenceActivity prefs = Robolectric.buildActivity(AppPrefsActivity.class).setup().get();
		ListView list = prefs.getListView();
		// The first preference row is the vibrate toggle; clicking it flips the stored value from
		// its default of true to false.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertFalse(SharedPrefsManager.getInstance().getPref("defaultPrefs", app.getString(R.string.appPrefs_general_vibrate), true));

		// Action type 0 makes this data a call. The same object becomes an SMS below once its type
		// is set to 1.
		FakeActionData data = new FakeActionData(0, 1);
		data.mContactNumber = "0501234567";
		data.mMessageBody = "Hi";
		Robolectric.buildActivity(IncomingFakeCallActivity.class,
				new Intent(app, IncomingFakeCallActivity.class).putExtras(data.toExtrasBundle())).setup();
		// With vibration off, the incoming-call screen leaves the vibrator idle.
		assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		data.mActionType = 1;
		FakeActionExecutor.getInstance().execute(data);
		// The alarm's saved broadcast intent is sent by hand to run the SMS delivery, then idling
		// lets it finish.
		app.sendBroadcast(shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent());
		idle();
		Notification sms = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		// The SMS notification no longer carries the DEFAULT_VIBRATE bit.
		assertEquals(0, sms.defaults & Notification.DEFAULT_VIBRATE);
	}

	@Test
	public void aboutShowsTheNameAndVersion() {
		DialogActivityAbout about = Robolectric.buildActivity(DialogActivityAbout.class).setup().get();
		assertEquals(app.getString(R.string.app_name), text(about, R.id.aboutDialog_appNameTV));
		assertEquals("Version 1.0", text(about, R.id.aboutDialog_versionTV));
		click(about.findViewById(R.id.aboutDialog_closeButton));
		// The close button finishes the dialog activity.
		assertTrue(about.isFinishing());
	}

	@Test
	public void rateUsOpensTheMarketAndCloses() {
		DialogActivityRateUs rateUs = Robolectric.buildActivity(DialogActivityRateUs.class).setup().get();
		click(rateUs.findViewById(R.id.rateUs_rateButton));
		assertOpensMarket();
		// Rating both opens the market and closes the dialog.
		assertTrue(rateUs.isFinishing());
		rateUs = Robolectric.buildActivity(DialogActivityRateUs.class).setup().get();
		click(rateUs.findViewById(R.id.rateUs_closeButton));
		assertTrue(rateUs.isFinishing());
		// The market intent was already consumed above, so null here proves that closing starts
		// nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void getProTitlesTheFeatureAndItsButtonOpensTheProPage() {
		DialogActivityGetProVersion generic = Robolectric.buildActivity(DialogActivityGetProVersion.class).setup().get();
		// Without a feature name, the generic title is shown.
		assertEquals(app.getString(R.string.getProVersion_titleGeneric), text(generic, R.id.getProVersion_titleTV));

		Intent forFeature = new Intent(app, DialogActivityGetProVersion.class)
				.putExtra(DialogActivityGetProVersion.EXTRA_FEATURE_NAME, "Advanced mode");
		DialogActivityGetProVersion getPro = Robolectric.buildActivity(DialogActivityGetProVersion.class, forFeature).setup().get();
		// With a feature name, the title wraps that name in a sentence.
		assertEquals("Advanced mode is a feature of the pro version", text(getPro, R.id.getProVersion_titleTV));
		click(getPro.findViewById(R.id.componentGetProVersionButton_button));
		// The pro button leads to the same market link as rating.
		assertOpensMarket();
		click(getPro.findViewById(R.id.getProVersion_closeButton));
		assertTrue(getPro.isFinishing());
	}

	private void installShareApp(String packageName, String label) {
		// The resolve entry's activity name is the package plus ".Share", which the routing checks
		// later expect as the target class.
		ResolveInfo info = new ResolveInfo();
		info.nonLocalizedLabel = label;
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Share";
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		// Registered for ACTION_SEND with the default category and text/plain, so that a query for
		// sharing lists this app.
		Intent send = new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("text/plain");
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, info);
	}

	/** Opens the share dialog from Home and picks the app with this label. */
	private Intent shareWith(HomeActivity home, String label) {
		// Each row is inflated fresh from the adapter, matched on its label text view, and
		// clicked. Idling lets the click start its activity before the intent is read.
		click(home.findViewById(R.id.home_shareButton));
		ListView apps = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < apps.getCount(); i++) {
			View row = apps.getAdapter().getView(i, null, apps);
			if (label.equals(((TextView) row.findViewById(R.id.shareListItem_textTV)).getText().toString())) {
				apps.performItemClick(row, i, 0);
				idle();
				return shadowOf(app).getNextStartedActivity();
			}
		}
		// A label the dialog does not list fails the test instead of returning null.
		throw new AssertionError(label + " not listed");
	}

	@Test
	public void sharingRoutesMailSmsFacebookAndOtherApps() {
		// The four handlers cover each routing branch: mail, the messaging package, the katana
		// package, and any other app.
		installShareApp("com.example.mailer", "Mail");
		installShareApp("com.android.mms", "Messaging");
		installShareApp("com.facebook.katana", "Facebook");
		installShareApp("com.example.notes", "Notes");
		HomeActivity home = home();
		// The expected shared text is "Try ", then the app name, ": " and the market link.
		String body = "Try " + app.getString(R.string.app_name) + ": " + MARKET_URL;

		Intent mail = shareWith(home, "Mail");
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The mail branch sends ACTION_SEND with the type "plain/text" and the full text.
		assertEquals("plain/text", mail.getType());
		assertEquals(body, mail.getStringExtra(Intent.EXTRA_TEXT));

		Intent sms = shareWith(home, "Messaging");
		// The messaging package instead gets an ACTION_VIEW on an sms: URI, with the text in the
		// sms_body extra.
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("sms", sms.getData().getScheme());
		assertEquals(body, sms.getStringExtra("sms_body"));

		Intent facebook = shareWith(home, "Facebook");
		// The katana package is targeted explicitly and receives only the market link, with no
		// subject.
		assertEquals("com.facebook.katana.Share", facebook.getComponent().getClassName());
		assertEquals(MARKET_URL, facebook.getStringExtra(Intent.EXTRA_TEXT));
		assertNull(facebook.getStringExtra(Intent.EXTRA_SUBJECT));

		Intent notes = shareWith(home, "Notes");
		// Any other app is also targeted by component, and it gets both the full text and the
		// subject string.
		assertEquals("com.example.notes.Share", notes.getComponent().getClassName());
		assertEquals(Intent.ACTION_SEND, notes.getAction());
		assertEquals(body, notes.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(app.getString(R.string.shareApp_subject), notes.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void setterMenusClearTheFormAndOpenTheOtherScreens() {
		// Opens the tab activity straight on the SMS setter.
		MainTabActivity tabs = openTabs(SetFakeSmsActivity.class);
		Activity sms = tabs.getLocalActivityManager().getCurrentActivity();
		type(sms, R.id.setFakeSms_contactNumberET, "0501234567");
		type(sms, R.id.setFakeSms_messageBodyET, "Hi");
		// Clear empties both SMS fields.
		shadowOf(sms).clickMenuItem(R.id.mainActivityMenu_clear);
		assertEquals("", text(sms, R.id.setFakeSms_contactNumberET));
		assertEquals("", text(sms, R.id.setFakeSms_messageBodyET));

		// Tab 0 is the call setter, and its clear item resets the caller name as well.
		tabs.getTabHost().setCurrentTab(0);
		Activity call = tabs.getLocalActivityManager().getCurrentActivity();
		type(call, R.id.setFakeCall_callerNameET, "Mom");
		shadowOf(call).clickMenuItem(R.id.mainActivityMenu_clear);
		assertEquals("", text(call, R.id.setFakeCall_callerNameET));

		// The setter screens offer the same rate, share, tutorial, preferences and about items as
		// Home, with the same results.
		shadowOf(call).clickMenuItem(R.id.mainActivityMenu_rate);
		assertOpensMarket();
		shadowOf(call).clickMenuItem(R.id.mainActivityMenu_share);
		assertShareDialogShows();
		assertMenuOpens(call, R.id.mainActivityMenu_tutorial, TutorialScreenActivity.class);
		assertMenuOpens(call, R.id.mainActivityMenu_preferences, AppPrefsActivity.class);
		assertMenuOpens(call, R.id.mainActivityMenu_about, DialogActivityAbout.class);
	}
}
