/*
 * Inflates the mode chooser layout and sets its title text from the modeChooserTitle attribute.
 * MODE_SIMPLE and MODE_ADVANCED name the two modes for callers; the constructor itself does not
 * use them.
 */
package com.lannevan.fakecallsms.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevan.boom.fakecallandsms.pro.R;

public class ModeChooserComponent extends LinearLayout {

	public static final int MODE_SIMPLE = 0;
	public static final int MODE_ADVANCED = 1;

	public ModeChooserComponent(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflator.inflate(R.layout.component_mode_chooser, this);

		// getString yields null when the title is not set in the layout.
		TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.ModeChooserComponent);
		String componentLabel = styledAttrs.getString(R.styleable.ModeChooserComponent_modeChooserTitle);
		// Recycled right after the read, since TypedArray instances are shared and must be
		// returned.
		styledAttrs.recycle();

		TextView titleTV = (TextView)findViewById(R.id.componentModeChooser_title);
		titleTV.setText(componentLabel);
	}
}
