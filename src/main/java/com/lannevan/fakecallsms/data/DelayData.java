/*
 * Pairs a display label with a delay value; toString returns the label so list widgets show it.
 */
package com.lannevan.fakecallsms.data;

public class DelayData {
	
	private String mLabel;
	private int mData;
	
	public DelayData (String label, int data) {
		mLabel = label;
		mData = data;
	}

	public String getLabel() {
		return mLabel;
	}

	public int getData() {
		return mData;
	}
	
	@Override
	public String toString () {
		return mLabel;
	}
}
