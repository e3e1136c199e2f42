/*
 * Inflates a go button and sets its label and left-hand icon from the isFakeCall attribute,
 * choosing the call or the SMS variant. The attribute is read once in the constructor, so changing
 * it later does not affect the button.
 */
package com.lannevan.fakecallsms.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lannevan.boom.fakecallandsms.pro.R;

public class GoButtonComponent extends LinearLayout {

	public GoButtonComponent(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflator.inflate(R.layout.component_go_button, this);

		// isFakeCall defaults to true, giving the call label and icon unless the layout sets it
		// false.
		TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.CommonAttrs);
		boolean isSetOfFakeCall = styledAttrs.getBoolean(R.styleable.CommonAttrs_isFakeCall, true);
		styledAttrs.recycle();

		String goButtonText;
		int drawableId;
		if (isSetOfFakeCall) { 
			goButtonText = context.getString(R.string.setFakeCall_goButtonLabel);
			drawableId = R.drawable.icon_call;
		}
		else { 
			goButtonText = context.getString(R.string.setFakeSms_goButtonLabel);
			drawableId = R.drawable.icon_sms;
		}
		
		Button goButton = (Button)findViewById(R.id.componentGoButton_finishButton);
		goButton.setText(goButtonText);
		// Only the left slot gets a drawable; passing 0 leaves the top, right and bottom slots
		// empty.
		goButton.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
	}
}
