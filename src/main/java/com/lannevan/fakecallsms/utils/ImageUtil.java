/*
 * Turns a drawable gray by setting a color filter whose matrix has zero saturation. The caller's
 * drawable itself is altered and returned, not a copy.
 */
package com.lannevan.fakecallsms.utils;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

public class ImageUtil {
	public static  Drawable convertToGrayscale(Drawable drawable) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);

		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		drawable.setColorFilter(filter);

		return drawable;
	}
}
