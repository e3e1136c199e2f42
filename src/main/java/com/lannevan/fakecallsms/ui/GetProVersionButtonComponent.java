/*
 * Inflates a button that, when tapped, logs a marketing analytics event and then opens the pro
 * version download address from the string resources. The event label is built from mSource at
 * click time, so setSource can be called at any point before the tap; if it was never called,
 * mSource is still null when the label is built.
 */
package com.lannevan.fakecallsms.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lannevan.boom.fakecallandsms.pro.R;
import com.lannevan.fakecallsms.analytics.AnalyticsConsts;
import com.lannevan.fakecallsms.analytics.AnalyticsLabelGenerator;
import com.lannevan.fakecallsms.analytics.AnalyticsManager;
import com.lannevan.fakecallsms.utils.UrlOpenerUtil;

public class GetProVersionButtonComponent extends LinearLayout {

	/**
	 * Tells where the button is shown; used only in the analytics label.
	 */
	private String mSource;

	public GetProVersionButtonComponent(final Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflator.inflate(R.layout.component_get_pro_version_button, this);

		Button getProVersionButton = (Button)findViewById(R.id.componentGetProVersionButton_button);
		getProVersionButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				String label = AnalyticsLabelGenerator.toLabelHash(AnalyticsConsts.LABEL_COMMON_KEY_SOURCE, mSource);
				AnalyticsManager.getInstance().trackEvent(AnalyticsConsts.CATEGORY_MARKETING, AnalyticsConsts.ACTION_MARKETING_GET_PRO_CLICKED, label);
				
				UrlOpenerUtil.openUrl(context, context.getString(R.string.url_downalodProVersion));
			}
		});
	}
	
	public String getSource() {
		return mSource;
	}

	public void setSource(String source) {
		mSource = source;
	}
}
