/*
 * Shows an about dialog with the app name, the version and a close button, and records an about
 * page view when it is created.
 */
package com.lannevan.fakecallsms.activities;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannevan.boom.fakecallandsms.pro.R;
import com.lannevan.fakecallsms.analytics.AnalyticsConsts;
import com.lannevan.fakecallsms.analytics.AnalyticsManager;

import java.text.MessageFormat;

public class DialogActivityAbout extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsManager.getInstance().trackPageView(AnalyticsConsts.PAGE_ABOUT);
		setContentView(R.layout.dialog_activity_about);
		
		setVersionTextView();

		setUIListeners();
	}


	private void setVersionTextView() {
		String appName = getString(R.string.app_name);
		TextView appNameTV = (TextView)findViewById(R.id.aboutDialog_appNameTV);
		appNameTV.setText(appName);
		
		// If the package lookup fails or the version name is empty, the version view keeps its
		// layout text.
		String appVersion = null;
		try {
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// do nothing
		}
		if (!TextUtils.isEmpty(appVersion)) {
			// MessageFormat fills argument {0} of the template with the version name.
			String versionText = MessageFormat.format(getString(R.string.about_versionTemplate), appVersion);
			TextView appVersionTV = (TextView)findViewById(R.id.aboutDialog_versionTV);
			appVersionTV.setText(versionText);
		}
	}


	private void setUIListeners() {
		Button closeButton = (Button)findViewById(R.id.aboutDialog_closeButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
