/*
 * Feeds a list-based view with rows built from GalleryComponentItemData entries: each row shows
 * the item's text and, when the item has one, an image resource. The adapter keeps the caller's
 * list by reference, so count, item, id and row lookups all read that same list.
 */
package com.lannevan.fakecallsms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevan.boom.fakecallandsms.pro.R;

import java.util.ArrayList;

public class GalleryComponentAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<GalleryComponentItemData> mGalleryItemDataList;

	public GalleryComponentAdapter(Context context, ArrayList<GalleryComponentItemData> galleryItemDataArr) {
		mGalleryItemDataList = galleryItemDataArr;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mGalleryItemDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGalleryItemDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the item's own mId rather than its position, so the id follows the data entry.
		return mGalleryItemDataList.get(position).mId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row from gallery_item, without attaching it to a parent.
		View rowMain = mInflater.inflate(R.layout.gallery_item, null);
		
		TextView galleryItemTV = (TextView)rowMain.findViewById(R.id.galleryItemTV);
		ImageView galleryItemIV = (ImageView)rowMain.findViewById(R.id.galleryItemIV);
		
		GalleryComponentItemData itemData = mGalleryItemDataList.get(position);
		galleryItemTV.setText(itemData.mText);
		// Items built without an image hold EMPTY_RESOURCE_ID (-1); for them the ImageView keeps
		// whatever the layout gives it.
		if (itemData.mResourceId != GalleryComponentItemData.EMPTY_RESOURCE_ID) {
			galleryItemIV.setImageResource(itemData.mResourceId);
		}
		
		return rowMain;
	}

}
