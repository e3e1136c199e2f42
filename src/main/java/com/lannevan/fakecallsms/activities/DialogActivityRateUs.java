/*
 * Rate-us popup that records a view event, then either sends the user to the app-market rate page
 * tagged with the popup source and closes, or simply closes on Close. It extends plain Activity,
 * so the shake detection from BaseActivity is not active here.
 */
package com.lannevan.fakecallsms.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lannevan.boom.fakecallandsms.pro.R;
import com.lannevan.fakecallsms.analytics.AnalyticsConsts;
import com.lannevan.fakecallsms.analytics.AnalyticsManager;
import com.lannevan.fakecallsms.utils.UrlOpenerUtil;

public class DialogActivityRateUs extends Activity {
	private Button mRateUsButton;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_activity_rate_us);

		AnalyticsManager.getInstance().trackEvent(AnalyticsConsts.CATEGORY_MARKETING, AnalyticsConsts.ACTION_MARKETING_RATE_US_VIEWED);
		
		setMembers();
		setUIListeners();
	}


	private void setMembers() {
		mRateUsButton = (Button)findViewById(R.id.rateUs_rateButton);
	}


	private void setUIListeners() {
		mRateUsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing right after opening the market page means the popup is gone when the
				// user returns.
				UrlOpenerUtil.gotoAppMarketUrlForRate(DialogActivityRateUs.this, AnalyticsConsts.LABEL_MARKETING_VALUE_POPUP);
				finish();
			}
		});

		Button closeButton = (Button)findViewById(R.id.rateUs_closeButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
