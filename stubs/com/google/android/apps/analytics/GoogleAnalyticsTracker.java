/*
 * Stand-in for the Google Analytics for Android tracker (outside code that no registry serves).
 * It keeps the session, custom variables and hits in memory and sends nothing: dispatch() only
 * drops the hits that a real tracker would have sent.
 */
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleAnalyticsTracker {
	private static final int MAX_CUSTOM_VAR_INDEX = 5;
	private static final GoogleAnalyticsTracker sInstance = new GoogleAnalyticsTracker();

	private final List<String> mPendingHits = new ArrayList<String>();
	private final Map<Integer, String> mCustomVars = new HashMap<Integer, String>();
	private String mAccountId;

	public static GoogleAnalyticsTracker getInstance() {
		return sInstance;
	}

	/**
	 * dispatchPeriod and context are ignored here. The real tracker dispatches on its own every
	 * dispatchPeriod seconds when that value is positive, while this stub keeps hits until
	 * dispatch() drops them.
	 */
	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
		mAccountId = accountId;
	}

	public boolean setCustomVar(int index, String name, String value, int scope) {
		if (index < 1 || index > MAX_CUSTOM_VAR_INDEX) {
			return false;
		}
		mCustomVars.put(index, name + "=" + value);
		return true;
	}

	public void trackEvent(String category, String action, String label, int value) {
		addHit("event " + category + "/" + action + "/" + label + "/" + value);
	}

	public void trackPageView(String pageUrl) {
		addHit("page " + pageUrl);
	}

	/** @return false when there is no session or nothing to send. */
	public boolean dispatch() {
		if (mAccountId == null || mPendingHits.isEmpty()) {
			return false;
		}
		mPendingHits.clear();
		return true;
	}

	public void stopSession() {
		mAccountId = null;
	}

	private void addHit(String hit) {
		if (mAccountId != null) {
			mPendingHits.add(hit + " " + mCustomVars.values());
		}
	}
}
