/*
 * Shows a long-duration toast whose view is a CustomToast built from the given text, in place of
 * the standard toast layout.
 */
package com.lannevan.fakecallsms.utils;

import android.content.Context;
import android.widget.Toast;

import com.lannevan.fakecallsms.ui.CustomToast;

public class ToastUtils {
	public static void makeToast(Context ctx, String text) {
		CustomToast graphicToast = new CustomToast(ctx, text);
		Toast toastNotification = new Toast(ctx);
		toastNotification.setDuration(Toast.LENGTH_LONG);
		toastNotification.setView(graphicToast);
		toastNotification.show();
	}
}
