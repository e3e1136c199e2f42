package com.lannevan.fakecallsms.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannevan.boom.fakecallandsms.pro.R;
import com.lannevan.fakecallsms.analytics.AnalyticsConsts;
import com.lannevan.fakecallsms.analytics.AnalyticsManager;
import com.lannevan.fakecallsms.ui.GetProVersionButtonComponent;

import java.text.MessageFormat;

/**
 * Should be called in two situations: generic pro upgrade, and feature-specific
 * upgrade. For generic one, call it with no params. For feature-specific, call
 * it with the feature name via EXTRA_FEATURE_NAME.
 */
public class DialogActivityGetProVersion extends Activity {
	public static final String EXTRA_FEATURE_NAME = "featureName";
	/** For analytics. String of the calling activity. can be "options menu". */
	public static final String EXTRA_SOURCE = "source";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_activity_get_pro_version);

		Bundle extras = getIntent().getExtras();
		// Stays empty only when there are no extras. Extras without EXTRA_SOURCE give null, which
		// is passed on as is.
		String source = "";
		if (extras != null) {
			source = extras.getString(EXTRA_SOURCE);
		}
		AnalyticsManager.getInstance().trackEvent(AnalyticsConsts.CATEGORY_MARKETING, AnalyticsConsts.ACTION_MARKETING_GET_PRO_DIALOG_VIEWED,
				source);

		GetProVersionButtonComponent button = (GetProVersionButtonComponent)findViewById(R.id.getProVersion_getProButton);
		// The button gets the same source, so its own tracking is attributed to the same caller.
		button.setSource(source);

		setUI();
		setUIListeners();
	}


	private void setUI() {
		Bundle extras = getIntent().getExtras();
		String featureName = null;
		if (extras != null) {
			featureName = extras.getString(EXTRA_FEATURE_NAME);
		}

		String titleStr = null;
		// Uses the feature template with {0} set to the feature name when one was passed;
		// otherwise uses the generic title.
		if (featureName != null) {
			titleStr = MessageFormat.format(
					getString(R.string.getProVersion_titleTemplate), featureName);
		} else {
			// general upgrade
			titleStr = getString(R.string.getProVersion_titleGeneric);
		}

		TextView titleTV = (TextView)findViewById(R.id.getProVersion_titleTV);
		titleTV.setText(titleStr);
	}


	private void setUIListeners() {
		Button closeButton = (Button)findViewById(R.id.getProVersion_closeButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
