/*
 * Shows a contact's photo in an ImageView or returns it as a bitmap, with a bundled placeholder
 * picture as the fallback. The overload that takes a gallery index shows a bundled gallery image
 * instead, unless the index marks that no gallery image is selected.
 */
package com.lannevan.fakecallsms.utils;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ImageView;

import com.lannevan.boom.fakecallandsms.pro.R;
import com.lannevan.fakecallsms.data.Constants;
import com.lannevan.fakecallsms.data.ImageGalleryData;

import java.io.IOException;
import java.io.InputStream;

public class ContactsContractUtil {
	public static void setContactImageInImageView(Context ctx, long contactId, ImageView imageView) {
		Bitmap contactBitmap = getContactImageBitmap(ctx, contactId);
		// A null bitmap leaves whatever image the view already shows.
		if (contactBitmap != null) {
			imageView.setImageBitmap(contactBitmap);
		}
	}

	public static void setContactImageInImageView(Context ctx, long contactId, ImageView imageView,
			int bitmapGalleryIndex) {
		// No gallery image means the image comes from the contact
		if (bitmapGalleryIndex == Constants.NO_GALLERY_IMAGE_SELECTED_INDEX) {
			setContactImageInImageView(ctx, contactId, imageView);
		} else {
			int resourceId = ImageGalleryData.imageIndexToResourceId(ctx, bitmapGalleryIndex);
			imageView.setImageResource(resourceId);
		}
	}

	public static Bitmap getContactImageBitmap(Context ctx, long contactId) {
		Bitmap contactPhotoBitmap = null;
		Resources res = ctx.getResources();

		// IDs above NO_CONTACT_ID are looked up in the contacts provider, and an ID equal to it
		// gets the placeholder. IDs below it return null, so the caller leaves its ImageView
		// unchanged.
		if (contactId > Constants.NO_CONTACT_ID) {
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
			InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(ctx.getContentResolver(), uri);
			if (input != null) {
				contactPhotoBitmap = BitmapFactory.decodeStream(input);
				// The stream is closed after decoding. A failure to close is ignored because the
				// bitmap is already built.
				try {
					input.close();
				} catch (IOException e) {
				}
			} else {
				// A contact without a photo gets the same placeholder as having no contact.
				contactPhotoBitmap = BitmapFactory.decodeResource(res, R.drawable.non_contact_picture);
			}
		} else if (contactId == Constants.NO_CONTACT_ID) {
			contactPhotoBitmap = BitmapFactory.decodeResource(res, R.drawable.non_contact_picture);
		}

		return contactPhotoBitmap;
	}

}
