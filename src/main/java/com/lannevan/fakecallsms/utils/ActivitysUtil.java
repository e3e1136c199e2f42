package com.lannevan.fakecallsms.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lannevan.fakecallsms.analytics.AnalyticsLabelGenerator;
import com.lannevan.fakecallsms.analytics.AnalyticsManager;
import com.lannevan.fakecallsms.tutorial.TutorialScreenActivity;

/**
 * Static helpers for starting screens from an Activity context.
 */
public class ActivitysUtil {
	public static void openTutorialScreen(Context activityCtx, boolean isFirstRun, String source) {
		Intent intent = new Intent(activityCtx, TutorialScreenActivity.class);
		intent.putExtra("isFirstRun", isFirstRun);
		// The tutorial starts even when no source is given; only the analytics event depends on
		// source.
		activityCtx.startActivity(intent);
		
		// Null or empty source skips tracking entirely.
		if (!TextUtils.isEmpty(source)) {
			String label = AnalyticsLabelGenerator.toLabelHash("source", source);
			AnalyticsManager.getInstance().trackEvent("Tutorial", "Tutorial viewed", label);
		}
	}
}
