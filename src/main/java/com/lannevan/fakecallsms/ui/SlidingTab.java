/*
 * Implements a slide-to-answer bar as a ViewGroup holding two TextView handles. onTouchEvent grabs
 * the handle under the finger, and dragGrabbedHandle moves it by the finger's offset and fires
 * OnTriggerListener once it passes the threshold. releaseGrabbedHandle snaps the handle home and
 * reports NO_HANDLE. Drags only shift handles with offsetLeftAndRight, so any new layout pass puts
 * them back at their ends.
 */
package com.lannevan.fakecallsms.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannevan.boom.fakecallandsms.pro.R;

/**
 * A bar with two handles: the left one (answer) and the right one (decline). Dragging a handle
 * most of the way across the bar triggers it; a handle let go earlier slides back.
 */
public class SlidingTab extends ViewGroup {

	/**
	 * Receives triggers and grab changes; both calls pass one of these handle ids, and NO_HANDLE
	 * means nothing is held.
	 */
	public interface OnTriggerListener {
		public static final int NO_HANDLE = 0;
		public static final int LEFT_HANDLE = 1;
		public static final int RIGHT_HANDLE = 2;

		public void onTrigger(View v, int whichHandle);

		public void onGrabbedStateChange(View v, int grabbedState);
	}

	/** Share of the free track a handle must travel before it triggers. */
	private static final float TRIGGER_THRESHOLD = 2.0f / 3.0f;
	/**
	 * Padding on every side of a handle, in pixels, since setPadding takes pixels.
	 */
	private static final int HANDLE_PADDING = 16;

	private final TextView mLeftHandle;
	private final TextView mRightHandle;
	/**
	 * The handle being dragged, or null when none is; MOVE events are ignored while it is null.
	 */
	private TextView mGrabbedHandle;
	/**
	 * Finger X at the ACTION_DOWN that grabbed the handle; every move is measured from it.
	 */
	private float mGrabX;
	private OnTriggerListener mOnTriggerListener;

	public SlidingTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLeftHandle = addHandle(context, R.drawable.jog_dial_answer, R.string.incomingFakeCall_ringing_accept);
		mRightHandle = addHandle(context, R.drawable.jog_dial_decline, R.string.incomingFakeCall_ringing_reject);
	}

	public void setOnTriggerListener(OnTriggerListener listener) {
		mOnTriggerListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChild(mLeftHandle, widthMeasureSpec, heightMeasureSpec);
		measureChild(mRightHandle, widthMeasureSpec, heightMeasureSpec);
		// The bar is as tall as its taller handle, and its width follows the parent's spec.
		int height = Math.max(mLeftHandle.getMeasuredHeight(), mRightHandle.getMeasuredHeight());
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		mLeftHandle.layout(0, 0, mLeftHandle.getMeasuredWidth(), mLeftHandle.getMeasuredHeight());
		mRightHandle.layout(width - mRightHandle.getMeasuredWidth(), 0, width, mRightHandle.getMeasuredHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mGrabbedHandle = handleAt(event.getX(), event.getY());
				// Returning false on a down outside both handles leaves the rest of that gesture
				// to other views.
				if (mGrabbedHandle == null) {
					return false;
				}
				mGrabX = event.getX();
				notifyGrabbedStateChange(whichHandle(mGrabbedHandle));
				return true;

			case MotionEvent.ACTION_MOVE:
				if (mGrabbedHandle != null) {
					dragGrabbedHandle(event.getX() - mGrabX);
				}
				return true;

			case MotionEvent.ACTION_UP:
			// Any end of the gesture, including a cancel, sends the handle home.
			case MotionEvent.ACTION_CANCEL:
				releaseGrabbedHandle();
				return true;
		}
		return false;
	}

	private TextView addHandle(Context context, int backgroundResId, int labelResId) {
		TextView handle = new TextView(context);
		handle.setBackgroundResource(backgroundResId);
		handle.setText(labelResId);
		handle.setTextColor(Color.WHITE);
		handle.setGravity(Gravity.CENTER);
		handle.setPadding(HANDLE_PADDING, HANDLE_PADDING, HANDLE_PADDING, HANDLE_PADDING);
		addView(handle);
		return handle;
	}

	private TextView handleAt(float x, float y) {
		// Hit test in this view's coordinates; where the handles overlap, the left handle wins.
		for (TextView handle : new TextView[] { mLeftHandle, mRightHandle }) {
			if (x >= handle.getLeft() && x < handle.getRight() && y >= handle.getTop() && y < handle.getBottom()) {
				return handle;
			}
		}
		return null;
	}

	private int whichHandle(View handle) {
		// Any view that is not the left handle counts as the right one.
		return (handle == mLeftHandle) ? OnTriggerListener.LEFT_HANDLE : OnTriggerListener.RIGHT_HANDLE;
	}

	/**
	 * The left handle moves only to the right and the right handle only to the left, never past
	 * the other end of the bar.
	 */
	private void dragGrabbedHandle(float dx) {
		// Example: a 300-pixel bar with a 100-pixel handle gives a 200-pixel track and a trigger
		// point of about 133. The left handle dragged 140 pixels right passes it. The right handle
		// dragged 50 pixels left sits at left 150 and does not trigger.
		int track = getWidth() - mGrabbedHandle.getWidth();
		boolean isLeft = (mGrabbedHandle == mLeftHandle);
		int travel = (int) Math.max(0, Math.min(track, isLeft ? dx : -dx));
		moveHandleTo(mGrabbedHandle, isLeft ? travel : track - travel);

		// track > 0 keeps a handle as wide as the bar from triggering at zero travel.
		if (track > 0 && travel >= track * TRIGGER_THRESHOLD) {
			int which = whichHandle(mGrabbedHandle);
			// Releasing first sends the handle home, reports NO_HANDLE and clears mGrabbedHandle.
			// Moves after the trigger then do nothing, and the listener sees a settled bar.
			releaseGrabbedHandle();
			if (mOnTriggerListener != null) {
				mOnTriggerListener.onTrigger(this, which);
			}
		}
	}

	private void releaseGrabbedHandle() {
		if (mGrabbedHandle != null) {
			boolean isLeft = (mGrabbedHandle == mLeftHandle);
			moveHandleTo(mGrabbedHandle, isLeft ? 0 : getWidth() - mGrabbedHandle.getWidth());
			mGrabbedHandle = null;
			notifyGrabbedStateChange(OnTriggerListener.NO_HANDLE);
		}
	}

	private void moveHandleTo(View handle, int left) {
		// The offset is the difference from the current left edge, so the argument is an absolute
		// position.
		handle.offsetLeftAndRight(left - handle.getLeft());
		invalidate();
	}

	private void notifyGrabbedStateChange(int grabbedState) {
		if (mOnTriggerListener != null) {
			mOnTriggerListener.onGrabbedStateChange(this, grabbedState);
		}
	}
}
