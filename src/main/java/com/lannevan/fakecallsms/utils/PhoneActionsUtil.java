package com.lannevan.fakecallsms.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class PhoneActionsUtil {
	public static void sendSMS(Context ctx, String phoneNumber, String body) {
		final String uriSmsToStr = "sms";
		// A null number becomes an empty recipient, so the messaging app opens with no addressee.
		Uri uri = Uri.fromParts(uriSmsToStr, phoneNumber == null ? "" : phoneNumber, null);
		final String smsBodyParamName = "sms_body";

		Intent smsIntent = new Intent(Intent.ACTION_VIEW, uri);
		smsIntent.putExtra(smsBodyParamName, body);

		try {
			ctx.startActivity(smsIntent);
		} catch (android.content.ActivityNotFoundException ex) {
			// No app can handle the intent; ignore.
		}
	}

	/**
	 * Each extra is added only when non-empty; an empty address array leaves the recipient blank.
	 */
	public static void sendEmail(Context ctx, String[] emailAdresses, String subjectTxt, String body) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		if (emailAdresses != null && emailAdresses.length > 0) {
			final String emailIntentExtraName = android.content.Intent.EXTRA_EMAIL;
			emailIntent.putExtra(emailIntentExtraName, emailAdresses);

		}
		
		if (!TextUtils.isEmpty(subjectTxt)) {
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subjectTxt);
		}
		
		if (!TextUtils.isEmpty(body)) {
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);			
		}

		emailIntent.setType("plain/text");

		try {
			ctx.startActivity(emailIntent);
		} catch (android.content.ActivityNotFoundException ex) {
			// No app can handle the intent; ignore.
		}
	}

	public static void makePhoneCall(Context ctx, String phoneNumber) {
		try {
			// ACTION_CALL places the call directly rather than opening the dialer, which needs the
			// CALL_PHONE permission.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + phoneNumber));
			ctx.startActivity(callIntent);
		} catch (android.content.ActivityNotFoundException ex) {
			// No app can handle the intent; ignore.
		}
	}

	/**
	 * Present dialog of "send with" by extra type of sent provider.
	 */
	public static void sendByPossibleApp(Context activityCtx, String title, String subject, String message) {
		// Send with (email,sms, social network, etc...)

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");

		share.putExtra(Intent.EXTRA_SUBJECT, subject);
		share.putExtra(Intent.EXTRA_TEXT, message);

		try {
			// The chooser is shown every time, even when a default share app exists.
			activityCtx.startActivity(Intent.createChooser(share, title));

		} catch (android.content.ActivityNotFoundException ex) {
			// No app can handle the intent; ignore.
		}
	}

}
