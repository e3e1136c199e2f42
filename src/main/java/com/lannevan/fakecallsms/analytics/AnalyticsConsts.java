/*
 * Collects the fixed strings the analytics code reports: page names for page views, and category,
 * action and label text for events. AnalyticsLabelGenerator takes its label keys and values from
 * the LABEL constants here and joins them into key:value pairs separated by " ; ". Changing any
 * value changes the text that gets reported, so earlier and later reports would no longer group
 * under the same name.
 */
package com.lannevan.fakecallsms.analytics;

public class AnalyticsConsts {
	/* PAGES */
	public final static String PAGE_HOME_SCREEN = "Home screen";
	/**
	 * When a page name is passed to AnalyticsManager.trackPageView it gets a leading slash, e.g.
	 * "Incoming call" is reported as "/Incoming call".
	 */
	public final static String PAGE_INCOMING_CALL = "Incoming call";
	/**
	 * PAGE_TUTORIAL and CATEGORY_TUTORIAL hold the same text "Tutorial", as do PAGE_QUEUE and
	 * CATEGORY_FAKE_QUEUE with "Queue".
	 */
	public final static String PAGE_TUTORIAL = "Tutorial";
	public final static String PAGE_IMAGE_GALLERY = "Image gallery";
	public final static String PAGE_ABOUT = "About";
	public final static String PAGE_SET_FAKE_SMS = "Set fake sms";
	public final static String PAGE_SET_FAKE_CALL = "Set fake call";
	public final static String PAGE_QUEUE = "Queue";
	public final static String PAGE_TOS = "Terms of service";

	/* CATEGORIES */
	public final static String CATEGORY_APPLICATION = "Application";
	/**
	 * Categories are the first argument of AnalyticsManager.trackEvent; the ACTION groups below
	 * are named after these categories.
	 */
	public final static String CATEGORY_MARKETING = "Marketing";
	public final static String CATEGORY_TUTORIAL = "Tutorial";
	public final static String CATEGORY_FAKE_CALL = "Fake call";
	public final static String CATEGORY_FAKE_CALL_WIDGET = "Fake call widget";
	public final static String CATEGORY_FAKE_SMS = "Fake sms";
	public final static String CATEGORY_FAKE_QUEUE = "Queue";
	public final static String CATEGORY_ADMOB_BANNER = "Admob Banner";
	public final static String CATEGORY_APRIL_FOOLS = "April fools";

	/* ACTIONS - APPLICATION */
	public final static String ACTION_APPLICATION_TOS_ACCEPTED = "TOS accepted";
	public final static String ACTION_APPLICATION_TOS_DECLINED = "TOS declined";
	
	public final static String ACTION_APPLICATION_FIRST_RUN = "First run";
	public final static String ACTION_APPLICATION_UPGRADE = "Upgrade";
	
	/* ACTIONS - MARKETING */
	public final static String ACTION_MARKETING_SHARE_VIEWED = "Share app viewed";
	public final static String ACTION_MARKETING_APP_SHARED = "App shared";

	public final static String ACTION_MARKETING_RATE_US_VIEWED = "Rate us viewed";
	public final static String ACTION_MARKETING_RATE_US_CLICKED = "Rate us clicked";

	public final static String ACTION_MARKETING_GET_PRO_DIALOG_VIEWED = "Get pro dialog viewed";
	public final static String ACTION_MARKETING_GET_PRO_CLICKED = "Get pro version clicked";

	/* ACTIONS - TUTORIAL */
	public final static String ACTION_TUTORIAL_VIEWED = "Tutorial viewed";
	public final static String ACTION_TUTORIAL_FINISHED = "Finished tutorial";
	public final static String ACTION_TUTORIAL_BACK_PRESESD = "Back pressed";

	/* ACTIONS - FAKE CALL */
	public final static String ACTION_FAKE_CALL_SET = "Fake call set";
	public final static String ACTION_FAKE_CALL_VIA_SHAKE = "Fake call set via shake";
	
	/* ACTIONS - FAKE CALL WIDGET */
	public final static String ACTION_FAKE_CALL_WIDGET_ADDED = "Fake call widget added";
	public final static String ACTION_FAKE_CALL_WIDGET_CALL_SET = "Fake call widget call set";

