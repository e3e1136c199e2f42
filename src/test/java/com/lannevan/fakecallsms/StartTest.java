/*
 * Drives HomeActivity's first-run flow from the launch intent and checks what it leaves in
 * SharedPrefsManager's "globalPrefs" group. These cover the terms dialog, the tutorial that
 * accepting starts, what declining does, the version string written on an upgrade, and that
 * resource ids match the committed R class. Those prefs are what carries state from one launch to
 * the next within a test. Between launches, ShadowDialog.reset() clears the dialog record, so the
 * second launch is judged only by what it shows itself.
 */
package com.lannevan.fakecallsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.lannevan.boom.fakecallandsms.pro.R;
import com.lannevan.fakecallsms.activities.HomeActivity;
import com.lannevan.fakecallsms.managers.SharedPrefsManager;
import com.lannevan.fakecallsms.tutorial.TutorialScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

public class StartTest extends AppTestBase {
	private Activity launch() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// This fails here if the manifest's launcher stops being HomeActivity, instead of quietly
		// testing a screen the launcher never opens.
		assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
	}

	@Test
	public void firstRunShowsTermsAndAcceptingOpensTheTutorialOnce() throws Exception {
		launch();
		AlertDialog tos = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(tos.isShowing());
		assertEquals(app.getString(R.string.tos_title), shadowOf(tos).getTitle().toString());
		// The dialog cannot be dismissed with back or an outside touch, so the user has to pick
		// one of the two buttons.
		assertFalse(shadowOf(tos).isCancelable());

		click(tos.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(SharedPrefsManager.getInstance().getPref("globalPrefs", "keyGlobalTosAccepted", false));
		Intent tutorial = shadowOf(app).getNextStartedActivity();
		assertEquals(TutorialScreenActivity.class.getName(), tutorial.getComponent().getClassName());
		assertTrue(tutorial.getBooleanExtra(TutorialScreenActivity.EXTREA_IS_FIRST_RUN, false));

		// Without the reset, getLatestDialog would still return the first launch's dialog, and the
		// assertNull below could never pass.
		ShadowDialog.reset();
		launch();
		assertNull(ShadowDialog.getLatestDialog());
		// The tutorial intent was already consumed by getNextStartedActivity above, so null here
		// means the second launch started nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void decliningTheTermsClosesHomeAndAsksAgainNextTime() throws Exception {
		Activity home = launch();
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
		assertTrue(home.isFinishing());

		ShadowDialog.reset();
		launch();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aNewVersionIsStoredOnceOnUpgrade() throws Exception {
		SharedPrefsManager prefs = SharedPrefsManager.getInstance();
		// This sets up an earlier install: not a first run, stored version "0.9_0". The single
		// launch must overwrite that value with "1.0_1".
		prefs.setPref("globalPrefs", "keyGlobalIsFirstRun", false);
		prefs.setPref("globalPrefs", "appVersionString", "0.9_0");
		acceptTos();
		launch();
		assertEquals("1.0_1", prefs.getPref("globalPrefs", "appVersionString", ""));
	}

	/** Every resource res/ defines under a name R.java has sits at R.java's number (catches id drift). */
	@Test
	public void resourcesSitAtTheNumbersOfTheCommittedR() throws Exception {
		int checked = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				// Non-int fields are skipped, such as the int[] arrays in R.styleable. Styleable
				// ints are skipped too, because they are indexes into those arrays, not resource
				// ids.
				if (field.getType() != int.class || type == R.styleable.class) {
					continue;
				}
				int id = app.getResources().getIdentifier(field.getName(), type.getSimpleName(), app.getPackageName());
				// getIdentifier returns 0 when res/ has no resource with this name and type, so
				// names known only to R are passed over rather than failed.
				if (id != 0) {
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
					checked++;
				}
			}
		}
		// This keeps the test from passing after checking nothing, for example if every lookup
		// returned 0.
		assertTrue(checked > 250);
	}
}
