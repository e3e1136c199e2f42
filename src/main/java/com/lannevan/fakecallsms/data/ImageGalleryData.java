/*
 * Maps a gallery index to one of a fixed list of drawable names and resolves it to a resource id
 * at runtime by name. Valid indexes run from 0 to 13 for the 14 names, and an index outside that
 * range, including the no-selection value -1, falls back to the default contact picture or an
 * empty name.
 */
package com.lannevan.fakecallsms.data;

import android.content.Context;

import com.lannevan.boom.fakecallandsms.pro.R;

public class ImageGalleryData {

	
	public static String[] mGalleryImagesNamesArr = new String[] {
		"gallery_face1",
		"gallery_face2",
		"gallery_face3",
		"gallery_ass",
		"gallery_face4",
		"gallery_shamen",
		"gallery_face5",
		"gallery_face6",
		"gallery_kush",
		"gallery_face7",
		"gallery_face8",
		"gallery_foot",
		"gallery_pixel",
		"gallery_potato",
		
	};
	
	
	/**
	 * Index 0 resolves the drawable named gallery_face1 in this package; getIdentifier returns 0
	 * if no drawable has that name.
	 */
	public static int imageIndexToResourceId(Context context, int galleryImageIndex) {
		int result = R.drawable.non_contact_picture;
		
		if (indexIsValid(galleryImageIndex)) {
			String imageName = mGalleryImagesNamesArr[galleryImageIndex];
			result = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
		}
		else {
			result = R.drawable.non_contact_picture;  //in the case of no_select we show the standard image
		}
		return result;
	}
	
	/**
	 * Returns an empty string for an out-of-range index.
	 */
	public static String imageIndexToImageName(int galleryImageIndex) {
		String imageName = "";

		if (indexIsValid(galleryImageIndex)) {
			imageName = mGalleryImagesNamesArr[galleryImageIndex];
		}
		
		return imageName;
	}

	//helper of imageIndexToResourceId && imageIndexToImageName
	private static boolean indexIsValid(int galleryImageIndex) { 
		return (galleryImageIndex >= 0) && (galleryImageIndex < mGalleryImagesNamesArr.length);	
	}
	
}
