/*
 * Replaces Robolectric's default shadows for the tab classes with empty ones, so the framework's
 * own code runs. LocalActivityManager is replaced with TabActivities, which keeps one
 * ActivityController per tab id. Each tab's activity is built, created and started on the first
 * startActivity for its id. After that it is paused and resumed in step with the parent's dispatch
 * calls, and only the current tab is ever resumed. Stop and destroy reach every tab started so
 * far.
 */
package com.lannevan.fakecallsms.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Robolectric host support (test side). Robolectric's own shadows fake TabActivity and TabHost
 * (a detached TabHost, no tab activity is ever created). These shadows, listed in
 * robolectric.properties, let the real TabActivity, ActivityGroup and TabHost code run, and stand
 * in for the system's part of LocalActivityManager: each tab's activity is created and driven
 * with Robolectric's ActivityController, as a child of the tab activity.
 */
public class TabHostShadows {
	/**
	 * These empty bodies override nothing, so every call reaches the real framework class.
	 */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(LocalActivityManager.class)
	public static class TabActivities {
		/**
		 * Insertion order is kept, so dispatchStop and dispatchDestroy go through the tabs in the
		 * order they were first opened.
		 */
		private final Map<String, ActivityController<? extends Activity>> mActivities =
				new LinkedHashMap<String, ActivityController<? extends Activity>>();
		private Activity mParent;
		private ActivityController<? extends Activity> mCurrent;
		/**
		 * This tracks whether the parent is resumed. It decides whether a tab that becomes current
		 * is resumed at once or waits for dispatchResume.
		 */
		private boolean mResumed;

		@Implementation
		protected void __constructor__(Activity parent, boolean singleMode) {
			mParent = parent;
		}

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			// An id that was already started returns its existing activity. The new intent is not
			// read or delivered.
			ActivityController<? extends Activity> activity = mActivities.get(id);
			if (activity == null) {
				activity = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
				// as the system attaches a child: its window sits in the parent's and has no title
				ReflectionHelpers.setField(Activity.class, activity.get(), "mParent", mParent);
				// This keeps the shadow's parent in line with the field set above, so getParent()
				// agrees on both paths.
				shadowOf(activity.get()).setParent(mParent);
				activity.get().getWindow().setContainer(mParent.getWindow());
				// The activity stops at started, not resumed. Because a new controller is never
				// mCurrent, the block below resumes it if the parent is resumed.
				activity.create().start().postCreate(null);
				mActivities.put(id, activity);
			}
			// For example, with tab "a" current and the parent resumed, startActivity("b") pauses
			// a, then resumes b. Before the parent's first resume, only mCurrent changes.
			if (activity != mCurrent) {
				if (mResumed && mCurrent != null) {
					mCurrent.pause();
				}
				mCurrent = activity;
				if (mResumed) {
					activity.resume();
				}
			}
			return activity.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return (mCurrent == null) ? null : mCurrent.get();
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> activity = mActivities.get(id);
			return (activity == null) ? null : activity.get();
		}

		@Implementation
		protected void dispatchResume() {
			mResumed = true;
			if (mCurrent != null) {
				mCurrent.resume();
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			mResumed = false;
			if (mCurrent != null) {
				mCurrent.pause();
			}
		}

		@Implementation
		protected void dispatchStop() {
			for (ActivityController<? extends Activity> activity : mActivities.values()) {
				activity.stop();
			}
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (ActivityController<? extends Activity> activity : mActivities.values()) {
				activity.destroy();
			}
			// Clearing the map makes getActivity return null after destroy, and a later
			// startActivity builds a fresh activity.
			mActivities.clear();
			mCurrent = null;
		}
	}
}
