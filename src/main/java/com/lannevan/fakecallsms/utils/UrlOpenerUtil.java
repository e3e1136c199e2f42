/*
 * Opens URLs with a view intent. The market helpers take the store link from a string resource,
 * and the rate-us path logs an analytics event with the source label before opening the link.
 */
package com.lannevan.fakecallsms.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lannevan.boom.fakecallandsms.pro.R;
import com.lannevan.fakecallsms.analytics.AnalyticsConsts;
import com.lannevan.fakecallsms.analytics.AnalyticsLabelGenerator;
import com.lannevan.fakecallsms.analytics.AnalyticsManager;

public class UrlOpenerUtil {
	public static void openUrl(Context ctx, String url) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// ActivityNotFoundException is not caught here, so it reaches the caller when no app
		// handles the URL.
		ctx.startActivity(i);
	}

	public static void gotoAppMarketUrl(Context ctx) {
		String url = getRelevantAppMarketUrl(ctx);
		openUrl(ctx, url);
	}
	
	public static void gotoAppMarketUrlForRate(Context ctx, String rateSource) {
		String label = AnalyticsLabelGenerator.toLabelHash(AnalyticsConsts.LABEL_COMMON_KEY_SOURCE, rateSource);
		AnalyticsManager.getInstance().trackEvent(AnalyticsConsts.CATEGORY_MARKETING, AnalyticsConsts.ACTION_MARKETING_RATE_US_CLICKED, label);
		
		gotoAppMarketUrl(ctx);
	}

	public static String getRelevantAppMarketUrl(Context ctx) {
		// Every market link in these helpers and in the share dialog's message comes from this one
		// resource.
		return ctx.getString(R.string.url_downalodProVersion);
	}
}
