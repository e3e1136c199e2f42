/*
 * Inflates the tutorial page layout into itself and fills it from a TutorialPageData. Title and
 * content text are always set, but the image is set only when resId is not -1, so an imageless
 * page keeps whatever the layout gives that ImageView.
 */
package com.lannevan.fakecallsms.tutorial;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevan.boom.fakecallandsms.pro.R;

public class TutorialPageView extends LinearLayout {

	public TutorialPageView(Context context,TutorialPageData pageData) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tutorial_page_view, this);
		if (pageData.resId!=-1){
			ImageView imageIV = (ImageView)findViewById(R.id.tutorialStepView_imageIV);
			imageIV.setImageResource(pageData.resId);
		}
		TextView titleTV = (TextView)findViewById(R.id.tutorialStepView_titleTV);
		TextView conetntTV = (TextView)findViewById(R.id.tutorialStepView_conetntTV);
		titleTV.setText(pageData.title);
		conetntTV.setText(pageData.content);
	}
}