	/* ACTIONS - FAKE SMS  */
	public final static String ACTION_FAKE_SMS_SET = "Fake sms set";
	
	/* ACTIONS - FAKE QUEUE*/
	public final static String ACTION_QUEUE_DELETED_ITEM = "Deleted fake item";
	public final static String ACTION_QUEUE_DELETED_ALL_ITEMS = "Deleted all fake items";
	
	/* ACTIONS - ADMOB_BANNER*/
	public final static String ACTION_ADMOB_BANNER_AD_RECEIVED = "Ad received";
	public final static String ACTION_ADMOB_BANNER_FAILED_TO_RECEIVE_AD = "Failed to receive ad";
	public final static String ACTION_ADMOB_AD_CLICKED = "Ad clicked";
	
	/* ACTIONS - APRIL FOOLS*/
	public final static String ACTION_APRIL_FOOLS_NOTIFICATION_RECEIVED = "Notification received";
	public final static String ACTION_APRIL_FOOLS_NOTIFICATION_CLICKED = "Notification clicked";
	public final static String ACTION_APRIL_FOOLS_ALARM_ADDED = "Alarm added";
	
	/* LABELS - COMMONS */
	public final static String LABEL_COMMON_KEY_MODE = "mode";
	/**
	 * AnalyticsLabelGenerator.pushCommonLabels picks the mode value from its isSimpleMode flag:
	 * true gives simple, false gives advanced.
	 */
	public final static String LABEL_COMMON_VALUE_MODE_SIMPLE = "simple";
	public final static String LABEL_COMMON_VALUE_MODE_ADVANCED = "advanced";
	
	public final static String LABEL_COMMON_KEY_DIRECTION_TYPE = "type";
	/**
	 * The type value comes from the fake's mDirectionType: the CallLog outgoing and missed types
	 * map to outgoing and missed, and every other value, unknown ones included, maps to incoming.
	 */
	public final static String LABEL_COMMON_VALUE_DIRECTION_TYPE_INCOMING = "incoming";
	public final static String LABEL_COMMON_VALUE_DIRECTION_TYPE_OUTGOING = "outgoing";
	public final static String LABEL_COMMON_VALUE_DIRECTION_TYPE_MISSED = "missed";	
	
	/**
	 * fromContacts and backDate are given true or false by AnalyticsLabelGenerator; fromContacts
	 * is true when the fake's contact id differs from Constants.NO_CONTACT_ID.
	 */
	public final static String LABEL_COMMON_KEY_FROM_CONTACTS = "fromContacts";
	
	public final static String LABEL_COMMON_KEY_USING_BACK_DATE = "backDate";
	
	public final static String LABEL_COMMON_KEY_SOURCE = "source";
	public final static String LABEL_COMMON_VALUE_SOURCE_OPTIONS_MENU = "option menu";
	
	/* LABELS - APPLICATION */
	public final static String LABEL_APPLICATION_UPGRADE_TEMPALATE = "from:{0} , to:{1}";
	
	/* LABELS - MARKETING */
	public final static String LABEL_MARKETING_VALUE_ADVANCED_MODE = "advanced mode";
	public final static String LABEL_MARKETING_VALUE_POPUP = "popup";
	public final static String LABEL_MARKETING_VALUE_SOURCE_HOME_BUTTON = "home screen button";
	public final static String LABEL_MARKETING_VALUE_IMAGE_GALLERY = "image gallery";
	
	/* LABELS - TUTORIAL*/
	public final static String LABEL_TUTORIAL_VALUE_AUTOMATIC = "automatic";
	
	/* LABELS - FAKE CALL*/
	public final static String LABEL_FAKE_CALL_KEY_ADD_TO_LOG = "addToLog";
	/**
	 * These three keys are added only to fake call labels, after the common ones; fake SMS labels
	 * carry the four common pairs alone.
	 */
	public final static String LABEL_FAKE_CALL_KEY_GALLERY_IMAGE_NAME = "galleryImageName";
	public final static String LABEL_FAKE_CALL_KEY_PRIVATE_NUMBER = "privateNumber";
}
