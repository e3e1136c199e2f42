/*
 * Launches the app the way a launcher would, using Robolectric with native graphics, and saves
 * what the screen shows as PNG files. The activity class comes from the package manager's launch
 * intent, so the run follows whatever the manifest names as launcher. start() brings that activity
 * up and attaches it to a window. save() draws a view into a bitmap, laying it out first when
 * nothing has done so.
 */
package com.lannevan.fakecallsms;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app in its host, as a launcher would: `mvn -B test -Dtest=StartApp`. Robolectric
 * creates the manifest's application, this starts the manifest's launcher activity and shows it,
 * and what the screen shows is saved as PNGs under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup() takes the activity through create, start, postCreate and resume. visible() then
		// attaches its window so the decor view is measured and laid out before it is drawn.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
		System.out.println("Started " + app.getClass().getName() + " -> " + activity.getClass().getName());

		File dir = new File("target/screens");
		dir.mkdirs();
		save(activity.getWindow().getDecorView(), new File(dir, "home.png"));
		// This is null when the launch created no dialog. A dialog that was already dismissed is
		// skipped, so dialog.png only ever shows one still on screen.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			save(dialog.getWindow().getDecorView(), new File(dir, "dialog.png"));
		}
	}

	private static void save(View view, File file) throws Exception {
		// A view that was never laid out has width 0, and createBitmap rejects a zero size.
		// Measuring with AT_MOST the screen width and an UNSPECIFIED height lets the content pick
		// its own height.
		if (view.getWidth() == 0) {
			int width = view.getResources().getDisplayMetrics().widthPixels;
			view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + file);
	}
}
