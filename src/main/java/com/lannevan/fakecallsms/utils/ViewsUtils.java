/*
 * Sets enabled and focusable on each view. Touch focusability changes only for views whose class
 * is exactly EditText, not its subclasses.
 */
package com.lannevan.fakecallsms.utils;

import android.view.View;
import android.widget.EditText;

public class ViewsUtils {
	public static void enableDisableViews(boolean isEnabled, View... views) {
		for (View view : views) {
			view.setEnabled(isEnabled);
			view.setFocusable(isEnabled);

			if (view.getClass().equals(EditText.class)) {
				view.setFocusableInTouchMode(isEnabled);
			}
		}
	}

}
