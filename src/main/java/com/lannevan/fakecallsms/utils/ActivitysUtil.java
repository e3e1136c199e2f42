/*
 * Opens the tutorial screen from the caller's context and passes whether this is the first run. It
 * then logs a tutorial-viewed analytics event labeled with the caller's source.
 */
package com.lannevan.fakecallsms.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lannevan.fakecallsms.analytics.AnalyticsConsts;
import com.lannevan.fakecallsms.analytics.AnalyticsLabelGenerator;
import com.lannevan.fakecallsms.analytics.AnalyticsManager;
import com.lannevan.fakecallsms.tutorial.TutorialScreenActivity;

public class ActivitysUtil {
	public static void openTutorialScreen(Context activityCtx, boolean isFirstRun, String source) {
		Intent intent = new Intent(activityCtx, TutorialScreenActivity.class);
		intent.putExtra(TutorialScreenActivity.EXTREA_IS_FIRST_RUN, isFirstRun);
		activityCtx.startActivity(intent);
		
		// A null or empty source only skips the analytics event; the tutorial has already been
		// started above.
		if (!TextUtils.isEmpty(source)) {
			String label = AnalyticsLabelGenerator.toLabelHash(AnalyticsConsts.LABEL_COMMON_KEY_SOURCE, source);
			AnalyticsManager.getInstance().trackEvent(AnalyticsConsts.CATEGORY_TUTORIAL, AnalyticsConsts.ACTION_TUTORIAL_VIEWED, label);
		}
	}
}
