/*
 * Tints a button's background by multiplying its drawable's colors with the given RGB value.
 */
package com.lannevan.fakecallsms.utils;

import android.graphics.PorterDuff;
import android.widget.Button;

public class ButtonColorSetterUtil {
	static public void setButtonBackground(Button btn, int rgb) {
			btn.getBackground().setColorFilter(rgb, PorterDuff.Mode.MULTIPLY);
	}
}
