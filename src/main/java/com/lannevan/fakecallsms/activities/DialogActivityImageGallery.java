/*
 * Lets the user pick a built-in image from a grid and returns its grid position to the caller as
 * the selected index. onCreate builds the adapter, attaches it to the grid and installs the click
 * handlers. A click on an enabled image sets RESULT_OK with the position under
 * RESULT_SELELCTED_IMAGE_INDEX and finishes. Close finishes with no result, which the caller
 * receives as not OK. Because this class extends BaseActivity, a shake while the gallery is open
 * still starts a random fake call.
 */
package com.lannevan.fakecallsms.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.lannevan.boom.fakecallandsms.pro.R;
import com.lannevan.fakecallsms.analytics.AnalyticsConsts;
import com.lannevan.fakecallsms.analytics.AnalyticsManager;
import com.lannevan.fakecallsms.data.ImageGalleryData;

/**
 * Activity for letting the user choose an image from the local gallery, and
 * returning the index of that image (list of possible images is in
 * ImageGalleryData).
 */
public class DialogActivityImageGallery extends BaseActivity {
	/** For the OnActivityResult() function */
	public static final String RESULT_SELELCTED_IMAGE_INDEX = "resultSelectedImageResourceId";
	private GridView mGridView;
	private ImageAdapter mAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_activity_image_gallery);

		setMembers();
		setUI();
		setUIListeners();
		
		// Recorded directly here because getPageName is not overridden.
		AnalyticsManager.getInstance().trackPageView(AnalyticsConsts.PAGE_IMAGE_GALLERY);
	}


	private void setMembers() {
		mAdapter = new ImageAdapter(this);
		mGridView = (GridView)findViewById(R.id.imageGallery_gridView);
	}


	private void setUI() {
		mGridView.setAdapter(mAdapter);
	}


	private void setUIListeners() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isImageEnabled(position)) {
					// set activity result => return image index
					Intent intent = new Intent();
					// The position also serves as the image index, matching the index the adapter
					// used to load the drawable.
					intent.putExtra(DialogActivityImageGallery.RESULT_SELELCTED_IMAGE_INDEX, position);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					// show upgrade popup
					showGetProDialogIfNeeded(getString(R.string.imageGallery_imageFeatureName),
							AnalyticsConsts.LABEL_MARKETING_VALUE_IMAGE_GALLERY);
				}
			}
		});

		Button closeButton = (Button)findViewById(R.id.imageGallery_closeButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	private boolean isImageEnabled(int imagePosition) {
		// Every position is enabled, so getView draws each image at full opacity.
		return true;
	}

	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private String[] mDataArr;


		public ImageAdapter(Context context) {
			mContext = context;

			// The grid has one cell for each entry in the gallery names array.
			mDataArr = ImageGalleryData.mGalleryImagesNamesArr;
		}


		@Override
		public int getCount() {
			return mDataArr.length;
		}


		@Override
		public Object getItem(int position) {
			return mDataArr[position];
		}


		@Override
		public long getItemId(int position) {
			return 0;
		}


		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ImageView imageView = null;
			// Only a new view needs its scale type set, since a recycled view keeps it. The image
			// and alpha are set on every bind because a recycled view still shows its old
			// position.
			if (convertView == null) {
				// if it's not recycled, initialize some attributes
				imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imageView = (ImageView)convertView;
			}
			int resourceId = ImageGalleryData.imageIndexToResourceId(mContext, pos);
			imageView.setImageResource(resourceId);

			// Alpha runs from 0 to 255; a disabled image would be drawn faded at 60.
			imageView.setAlpha(isImageEnabled(pos) ? 255 : 60);

			return imageView;
		}
	}
}
