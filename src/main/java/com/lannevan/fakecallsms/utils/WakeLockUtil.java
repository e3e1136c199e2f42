/*
 * Manages screen wake locks. The call screen gets one long-lived lock, kept in sWakeLock and
 * paired with release(). Each fake action that fires gets a short lock that expires by itself and
 * is never stored.
 */
package com.lannevan.fakecallsms.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the screen on while a fake call is shown, and wakes the phone up when a fake action fires.
 */
public class WakeLockUtil {
	private static final String TAG = "FakeCallSms:WakeLock";
	private static final long WAKE_UP_TIME_IN_MILIS = 5000;

	private static PowerManager.WakeLock sWakeLock;

	/**
	 * Turns the screen on and keeps it on until release() is called.
	 */
	public static void acquireWakeLock(Context context) {
		// Releasing first means a repeated acquire never leaves an earlier lock held and
		// unreachable.
		release();
		sWakeLock = newScreenWakeLock(context);
		sWakeLock.acquire();
	}

	public static void release() {
		if (sWakeLock != null) {
			if (sWakeLock.isHeld()) {
				sWakeLock.release();
			}
			// The reference is cleared even when the lock was no longer held, so release() can be
			// called any number of times.
			sWakeLock = null;
		}
	}

	/**
	 * Turns the screen on for a few seconds; the lock releases itself.
	 */
	public static void wakePhoneUp(Context context) {
		newScreenWakeLock(context).acquire(WAKE_UP_TIME_IN_MILIS);
	}

	@SuppressWarnings("deprecation")
	private static PowerManager.WakeLock newScreenWakeLock(Context context) {
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire, and ON_AFTER_RELEASE keeps it on
		// briefly after release.
		return powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, TAG);
	}
}
