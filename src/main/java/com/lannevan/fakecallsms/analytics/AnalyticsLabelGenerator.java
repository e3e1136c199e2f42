/*
 * Turns a scheduled fake call or fake SMS into one analytics label string. Both generators first
 * push the common pairs mode, fromContacts, type and backDate through pushCommonLabels; the call
 * generator then appends addToLog, galleryImageName and privateNumber. toLabelHash joins the pairs
 * in insertion order as key:value separated by " ; ", so a label starts like mode:simple ;
 * fromContacts:...
 */
package com.lannevan.fakecallsms.analytics;

import android.provider.CallLog.Calls;

import com.lannevan.fakecallsms.data.Constants;
import com.lannevan.fakecallsms.data.FakeActionData;
import com.lannevan.fakecallsms.data.ImageGalleryData;
import com.lannevan.fakecallsms.data.KeyValueStringObject;

import java.util.ArrayList;

public class AnalyticsLabelGenerator {
	
	private static final String LABELS_DELIMITER = " ; ";
	private static final String LABEL_KEY_VALUE_DELIMITER = ":";

	public static String generateFakeCallLabel(FakeActionData fake, boolean isSimpleMode, boolean hasPrivateNumber) {
		ArrayList<KeyValueStringObject> labels = new ArrayList<KeyValueStringObject>();
		
		pushCommonLabels(labels, fake, isSimpleMode);
		
		// Only an mEnterToLog of exactly 1 counts as added to the log; 0 or any other value
		// reports false.
		boolean addToLogPassed = (fake.mEnterToLog == 1);
		labels.add(new KeyValueStringObject(AnalyticsConsts.LABEL_FAKE_CALL_KEY_ADD_TO_LOG , addToLogPassed));
		
		// The label stores the name ImageGalleryData gives for the index, not the index itself.
		String galleryImageName = ImageGalleryData.imageIndexToImageName(fake.mGalleryImageIndex);
		labels.add(new KeyValueStringObject(AnalyticsConsts.LABEL_FAKE_CALL_KEY_GALLERY_IMAGE_NAME , galleryImageName));
		
		labels.add(new KeyValueStringObject(AnalyticsConsts.LABEL_FAKE_CALL_KEY_PRIVATE_NUMBER , hasPrivateNumber));
		
		
		return toLabelHash(labels);
	}
	
	public static String generateFakeSMSLabel(FakeActionData fake, boolean isSimpleMode) {
		ArrayList<KeyValueStringObject> labels = new ArrayList<KeyValueStringObject>();
		
		pushCommonLabels(labels, fake,  isSimpleMode);
		
		return toLabelHash(labels);
	}
		
	public static String toLabelHash(ArrayList<KeyValueStringObject> data) {
		StringBuilder fullLabelBuilder = new StringBuilder();
		int dataLength = data.size();
		String labelStr;
		KeyValueStringObject labelObject;
		// An empty list gives an empty string; the delimiter goes before every pair except the
		// first, so two pairs give a:x ; b:y with no trailing separator.
		for(int i=0 ; i<dataLength ; i++) {
			labelObject = data.get(i);
			
			if(i!=0) {
				fullLabelBuilder.append(LABELS_DELIMITER);
			}
			
			labelStr = toLabelHash(labelObject.mKey, labelObject.mValue);
			
			fullLabelBuilder.append(labelStr);
		}
		
		return fullLabelBuilder.toString();
	}
	
	public static String toLabelHash(String key, String value) {
		// String.valueOf and StringBuilder.append both write null as "null", so a null key or
		// value still yields a pair such as null:simple.
		return new StringBuilder(String.valueOf(key)).append(LABEL_KEY_VALUE_DELIMITER).append(value).toString();
	}
	
	private static void pushCommonLabels(ArrayList<KeyValueStringObject> labels , FakeActionData fake , boolean isSimpleMode) {
		String modeValue = (isSimpleMode == true ? AnalyticsConsts.LABEL_COMMON_VALUE_MODE_SIMPLE : AnalyticsConsts.LABEL_COMMON_VALUE_MODE_ADVANCED);
		labels.add(new KeyValueStringObject(AnalyticsConsts.LABEL_COMMON_KEY_MODE , modeValue));
			
		// -1 marks a manually entered contact
		boolean isFromContacts = (fake.mRawContactId != Constants.NO_CONTACT_ID); 
		labels.add(new KeyValueStringObject(AnalyticsConsts.LABEL_COMMON_KEY_FROM_CONTACTS , isFromContacts));
		
		String directionType;
		switch(fake.mDirectionType) {
			case Calls.OUTGOING_TYPE:
				directionType = AnalyticsConsts.LABEL_COMMON_VALUE_DIRECTION_TYPE_OUTGOING;
				break;
			case Calls.MISSED_TYPE:
				directionType = AnalyticsConsts.LABEL_COMMON_VALUE_DIRECTION_TYPE_MISSED;
				break;
			default:
				directionType = AnalyticsConsts.LABEL_COMMON_VALUE_DIRECTION_TYPE_INCOMING;
				break;
		}
		labels.add(new KeyValueStringObject(AnalyticsConsts.LABEL_COMMON_KEY_DIRECTION_TYPE , directionType));
		
		// With no absolute time set (mTime is 0) the fake counts as back-dated when its delay is
		// negative, e.g. -30 seconds; otherwise it is back-dated when mTime is earlier than the
		// current time.
		boolean isBackDate = (fake.mTime == 0L ? 
								(fake.mDelayInSeconds < 0)/*back date specified by negative seconds*/ : 
								(fake.mTime < System.currentTimeMillis()))/*back date specified by timing*/;
		labels.add(new KeyValueStringObject(AnalyticsConsts.LABEL_COMMON_KEY_USING_BACK_DATE , isBackDate));
	}
}
