/*
 * Configures one home-screen fake-call widget and stores its caller settings. The widget id comes
 * from the launch intent, the caller details come from the inherited setter screen, and everything
 * is saved to a SharedPreferences file named by the prefix plus the widget id. On finish, the
 * input is checked, the prefs are committed, the widget is redrawn through
 * FakeCallWidgetProvider.onUpdate, and RESULT_OK is returned with the id. The static
 * getContactPrefData reads that same file back, so the provider can rebuild the call data at any
 * later update.
 */
package com.lannevan.fakecallsms.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.View;
import android.widget.Button;
import android.widget.RemoteViews;

import com.lannevan.boom.fakecallandsms.pro.R;
import com.lannevan.fakecallsms.activities.BaseFakeCallSetterActivity;
import com.lannevan.fakecallsms.analytics.AnalyticsConsts;
import com.lannevan.fakecallsms.analytics.AnalyticsManager;
import com.lannevan.fakecallsms.data.Constants;
import com.lannevan.fakecallsms.data.FakeActionData;
import com.lannevan.fakecallsms.ui.ModeChooserComponent;

public class FakeCallWidgetConfigActivity extends BaseFakeCallSetterActivity
{
	/**
	 * Joined with the widget id to give each widget its own preferences file, so settings never
	 * mix between widgets.
	 */
	private final static String PREF_NAME_PREFIX = "fakeCallPrefs_";
	public static final String  PREF_KEY_CONTACT_ID = "prefKeyCallerId";
	public static final String 	PREF_KEY_CALLER_NAME = "prefKeyCallerName";
	public static final String 	PREF_KEY_CALLER_NUMBER = "prefKeyCallerPhone";
	public static final String  PREF_KEY_DELAY_IN_SECONDS = "prefKeyDelayInSeconds";
	public static final String  PREF_KEY_GALLERY_IMAGE_INDEX = "prefGalleryImageResId";
	
	/**
	 * Stays 0 when the intent has no extras, and 0 equals AppWidgetManager.INVALID_APPWIDGET_ID,
	 * so that case also reaches the finish check.
	 */
	private int mAppWidgetId;	

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout is set before the base onCreate runs, so its views exist during that call.
        setContentView(R.layout.set_fake_call_activity);
        super.onCreate(savedInstanceState);
        
        // make sure the config activity closes with RESULT_CANCELED so that if user backs out,
        // the widget shouldn't appear on his home screen
        setResult(RESULT_CANCELED);
        
        // get the widget id (for saving preferences based on that id)
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
        {
            finish();
        }
		
		// bind the finish button to finish the widget config
		Button finishButton = (Button)findViewById(R.id.componentGoButton_finishButton);
		// Config is processed only on this button; backing out keeps the RESULT_CANCELED set
		// below.
		finishButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				processWidgetConfig();
			}
		});
		
        // hide the choose mode component
        ModeChooserComponent modeChooserComponent = (ModeChooserComponent)findViewById(R.id.setFakeCall_modeChooserComponent);
        modeChooserComponent.setVisibility(View.GONE);
    }
    
    /**
     * Order matters: validate, save, redraw, then reply with the id. The redraw reads the
     * preferences, so it must come after the save.
     */
    private void processWidgetConfig()
    {
    	// check that input is valid
    	if (validateInput() == false)
    	{
    		// Invalid input leaves the screen open with the cancelled result still set.
    		return;
    	}
    	
    	// track analytics
    	AnalyticsManager.getInstance().trackEvent(AnalyticsConsts.CATEGORY_FAKE_CALL_WIDGET, AnalyticsConsts.ACTION_FAKE_CALL_WIDGET_ADDED);
	
    	// save the chosen data in the widget preferences (according to the widget id)
    	saveWidgetCallerPrefs(mAppWidgetId);
    	
    	// Push widget update to surface
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_fake_call);
        // Pushes the bare layout first; the onUpdate call below then fills it with caller name,
        // image and click action.
        appWidgetManager.updateAppWidget(mAppWidgetId, views);
        
        // update the widget with the newly saved data
        new FakeCallWidgetProvider().onUpdate(this, AppWidgetManager.getInstance(this), new int[]{mAppWidgetId});
    	
    	// make sure we pass back the original appWidgetId
        Intent returnIntent = new Intent();
        // The host needs the same id back in a RESULT_OK intent to keep the widget.
        returnIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

	private void saveWidgetCallerPrefs(int widgetId)
	{
		// For widget id 42 this gives the file "fakeCallPrefs_42".
		String prefName = PREF_NAME_PREFIX + widgetId;
		SharedPreferences.Editor prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
		
		prefs.putLong(PREF_KEY_CONTACT_ID, getContactId());
		prefs.putString(PREF_KEY_CALLER_NAME, getCallerName());
		prefs.putString(PREF_KEY_CALLER_NUMBER, getCallerNumber());
		prefs.putLong(PREF_KEY_DELAY_IN_SECONDS, getSelectedDelayInSeconds());
		prefs.putInt(PREF_KEY_GALLERY_IMAGE_INDEX, getChosenGalleryImageIndex());
		
		// commit() writes synchronously, so the read that processWidgetConfig triggers right after
		// sees the new values.
		prefs.commit();
	}
	
	/**
	 * Works even for a widget that was never saved, because each key has a default. The result is
	 * always an incoming-call action that is not entered in the call log.
	 */
	public static FakeActionData getContactPrefData(Context context, int widgetId)
	{
		String prefName = PREF_NAME_PREFIX + widgetId;
		SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		
		FakeActionData data;
		
		long contactId = prefs.getLong(PREF_KEY_CONTACT_ID, Constants.NO_CONTACT_ID);
		String callerName = prefs.getString(PREF_KEY_CALLER_NAME, "");
		String callerNumber = prefs.getString(PREF_KEY_CALLER_NUMBER, "");
		// With no saved value the call is scheduled after 1 second.
		long delayInSeconds = prefs.getLong(PREF_KEY_DELAY_IN_SECONDS, 1);
		int galleryImageIndex = prefs.getInt(PREF_KEY_GALLERY_IMAGE_INDEX, Constants.NO_GALLERY_IMAGE_SELECTED_INDEX);
		
		data = new FakeActionData(FakeActionData.ACTION_TYPE_CALL, CallLog.Calls.INCOMING_TYPE);
		data.mRawContactId = contactId;
		data.mContactName = callerName;
		data.mContactNumber = callerNumber;
		data.mGalleryImageIndex = galleryImageIndex;
		data.mEnterToLog = 0;
		data.mDelayInSeconds = delayInSeconds;
    	
		return data;
	}
}
