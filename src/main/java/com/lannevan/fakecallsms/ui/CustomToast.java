/*
 * Inflates a custom toast layout into a LinearLayout and puts the given text in its text view; the
 * view only holds the content, and showing it is left to the caller.
 */
package com.lannevan.fakecallsms.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevan.boom.fakecallandsms.pro.R;

public class CustomToast extends LinearLayout {

	public CustomToast(Context context, String toastText) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_toast_layout, this);
        
        TextView tv = (TextView)findViewById(R.id.toast_textTV);
        tv.setText(toastText);
	}

}
