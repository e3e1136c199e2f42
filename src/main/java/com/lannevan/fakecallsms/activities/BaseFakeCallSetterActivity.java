/*
 * Base screen for setting up a fake incoming call from a caller name, a number, a contact or
 * gallery photo, a private-call switch and the shared delay settings. onCreate binds the views,
 * resets them and installs the listeners. The contact picker and the image gallery are started for
 * results, and onActivityResult writes those results back into the fields. The chosen contact id,
 * gallery index and contact photo are shared by the result handler, the private-call listener and
 * the text watchers. While the private box is checked, the getters return private-call values for
 * every caller detail.
 */
package com.lannevan.fakecallsms.activities;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lannevan.boom.fakecallandsms.pro.R;
import com.lannevan.fakecallsms.data.Constants;
import com.lannevan.fakecallsms.data.ImageGalleryData;
import com.lannevan.fakecallsms.ui.CommonSettingsComponent;
import com.lannevan.fakecallsms.utils.ContactsContractUtil;
import com.lannevan.fakecallsms.utils.ToastUtils;
import com.lannevan.fakecallsms.utils.ViewsUtils;

public abstract class BaseFakeCallSetterActivity extends BaseFakeActionSetterActivity {
	/**
	 * Placeholder shown on the photo button when no contact photo or gallery image applies.
	 */
	private static final int DEFAULT_PHOTO_CHOOSE_BUTTON_RESOURCE_ID = R.drawable.choose_photo;
	/**
	 * These request codes tell the two kinds of result apart in onActivityResult.
	 */
	private static final int REQUEST_CODE_CHOOSE_CONTACT = 0;
	private static final int REQUEST_CODE_SELECTED_IMAGE = 1;
	private ImageButton mChooseContactButton;
	private ImageButton mCallerIB;
	private EditText mCallerNumberET;
	private EditText mCallerNameET;
	private CommonSettingsComponent mCommonSettingsLayout;
	/**
	 * Kept so the contact photo can be shown again after private call is turned off.
	 */
	private Bitmap mUsersChosenPhoto;
	/**
	 * Index into ImageGalleryData, or NO_GALLERY_IMAGE_SELECTED_INDEX when none is chosen.
	 */
	private int mChosenGalleryImageIndex;
	protected CheckBox mPrivateCallCB;
	protected CheckBox mAddCallToLogCB;
	protected long mChosenContactId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be bound first, because clearUIAndMembers and setUIListeners dereference
		// them.
		setMembers();
		clearUIAndMembers();
		setUIListeners();

