/*
 * Logs that the share dialog was viewed, lists every activity that accepts plain-text sends, and
 * on a tap builds a recommendation message from the app name and store link. The adapter turns
 * each resolved activity into an icon-and-label row, and the click listener reads the same list
 * back by position. Mail-like targets go through the email helper, messaging targets through the
 * SMS helper, and any other target gets an explicit send intent. Each choice is then logged with
 * the target's lowercased label.
 */
package com.lannevan.fakecallsms.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevan.boom.fakecallandsms.pro.R;
import com.lannevan.fakecallsms.analytics.AnalyticsConsts;
import com.lannevan.fakecallsms.analytics.AnalyticsLabelGenerator;
import com.lannevan.fakecallsms.analytics.AnalyticsManager;

import java.text.MessageFormat;
import java.util.List;

public class ShareAppDialogBuilder {
	/**
	 * Holds the resolved activities in the order the package manager returned them; the list is
	 * stored as given, so positions match what the click listener reads.
	 */
	private static class SendAdapter extends BaseAdapter {
		private List<ResolveInfo> mActivitiesList;
		private LayoutInflater mInflater;
		private PackageManager mPackageManager;

		public SendAdapter(Context context, List<ResolveInfo> activitiesList) {
			mActivitiesList = activitiesList;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mPackageManager = context.getPackageManager();
		}

		@Override
		public int getCount() {
			return mActivitiesList.size();
		}

		@Override
		public Object getItem(int position) {
			return mActivitiesList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports ID 0, and the click listener looks rows up by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Reuses a recycled row when one is offered. The label and icon are reloaded on every
			// call, so a reused row shows its new entry.
			if (convertView == null)
				view = mInflater.inflate(R.layout.share_app_list_item, null);
			else
				view = convertView;

			ResolveInfo resolveInfo = mActivitiesList.get(position);
			String textStr = resolveInfo.loadLabel(mPackageManager).toString();
			Drawable drawable = resolveInfo.loadIcon(mPackageManager);

			ImageView iconIV = (ImageView) view.findViewById(R.id.shareListItem_iconIV);
			TextView textTV = (TextView) view.findViewById(R.id.shareListItem_textTV);

			iconIV.setImageDrawable(drawable);
			textTV.setText(textStr);

			return view;
		}

	}

	public static void showShareAppDialog(final Context context, String source) {
		String label = AnalyticsLabelGenerator.toLabelHash(AnalyticsConsts.LABEL_COMMON_KEY_SOURCE, source);
		AnalyticsManager.getInstance().trackEvent(AnalyticsConsts.CATEGORY_MARKETING, AnalyticsConsts.ACTION_MARKETING_SHARE_VIEWED, label);
		
		final Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
		sendIntent.setType("text/plain");

		// If no activity matches, the dialog opens with an empty list.
		final List<ResolveInfo> activitiesList = context.getPackageManager().queryIntentActivities(sendIntent, 0);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.shareApp_dialogTitle));
		final SendAdapter adapter = new SendAdapter(context, activitiesList);
		final PackageManager pm = context.getPackageManager();

		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int index) {
				ResolveInfo item = (ResolveInfo) adapter.getItem(index);
				// Lowercased so the contains checks below ignore case; for example, a label
				// "Email" becomes "email" and matches "mail".
				String targetAppLabel = item.loadLabel(pm).toString().toLowerCase();

				String packageName = item.activityInfo.packageName;

				String urlToShare = UrlOpenerUtil.getRelevantAppMarketUrl(context);
				String shareAppTemplate = context.getString(R.string.shareApp_bodyTemplate);
				String recommendationMessage =
						MessageFormat.format(shareAppTemplate, context.getString(R.string.app_name), urlToShare);
				String subjectMessage = context.getString(R.string.shareApp_subject);

				// The checks run in order, so a label containing both "mail" and "messages" takes
				// the email path. The empty address array presets no recipients.
				if (packageName.equals("com.google.android.gm") || targetAppLabel.contains("mail")) {
					PhoneActionsUtil.sendEmail(context, new String[] {}, subjectMessage, recommendationMessage);
				} else if (packageName.equals("com.android.mms") || targetAppLabel.contains("messages")
						|| targetAppLabel.contains("messaging")) {
					// A null number gives an SMS URI with an empty recipient, leaving the user to
					// pick one.
					PhoneActionsUtil.sendSMS(context, null, recommendationMessage);

				} else {
					Intent intent = new Intent(Intent.ACTION_SEND);
					// Targets the chosen activity directly, so no second chooser appears.
					intent.setClassName(item.activityInfo.packageName, item.activityInfo.name);

					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.setType("text/plain");

					// Facebook gets only the URL, without subject.
					if (packageName.equals("com.facebook.katana") || targetAppLabel.contains("facebook")) {
						intent.putExtra(Intent.EXTRA_TEXT, urlToShare);
					} else {
						intent.putExtra(Intent.EXTRA_SUBJECT, subjectMessage);
						intent.putExtra(Intent.EXTRA_TEXT, recommendationMessage);
					}

					// Unlike the helper paths, this startActivity has no catch for a missing
					// activity.
					context.startActivity(intent);
				}
				
				// Logged after every tap, using the lowercased label itself rather than a hashed
				// source label.
				AnalyticsManager.getInstance().trackEvent(AnalyticsConsts.CATEGORY_MARKETING, AnalyticsConsts.ACTION_MARKETING_APP_SHARED, targetAppLabel);
			}
		});

		builder.create().show();
	}

}
