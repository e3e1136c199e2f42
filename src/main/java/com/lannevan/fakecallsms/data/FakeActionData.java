/*
 * Describes one scheduled fake call or SMS and converts it between three forms: a row of the queue
 * table, a Bundle for intent extras, and a ContentValues for inserting. The column names are
 * shared as table columns and Bundle keys, so a value written in one form is read back under the
 * same name. The delay only travels through the Bundle; it is neither a table column nor read from
 * a cursor, so an object built from a row keeps a delay of 0.
 */
package com.lannevan.fakecallsms.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

public class FakeActionData {

	public static final String TABLE_NAME_QUEUE = "queue";
	public static final String COLUMN_REQUEST_ID = "requestId";
	public static final String COLUMN_ACTION_TYPE = "actionType";
	public static final String COLUMN_TIME = "time";
	public static final String COLUMN_RAW_CONTACT_ID = "rawContactId";
	public static final String COLUMN_CONTACT_NAME = "contactName";
	public static final String COLUMN_CONTACT_NUMBER = "contactNumber";
	public static final String COLUMN_GALLERY_IMAGE_INDEX = "galleryImageIndex";
	public static final String COLUMN_DIRECTION_TYPE = "directionType";
	public static final String COLUMN_ENTER_TO_LOG = "enterToLog";
	public static final String COLUMN_CALL_DURATION = "callDuration";
	public static final String COLUMN_MESSAGE_BODY = "messageBody";
	
	
	/**
	 * Values stored in mActionType.
	 */
	public static final int ACTION_TYPE_CALL = 0;
	public static final int ACTION_TYPE_SMS = 1;
	
	
	/**
	 * Bundle key for the delay; it is not a table column.
	 */
	public static final String EXTRA_DELAY_IS_SECONDS = "extraDelayInSeconds";
	
	/**
	 * Defaults stay in place when only the two-argument constructor is used; the gallery index
	 * starts at the no-selection value.
	 */
	public int mRequestId = -1;
	public long mRawContactId = -1;
	public String mContactName = "";
	public String mContactNumber = "";
	public int mGalleryImageIndex = Constants.NO_GALLERY_IMAGE_SELECTED_INDEX;
	public int mEnterToLog = 0;
	public int mCallDuration = 0;
	public String mMessageBody = "";
	public long mDelayInSeconds = 0;

	public int mActionType;
	public int mDirectionType;
	public long mTime;
	
	public FakeActionData(int actionType, int directionType) {
		mActionType = actionType;
		mDirectionType = directionType;		
	}
	
