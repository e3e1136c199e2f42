/*
 * Wraps the Google Analytics tracker behind one process-wide instance. init has to run first: its
 * first call reads the app's version name and code, starts the tracker session and fetches the
 * device UUID, and any later call is ignored. Every event or page view re-sends those three values
 * as visitor-scoped custom variables before the hit, and stopSession dispatches queued hits before
 * ending the session.
 */
package com.lannevan.fakecallsms.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.lannevan.fakecallsms.utils.AndroidUtils;

public class AnalyticsManager {
	
	private boolean mWasInit = false;	
	
	/**
	 * The instance is created when Holder is first loaded, that is on the first getInstance call,
	 * and class-loading rules make that creation happen once across threads.
	 */
	private static class Holder {
		private static AnalyticsManager sInstance = new AnalyticsManager();
	}
	
	public static AnalyticsManager getInstance() {
		return Holder.sInstance;
	}
	
	private static final String UA_TRACKING_CODE_PRO = "UA-00000000-1";
	private static final String UA_TRACKING_CODE_LITE = "UA-00000000-2";
	
	private static final int DISPATCH_INTERVAL = 60;
	
	private static final int SCOPE_VISITOR_LEVEL = 1;
	private static final String GA_CUSTOM_VAR_UUID = "uuid";
	private static final String GA_CUSTOM_VAR_VERSION_NAME = "versionName";
	private static final String GA_CUSTOM_VAR_VERSION_CODE = "versionCode";
	
	private GoogleAnalyticsTracker mTracker;
	private Context mContext;
	
	private String mAppVersionCode;
	private String mAppVersionName;
	private String mUUID;
	
	private AnalyticsManager(){
	}
	
	public void init(Context context) {
		if(!mWasInit) {
			mWasInit = true;
			mContext = context;
			setMembersWithContext();
		}
	}
	
	public void trackEvent(String category, String action) {
		trackEvent(category, action, "", 0);
	}
	
	public void trackEvent(String category, String action, String label) {
		trackEvent(category, action, label, 0);
	}
	public void trackEvent(String category, String action, String label, int value) {
		try {
			setTrackerCustomVars();
			// Any Throwable is swallowed, including the NullPointerException raised while mTracker
			// is still null before init, so analytics never interrupts the caller.
			mTracker.trackEvent(category, action, label, value);
		}
		catch(Throwable t) {
			// Suppress analytics issues
		}
	}
	
	public void trackPageView(String pageNameWithoutPrefix) {
		// Null or empty names are dropped; others get a leading slash, e.g. "About" becomes
		// "/About".
		if(!TextUtils.isEmpty(pageNameWithoutPrefix)) {
			try {
				setTrackerCustomVars();
				mTracker.trackPageView("/" + pageNameWithoutPrefix);
			}
			catch(Throwable t) {
				// Suppress analytics issues
			}
		}
	}	
	
	public void stopSession() {
		dispatch();
		mTracker.stopSession();
	}
	
	public boolean dispatch() {
		return ((mTracker != null) ? mTracker.dispatch() : false);
	}
	
	private void setMembersWithContext() {
		try {
			String packageName = mContext.getPackageName();
			PackageInfo packageInfo;
			packageInfo = mContext.getPackageManager().getPackageInfo(packageName,0);
			mAppVersionName = packageInfo.versionName;
			mAppVersionCode = String.valueOf(packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			// Suppress analytics issues
		}
		
		mTracker = GoogleAnalyticsTracker.getInstance();
		mTracker.startNewSession(UA_TRACKING_CODE_PRO, DISPATCH_INTERVAL, mContext);

		mUUID = AndroidUtils.getDeviceUUID(mContext);
	}
	
	private void setTrackerCustomVars() {
		// Each variable keeps a fixed slot from 1 to 3; if the package lookup failed, the version
		// values are still null when they are sent.
		mTracker.setCustomVar(1, GA_CUSTOM_VAR_VERSION_NAME, mAppVersionName, SCOPE_VISITOR_LEVEL);
		mTracker.setCustomVar(2, GA_CUSTOM_VAR_VERSION_CODE, mAppVersionCode, SCOPE_VISITOR_LEVEL);
		mTracker.setCustomVar(3, GA_CUSTOM_VAR_UUID, mUUID, SCOPE_VISITOR_LEVEL);
	}
}