		super.onCreate(savedInstanceState);
	}


	@Override
	protected void onDestroy() {
		mChooseContactButton.setOnClickListener(null);
		mCallerIB.setOnClickListener(null);
		mPrivateCallCB.setOnClickListener(null);

		mChooseContactButton = null;
		mCallerNameET = null;
		mCallerNumberET = null;
		mCallerIB = null;
		mPrivateCallCB = null;
		mAddCallToLogCB = null;

		super.onDestroy();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker or gallery leaves the current fields and selections unchanged.
		if (resultCode != RESULT_OK) {
			return; // no work to be done
		}

		if (requestCode == REQUEST_CODE_CHOOSE_CONTACT) {
			// managedQuery ties the returned cursor to this activity's lifecycle.
			Cursor contactCursor = managedQuery(data.getData(), null, null, null, null);
			if (contactCursor != null) {
				// Clearing the fields also fires any watcher left by an earlier contact, which
				// drops that contact's id and photo.
				mCallerNameET.setText("");
				mCallerNumberET.setText("");

				// Only the first row is read; an empty cursor leaves both fields blank.
				if (contactCursor.moveToNext()) {
					String name = contactCursor.getString(contactCursor
							.getColumnIndex(Contacts.DISPLAY_NAME));
					long id = contactCursor.getInt(contactCursor
							.getColumnIndex(Phone.CONTACT_ID));

					mCallerNameET.setText(name);
					String phoneNumber = contactCursor
							.getString(contactCursor
									.getColumnIndex(CommonDataKinds.Phone.NUMBER));
					mCallerNumberET.setText(phoneNumber);

					// Called after the fields are filled, so the watcher it adds is not fired by
					// this fill.
					setChosenContactId(id);
				}
			}
		} else if (requestCode == REQUEST_CODE_SELECTED_IMAGE) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// The gallery returns its grid position, which ImageGalleryData maps back to the
				// same drawable the grid showed.
				mChosenGalleryImageIndex = extras.getInt(DialogActivityImageGallery.RESULT_SELELCTED_IMAGE_INDEX);
				int resourceId = ImageGalleryData.imageIndexToResourceId(this, mChosenGalleryImageIndex);
				mCallerIB.setImageResource(resourceId);
			}
		}
	}


	protected long getSelectedDelayInSeconds() {
		return mCommonSettingsLayout.getDelayInSeconds(false);
	}


	protected String getCallerName() {
		// While private call is checked, both the name and the number become the private-number
		// string, whatever the fields hold.
		return mPrivateCallCB.isChecked() ? getString(R.string.incomingFakeCall_privateNumber)
				: mCallerNameET.getText().toString();
	}


	protected String getCallerNumber() {
		return mPrivateCallCB.isChecked() ? getString(R.string.incomingFakeCall_privateNumber)
				: mCallerNumberET.getText().toString();
	}


	/**
	 * @return -1L for no contact id.
	 */
	protected long getContactId() {
		return mPrivateCallCB.isChecked() ? Constants.NO_CONTACT_ID : mChosenContactId;
	}


	/**
	 * @return -1 for no gallery image.
	 */
	protected int getChosenGalleryImageIndex() {
		return mPrivateCallCB.isChecked() ? Constants.NO_GALLERY_IMAGE_SELECTED_INDEX : mChosenGalleryImageIndex;
	}


	protected boolean validateInput() {
		boolean inputOk = true;
		// Only the number is required, and only when the call is not private; an empty name is
		// accepted.
		if (TextUtils.isEmpty(getCallerNumber()) && !mPrivateCallCB.isChecked()) {
			addErrorToEditText(mCallerNumberET);
			ToastUtils.makeToast(this,
					getString(R.string.setFakeCall_paramsError));
			inputOk = false;
		}

		return inputOk;
	}


	protected void clearUIAndMembers() {
		mCallerNameET.setText("");
		mCallerNumberET.setText("");
		mPrivateCallCB.setChecked(false);
		mAddCallToLogCB.setChecked(false);
		mCommonSettingsLayout.resetUI();
		// Set after the checkbox reset, which may already have changed the image through the
		// private-call listener.
		mCallerIB.setImageResource(DEFAULT_PHOTO_CHOOSE_BUTTON_RESOURCE_ID);
		// These -1 values are the "none" results returned by getContactId and
		// getChosenGalleryImageIndex.
		mChosenContactId = Constants.NO_CONTACT_ID;
		mChosenGalleryImageIndex = Constants.NO_GALLERY_IMAGE_SELECTED_INDEX;
		mUsersChosenPhoto = null;
	}


	private void setMembers() {
		mAddCallToLogCB = (CheckBox)findViewById(R.id.setFakeCall_addToLogCB);
		mCommonSettingsLayout = (CommonSettingsComponent)findViewById(R.id.setFakeCall_commonViewsLayout);

		mChooseContactButton = (ImageButton)findViewById(R.id.setFakeCall_chooseContactIB);
		mCallerNameET = (EditText)findViewById(R.id.setFakeCall_callerNameET);
		mCallerNumberET = (EditText)findViewById(R.id.setFakeCall_callerNumberET);
		mCallerIB = (ImageButton)findViewById(R.id.setFakeCall_callerIB);
		mPrivateCallCB = (CheckBox)findViewById(R.id.setFakeCall_privateCallCB);

		// no suggestions for the caller name
		mCallerNameET.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	}


	private void setUIListeners() {
		// The contact button opens the phone picker, and the photo button opens the built-in image
		// gallery.
		mChooseContactButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doChooseContact();
			}
		});
		mCallerIB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent imageGalleryIntent = new Intent(BaseFakeCallSetterActivity.this,
						DialogActivityImageGallery.class);
				startActivityForResult(imageGalleryIntent, REQUEST_CODE_SELECTED_IMAGE);
			}
		});

		mPrivateCallCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking private call disables contact picking, the photo button and both text
				// fields; unchecking enables them again.
				ViewsUtils.enableDisableViews(!isChecked, mChooseContactButton,
						mCallerIB, mCallerNameET, mCallerNumberET);

				if (!isChecked) {
					// private call off => restore the chosen photo.
					if (mChosenGalleryImageIndex != Constants.NO_GALLERY_IMAGE_SELECTED_INDEX) {
						// User chose a gallery image => go back to display it.
						int resourceId = ImageGalleryData.imageIndexToResourceId(BaseFakeCallSetterActivity.this,
								mChosenGalleryImageIndex);
						mCallerIB.setImageResource(resourceId);
					} else if (mUsersChosenPhoto != null) {
						// User chose a contact photo => go back to display it.
						mCallerIB.setImageBitmap(mUsersChosenPhoto);
					} else {
						mCallerIB.setImageResource(DEFAULT_PHOTO_CHOOSE_BUTTON_RESOURCE_ID);
					}
				} else {
					// private call on
					mCallerIB.setImageResource(R.drawable.non_contact_picture);
				}
			}
		});
	}


	private void doChooseContact() {
		// BaseActivity.onPause dismisses this dialog once the picker covers the screen.
		showProgressDialog();
		Intent intent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		// The phone item type makes the picker return a phone row, whose CONTACT_ID and NUMBER
		// columns onActivityResult reads.
		intent.setType(Phone.CONTENT_TYPE);
		startActivityForResult(intent, REQUEST_CODE_CHOOSE_CONTACT);
	}


	private void setChosenContactId(long id) {
		// a chosen contact replaces any chosen gallery image.
		mChosenContactId = id;
		mChosenGalleryImageIndex = Constants.NO_GALLERY_IMAGE_SELECTED_INDEX;

		// when contact is chosen and then modified, remove the image
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}


			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}


			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Fires on any change, deletions included, and forgets the contact id and photo.
				// The gallery index stays as setChosenContactId left it.
				mChosenContactId = Constants.NO_CONTACT_ID;
				mUsersChosenPhoto = null;
				// set into default picture
				mCallerIB.setImageResource(DEFAULT_PHOTO_CHOOSE_BUTTON_RESOURCE_ID);

				// Both fields share one watcher, so it is removed from both and runs only once.
				mCallerNameET.removeTextChangedListener(this);
				mCallerNumberET.removeTextChangedListener(this);
			}
		};
		mCallerNameET.addTextChangedListener(textWatcher);
		mCallerNumberET.addTextChangedListener(textWatcher);

		// Shows the contact's photo now and keeps it so it can be restored after private call is
		// turned off.
		Bitmap bitmap = ContactsContractUtil.getContactImageBitmap(this, mChosenContactId);
		mCallerIB.setImageBitmap(bitmap);
		mUsersChosenPhoto = bitmap;
	}
}