	/**
	 * Expects the cursor already positioned on a row of the queue table; each field is read by
	 * column name, and mDelayInSeconds is left at 0.
	 */
	public FakeActionData (Cursor cursor) {
		
		mActionType = cursor.getInt(cursor.getColumnIndex(COLUMN_ACTION_TYPE));
		mDirectionType = cursor.getInt(cursor.getColumnIndex(COLUMN_DIRECTION_TYPE));
		mContactName = cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_NAME));
		mContactNumber = cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_NUMBER));
		mGalleryImageIndex = cursor.getInt(cursor.getColumnIndex(COLUMN_GALLERY_IMAGE_INDEX));
		mMessageBody = cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE_BODY));
		mRawContactId = cursor.getLong(cursor.getColumnIndex(COLUMN_RAW_CONTACT_ID));
		mRequestId = cursor.getInt(cursor.getColumnIndex(COLUMN_REQUEST_ID));
		mTime = cursor.getLong(cursor.getColumnIndex(COLUMN_TIME));
		mCallDuration = cursor.getInt(cursor.getColumnIndex(COLUMN_CALL_DURATION));
		mEnterToLog = cursor.getInt(cursor.getColumnIndex(COLUMN_ENTER_TO_LOG));

	}
	
	public FakeActionData(Bundle extras) {
		
		readFromExtrasBundle(extras);
	}

	//this is used to put the object into an intent
    public Bundle toExtrasBundle() {
    	Bundle extras = new Bundle();
		extras.putInt(COLUMN_REQUEST_ID, mRequestId);
		extras.putInt(COLUMN_ACTION_TYPE, mActionType);
		extras.putLong(COLUMN_TIME, mTime);		
		extras.putLong(COLUMN_RAW_CONTACT_ID, mRawContactId);
		extras.putString(COLUMN_CONTACT_NAME, mContactName);
		extras.putString(COLUMN_CONTACT_NUMBER, mContactNumber);
		extras.putInt(COLUMN_GALLERY_IMAGE_INDEX, mGalleryImageIndex);
		extras.putInt(COLUMN_DIRECTION_TYPE, mDirectionType);
		extras.putInt(COLUMN_ENTER_TO_LOG, mEnterToLog);
		extras.putInt(COLUMN_CALL_DURATION, mCallDuration);
		extras.putString(COLUMN_MESSAGE_BODY, mMessageBody);
		extras.putLong(EXTRA_DELAY_IS_SECONDS, mDelayInSeconds);
		
		return extras;
	}
	
	//this is used to read the object from an intent
    private void readFromExtrasBundle(Bundle extras) {
		mRequestId = extras.getInt(COLUMN_REQUEST_ID);
		mActionType = extras.getInt(COLUMN_ACTION_TYPE);
		mTime = extras.getLong(COLUMN_TIME);		
		mRawContactId = extras.getLong(COLUMN_RAW_CONTACT_ID);
		mContactName = extras.getString(COLUMN_CONTACT_NAME);
		mContactNumber = extras.getString(COLUMN_CONTACT_NUMBER);
		mGalleryImageIndex = extras.getInt(COLUMN_GALLERY_IMAGE_INDEX);
		mDirectionType = extras.getInt(COLUMN_DIRECTION_TYPE);
		mEnterToLog = extras.getInt(COLUMN_ENTER_TO_LOG);
		mCallDuration = extras.getInt(COLUMN_CALL_DURATION);
		mMessageBody = extras.getString(COLUMN_MESSAGE_BODY);
		mDelayInSeconds = extras.getLong(EXTRA_DELAY_IS_SECONDS);
		
	}

	/**
	 * requestId is the integer primary key, so it identifies the queued row; mDelayInSeconds has
	 * no column.
	 */
	public static String getCreateTableQuery() {
		StringBuilder buidler = new StringBuilder();
		buidler.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME_QUEUE).append(" (")
		.append(COLUMN_REQUEST_ID).append(" INTEGER PRIMARY KEY, ")
		.append(COLUMN_ACTION_TYPE).append(" INTEGER,")
		.append(COLUMN_TIME).append(" LONG, ")
		.append(COLUMN_RAW_CONTACT_ID).append(" LONG, ")
		.append(COLUMN_CONTACT_NAME).append(" TEXT, ")
		.append(COLUMN_CONTACT_NUMBER).append(" TEXT, ")
		.append(COLUMN_GALLERY_IMAGE_INDEX).append(" INTEGER, ")
		.append(COLUMN_DIRECTION_TYPE).append(" INTEGER, ")
		.append(COLUMN_ENTER_TO_LOG).append(" INTEGER, ")
		.append(COLUMN_CALL_DURATION).append(" INTEGER, ")		
		.append(COLUMN_MESSAGE_BODY).append(" TEXT")
		.append(");");
		return buidler.toString();
	}
	
	//use when entering to db
	public ContentValues generateContentValues() {
		ContentValues cv = new ContentValues();
		// The request id is always included, so the row carries the caller's id rather than one
		// picked by the database.
		cv.put(COLUMN_REQUEST_ID, mRequestId);
		cv.put(COLUMN_ACTION_TYPE, mActionType);
		cv.put(COLUMN_TIME, mTime);		
		cv.put(COLUMN_RAW_CONTACT_ID, mRawContactId);
		cv.put(COLUMN_CONTACT_NAME, mContactName);
		cv.put(COLUMN_CONTACT_NUMBER, mContactNumber);
		cv.put(COLUMN_GALLERY_IMAGE_INDEX, mGalleryImageIndex);
		cv.put(COLUMN_DIRECTION_TYPE, mDirectionType);
		cv.put(COLUMN_ENTER_TO_LOG, mEnterToLog);
		cv.put(COLUMN_CALL_DURATION, mCallDuration);
		if (!TextUtils.isEmpty(mMessageBody)) { //a null or empty body is left out
			cv.put(COLUMN_MESSAGE_BODY, mMessageBody);
		}
		
		return cv;
	}
	
	@Override
	public String toString() {
		StringBuilder rv = new StringBuilder();
		rv.append("mRequestId : " ).append(mRequestId).append(" , ")
		  .append("mActionType : " ).append(mActionType).append(" , ")
		  .append("mTime : " ).append(mTime).append(" , ")
		  .append("mRawContactId : " ).append(mRawContactId).append(" , ")
		  .append("mContactName : " ).append(mContactName).append(" , ")
		  .append("mContactNumber : " ).append(mContactNumber).append(" , ")
		  .append("mGalleryImageIndex : " ).append(mGalleryImageIndex).append(" , ")
		  .append("mDirectionType : " ).append(mDirectionType).append(" , ")
		  .append("mEnterToLog : " ).append(mEnterToLog).append(" , ")
		  .append("mCallDuration : " ).append(mCallDuration);
		return rv.toString();
	}
}
