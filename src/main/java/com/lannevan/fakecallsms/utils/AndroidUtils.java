/*
 * Device helpers that build a per-device UUID string from telephony and settings identifiers, hide
 * the soft keyboard for a window token, and test whether the default locale's country is the US
 * one.
 */
package com.lannevan.fakecallsms.utils;

import android.content.Context;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;
import java.util.UUID;

public class AndroidUtils {
	public static String getDeviceUUID(Context activityCtx) {
		String uniqueId = "";

		final TelephonyManager tm = (TelephonyManager) activityCtx.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			final String tmDevice, tmSerial, androidId;
			// Concatenating with an empty string turns a null result into the text "null", so the
			// hashCode calls below do not throw on it.
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
			androidId = ""
					+ android.provider.Settings.Secure.getString(activityCtx.getContentResolver(),
							android.provider.Settings.Secure.ANDROID_ID);

			// The Android ID hash fills the high 64 bits. In the low 64 bits the device-ID hash
			// takes the upper half, and the SIM serial hash takes the lower half, masked so a
			// negative hash cannot set the upper half's bits.
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
			uniqueId = deviceUuid.toString();
		} catch (Exception ex) {
			// Any exception is only logged, and the method returns the empty string it started
			// with.
			ex.printStackTrace();
		}

		return uniqueId;
	}

	public static void closeKeyboard(Context activityCtx, IBinder editTextWindowToken) {
		InputMethodManager imm = (InputMethodManager) activityCtx.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editTextWindowToken, 0);
	}
	
	public static boolean isUSLocale() {
		Locale currentLocale = Locale.getDefault(); 
		// Only the country is compared, so a US-country locale with any language counts.
		return currentLocale.getCountry().equals(Locale.US.getCountry());
	}
}
