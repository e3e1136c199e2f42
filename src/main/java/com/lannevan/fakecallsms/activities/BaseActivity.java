/*
 * Base activity that turns a device shake into a random fake call and records a page view on each
 * resume when a subclass supplies a page name. onResume registers this activity as an
 * accelerometer listener and onPause unregisters it, so shakes are watched only while the activity
 * is in the foreground. onPause also dismisses any progress dialog opened through
 * showProgressDialog. Each accelerometer sample is compared with the force stored from the sample
 * before it.
 */
package com.lannevan.fakecallsms.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.text.TextUtils;

import com.lannevan.boom.fakecallandsms.pro.R;
import com.lannevan.fakecallsms.analytics.AnalyticsConsts;
import com.lannevan.fakecallsms.analytics.AnalyticsManager;
import com.lannevan.fakecallsms.managers.FakeActionExecutor;

/**
 * All activities use this base class for setting the analytics page name
 * automatically.
 */
public class BaseActivity extends Activity implements SensorListener {
	private static final int MIN_TIME_BETWEEN_SHAKES = 2000;
	/**
	 * Measured in multiples of Earth gravity; a device lying still reads about 1.0.
	 */
	private static final double SHAKE_FORCE_THRESHOLD = 2.5d;
	private ProgressDialog currentProgressDialog;
	private SensorManager mSensorManager;
	private double mTotalForcePrev;
	/**
	 * Starts at zero, so the first shake passes the time check.
	 */
	private long mLastShake;


	@Override
	public void onAttachedToWindow() {
	}


	@Override
	protected void onPause() {
		// Dismisses the dialog opened by showProgressDialog, for example once the contact picker
		// covers this screen. The reference is then cleared so a later pause does not dismiss it
		// again.
		if (currentProgressDialog != null) {
			currentProgressDialog.dismiss();
			currentProgressDialog = null;
		}
		registerUnregisterSensorListener(false);

		super.onPause();
	}


	@Override
	protected void onResume() {
		String pageName = getPageName();
		// A null or empty page name records no page view.
		if (!TextUtils.isEmpty(pageName)) {
			AnalyticsManager.getInstance().trackPageView(pageName);
		}

		registerUnregisterSensorListener(true);

		super.onResume();
	}


	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {
	}


	@Override
	public void onSensorChanged(int sensor, float[] values) {
		if (sensor != SensorManager.SENSOR_ACCELEROMETER) {
			return;
		}

		// calculate the total force
		double currectTotalForce = 0.0d;
		currectTotalForce += Math.pow((values[SensorManager.DATA_X] / SensorManager.GRAVITY_EARTH), 2.0d);
		currectTotalForce += Math.pow((values[SensorManager.DATA_Y] / SensorManager.GRAVITY_EARTH), 2.0d);
		currectTotalForce += Math.pow((values[SensorManager.DATA_Z] / SensorManager.GRAVITY_EARTH), 2.0d);
		// This is the size of the acceleration vector in g. Readings of 0, 0 and 9.81 give 1.0,
		// and 19.6 on two axes with 0 on the third gives about 2.83.
		currectTotalForce = Math.sqrt(currectTotalForce);

		long timeSunceLastShake = System.currentTimeMillis() - mLastShake;
		// Fires on the falling edge, when the previous sample was above 2.5 g and this one is
		// below it. For example 3.1 followed by 1.2 triggers, while 3.1 followed by 2.9 waits for
		// the force to drop further.
		if (currectTotalForce < SHAKE_FORCE_THRESHOLD
				&& mTotalForcePrev > SHAKE_FORCE_THRESHOLD
				&& timeSunceLastShake > MIN_TIME_BETWEEN_SHAKES) {// prevent multiple shake
			mLastShake = System.currentTimeMillis();

			AnalyticsManager.getInstance().trackEvent(AnalyticsConsts.CATEGORY_FAKE_CALL, AnalyticsConsts.ACTION_FAKE_CALL_VIA_SHAKE);
			FakeActionExecutor.getInstance().executeRandomFakeCall(this);
		}
		// Stored after the check so the next sample is compared against this one.
		mTotalForcePrev = currectTotalForce;
	}


	/**
	 * @return null for no page name to track.
	 */
	protected String getPageName() {
		return null;
	}


	protected boolean showGetProDialogIfNeeded(String relevantFeatureName, String source) {
		// Returns false for every feature and source and shows nothing.
		return false;
	}


	protected void showProgressDialog() {
		currentProgressDialog = ProgressDialog.show(this, "",
				getString(R.string.common_progressDialogMessage));
	}


	protected void dismissProgressDialog() {
		currentProgressDialog.dismiss();
	}


	/**
	 * Gets the SensorManager on first use, then either registers at game rate or unregisters this
	 * listener.
	 */
	private void registerUnregisterSensorListener(boolean doRegister) {
		if (mSensorManager == null) {
			mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		}

		if (doRegister) {
			boolean isSupported = mSensorManager.registerListener(this,
					SensorManager.SENSOR_ACCELEROMETER,
					SensorManager.SENSOR_DELAY_GAME);
			// registerListener returns false when the accelerometer is not supported; the listener
			// is then unregistered.
			if (!isSupported) {
				mSensorManager.unregisterListener(this,
						SensorManager.SENSOR_ACCELEROMETER);
			}
		} else {
			mSensorManager.unregisterListener(this,
					SensorManager.SENSOR_ACCELEROMETER);
		}
	}
}
