/*
 * Holds one gallery entry: an id, a display text and an image resource id, where EMPTY_RESOURCE_ID
 * marks an entry without an image.
 */
package com.lannevan.fakecallsms.adapters;

public class GalleryComponentItemData {
	
	public static final int EMPTY_RESOURCE_ID = -1;
	
	public int mId;
	public String mText;
	public int mResourceId;

	public GalleryComponentItemData(int id, String text, int resourceId) {
		mId = id;
		mText = text;
		mResourceId = resourceId;
	}
	
	public GalleryComponentItemData(int id, String text) {
		mId = id;
		mText = text;
		mResourceId = EMPTY_RESOURCE_ID;
	}

}
