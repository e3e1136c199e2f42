/*
 * Builds a compound settings view that lets the user pick an event type and when it should happen:
 * now, after a preset delay, or at a custom date and time. The constructor inflates the layout,
 * looks up child views, fills the spinner and galleries, then attaches listeners, in that order
 * because each step uses views found by the one before. The year, month, day, hour and minute
 * fields feed the date and time buttons, the picker dialogs and mCurrentCustomDate, which
 * updateTimeAndDateUI rebuilds after each change. Callers read the result through
 * getDelayInSeconds and getSelectedType, and a hosting context that implements
 * ICommonSettingsImplementer is told whenever the timing choice changes.
 */
package com.lannevan.fakecallsms.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.provider.CallLog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lannevan.boom.fakecallandsms.pro.R;
import com.lannevan.fakecallsms.adapters.GalleryComponentAdapter;
import com.lannevan.fakecallsms.adapters.GalleryComponentItemData;
import com.lannevan.fakecallsms.data.Constants;
import com.lannevan.fakecallsms.data.DelayData;
import com.lannevan.fakecallsms.data.DelaysAdapter;
import com.lannevan.fakecallsms.interfaces.ICommonSettingsImplementer;
import com.lannevan.fakecallsms.utils.AndroidUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class CommonSettingsComponent extends LinearLayout {
	
	public static final int WHEN_TO_PERFORM_NOW = 0;
	public static final int WHEN_TO_PERFORM_DELAY = 1;
	public static final int WHEN_TO_PERFORM_CUSTOM = 2;
	
	private static final int DIALOG_ID_DATE = 0;
	private static final int DIALOG_ID_TIME = 1;
	
	private Context mContext;
	
	/**
	 * Moment built from the five date and time fields with seconds set to 1; read by
	 * getDelayInSeconds and getIsBackdateSet.
	 */
	private GregorianCalendar mCurrentCustomDate;
	
	/**
	 * The month follows Calendar numbering, starting at 0 for January, and the hour runs from 0 to
	 * 23.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	
	private Gallery mWhenGallery;
	private Gallery mTypeGallery;
	
	private Button mChooseDateButton;
	private Button mChooseTimeButton;
	private Spinner mDelaySpinner;
	private LinearLayout mCustomTimeChooserLayout;
	private boolean mIsSimpleMode;
	private LinearLayout mAdvancedChooseTypeUILayout;
	private LinearLayout mAdvancedChooseWhenUILayout;
	private TextView mCustomTimeChooserInfoTV;
	/**
	 * Set once the user confirms either picker; until then, choosing the custom entry resets the
	 * fields to the current time.
	 */
	private boolean mCustomTimeWasSet;

	public CommonSettingsComponent(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    mContext = context;
	        
	    LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflator.inflate(R.layout.component_common_settings, this);
		
		setMembers();
		setUI(attrs);
		setUIListeners();
	}
	
	/**
	 * Returns how many seconds from now the event should happen. In advanced mode the when gallery
	 * picks the source; the custom case divides the millisecond gap between mCurrentCustomDate and
	 * now by Constants.MILI_IN_SECONDS, so it comes out negative for a moment in the past. In
	 * simple mode the gallery is ignored and the spinner value is used.
	 */
	public long getDelayInSeconds(boolean isAdvanced) {
		
		long delay_seconds = 0;
		if (isAdvanced) {
			// An id matching none of the three constants leaves the delay at 0.
			int selectedWhenId = (int)mWhenGallery.getSelectedItemId();
			switch (selectedWhenId) {
				case WHEN_TO_PERFORM_NOW:
					delay_seconds = 0;
					break;
				case WHEN_TO_PERFORM_DELAY:
					delay_seconds = getSelectedDelaySpinnerData().getData();
					break;
				case WHEN_TO_PERFORM_CUSTOM:
					delay_seconds =(mCurrentCustomDate.getTimeInMillis() - System.currentTimeMillis()) / Constants.MILI_IN_SECONDS;
					break;
			} // end of switch
		}
		else {
			// in simple mode only the delay spinner is used
			delay_seconds = getSelectedDelaySpinnerData().getData();
		}
		return delay_seconds;
	}
	
	/**
	 * True when the custom moment is earlier than now. Because the seconds are set to 1, a time of
	 * 10:15 chosen at 10:15:30 already counts as past.
	 */
	public boolean getIsBackdateSet() {
		long currentTime = System.currentTimeMillis();
		return mCurrentCustomDate.getTimeInMillis() - currentTime < 0;
	}
	
	/**
	 * Returns the CallLog call type stored in the selected type gallery item.
	 */
	public int getSelectedType() {
		GalleryComponentItemData data = (GalleryComponentItemData)mTypeGallery.getSelectedItem();
		return data.mId;
	}
	
	/**
	 * In simple mode only the delay spinner shows. The when-gallery listener also checks
	 * mIsSimpleMode, so it does not hide the spinner while simple mode is on.
	 */
	public void toggleSimpleAdvanedMode(boolean doSimpleMode) {
		mIsSimpleMode = doSimpleMode;
		if (mIsSimpleMode) { 
			mAdvancedChooseTypeUILayout.setVisibility(GONE);
			mAdvancedChooseWhenUILayout.setVisibility(GONE);
			mDelaySpinner.setVisibility(VISIBLE);
		}
		else {
			// when going from simple to advanced, first reset UI.
			resetUI();
			mAdvancedChooseTypeUILayout.setVisibility(VISIBLE);
			mAdvancedChooseWhenUILayout.setVisibility(VISIBLE);
			mDelaySpinner.setVisibility(GONE);
		}
	}

	/**
	 * Position 0 of the when gallery is the custom entry, since setWhenChooserGallery adds it
	 * first; the date and time go back to now with the backdate note hidden.
	 */
	public void resetUI() {
		mTypeGallery.setSelection(0);
		mWhenGallery.setSelection(0);
		updateTimeAndDateUI(false, true);
	}
	
	private void setMembers() {
		mIsSimpleMode = false;
		mCustomTimeWasSet = false;
		
		mAdvancedChooseTypeUILayout = (LinearLayout)findViewById(R.id.componentCommonSettings_chooseTypeLayout);
		mAdvancedChooseWhenUILayout = (LinearLayout)findViewById(R.id.componentCommonSettings_chooseWhenLayout_advanced);
		
		mTypeGallery = (Gallery)findViewById(R.id.componentCommonSettings_typeGallery);
		mWhenGallery = (Gallery)findViewById(R.id.componentCommonSettings_whenGallery);
		mCustomTimeChooserLayout = (LinearLayout)findViewById(R.id.componentCommonSettings_customTimeChooserLayout);
		mChooseDateButton = (Button)findViewById(R.id.componentCommonSettings_chooseDateButton);
		mChooseTimeButton = (Button)findViewById(R.id.componentCommonSettings_chooseTimeButton);
		mCustomTimeChooserInfoTV = (TextView) findViewById(R.id.componentCommonSettings_customTimeBackDateInfoTV);
		mDelaySpinner = (Spinner)findViewById(R.id.componentCommonSettings_delaySpinner);
	}
	
	private void setUI(AttributeSet attrs) {
		setDelaySpinner();
		// This runs before the galleries get adapters, so the hosting context is already notified
		// once during construction.
		updateTimeAndDateUI(false, true);
		setTypeChooseGallery(attrs);
		setWhenChooserGallery();
	}
	
	private void setTypeChooseGallery(AttributeSet attrs) {
		
		// should we display all type? only fake call has "missed"
		TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.CommonAttrs);
		// When the attribute is absent, the list includes the missed type.
		boolean isSetOfFakeCall = styledAttrs.getBoolean(R.styleable.CommonAttrs_isFakeCall, true);
		styledAttrs.recycle();
		
		ArrayList<GalleryComponentItemData> galleryItemDataList = new ArrayList<GalleryComponentItemData>();
		// getSelectedType returns these ids.
		galleryItemDataList.add(new GalleryComponentItemData(CallLog.Calls.INCOMING_TYPE, mContext.getString(R.string.commonSettings_setType_incoming), R.drawable.queue_icon_incoming));
		galleryItemDataList.add(new GalleryComponentItemData(CallLog.Calls.OUTGOING_TYPE, mContext.getString(R.string.commonSettings_setType_outgoing), R.drawable.queue_icon_outgoing));
		if (isSetOfFakeCall) {
			galleryItemDataList.add(new GalleryComponentItemData(CallLog.Calls.MISSED_TYPE, mContext.getString(R.string.commonSettings_setType_missed), R.drawable.queue_icon_missed));
		}
		
		GalleryComponentAdapter adapter = new GalleryComponentAdapter(mContext, galleryItemDataList);
		
		mTypeGallery.setAdapter(adapter);
	}
	
    private void setWhenChooserGallery() {
    	ArrayList<GalleryComponentItemData> dataList = new ArrayList<GalleryComponentItemData>();
    	// The gallery order is custom, delay, now; the WHEN_TO_PERFORM values given here are what
    	// the selection listener and getDelayInSeconds compare against.
    	dataList.add(new GalleryComponentItemData(WHEN_TO_PERFORM_CUSTOM, mContext.getString(R.string.commonSettings_whenCustom)));
    	dataList.add(new GalleryComponentItemData(WHEN_TO_PERFORM_DELAY, mContext.getString(R.string.commonSettings_whenDelay)));
    	dataList.add(new GalleryComponentItemData(WHEN_TO_PERFORM_NOW, mContext.getString(R.string.commonSettings_whenNow)));
    	
    	
    	GalleryComponentAdapter adapter = new GalleryComponentAdapter(mContext, dataList);
		
		mWhenGallery.setAdapter(adapter);
	}
	
	private void setUIListeners() {
		mWhenGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// The hosting context is notified before the visibility changes below are applied.
				onWhenToPerformConfigChange();
				
				boolean shouldDissapearDelaySpinner = false;
    			switch ((int)id) {
    				case WHEN_TO_PERFORM_NOW:
    					mCustomTimeChooserLayout.setVisibility(GONE);
    					shouldDissapearDelaySpinner = true;
    					break;
    				case WHEN_TO_PERFORM_DELAY:
    					mCustomTimeChooserLayout.setVisibility(GONE);
    					mDelaySpinner.setVisibility(VISIBLE);
    					break;
    				case WHEN_TO_PERFORM_CUSTOM:
    					mCustomTimeChooserLayout.setVisibility(VISIBLE);
    					shouldDissapearDelaySpinner = true;
    					// Until a picker has been confirmed, each selection of the custom entry
    					// refreshes the fields to the current time, so the default does not go
    					// stale.
    					if (!mCustomTimeWasSet) {
    						updateTimeAndDateUI(false, true);
    					}
    					break;
    			}
    			// The spinner must stay visible in simple mode, so it is hidden only in advanced
    			// mode.
    			if (!mIsSimpleMode && shouldDissapearDelaySpinner) {
    				mDelaySpinner.setVisibility(GONE);
    			}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
        	});
        
        mChooseDateButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				showDialog(DIALOG_ID_DATE);			
			}
		});
        
        mChooseTimeButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				showDialog(DIALOG_ID_TIME);			
			}
		});
	}
	
	// private members and function to choose date and time
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Only the hour and minute change here; the date fields keep their last values, and
            // the backdate note may now show.
            mCustomTimeWasSet = true;
            
        	mHour = hourOfDay;
            mMinute = minute;
            updateTimeAndDateUI(true, false);
        }
    };
    
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        	
        	mCustomTimeWasSet = true;
        	
        	mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateTimeAndDateUI(true, false);
        }
    };
    
	/**
	 * Optionally resets the fields to the current time, then writes them to both buttons, rebuilds
	 * mCurrentCustomDate and shows the backdate note only when asked to and the moment is past. It
	 * ends by notifying the hosting context, so each date or time change reaches it.
	 */
	private void updateTimeAndDateUI(boolean showBackDateInfoIfNeeded, boolean setToNow) {
		
		if (setToNow) {
			Calendar calendar = Calendar.getInstance();
			mYear = calendar.get(Calendar.YEAR);
			mMonth = calendar.get(Calendar.MONTH);
			mDay = calendar.get(Calendar.DAY_OF_MONTH);
			mHour = calendar.get(Calendar.HOUR_OF_DAY);
			mMinute = calendar.get(Calendar.MINUTE);
		}
		
		String dateText;
		if (AndroidUtils.isUSLocale()) {// month / day / year
			// Calendar months start at 0, so March (2) is shown as 3. The year is passed as a
			// string so that MessageFormat does not apply number grouping to it.
			dateText = MessageFormat.format(mContext.getString(R.string.common_dateFormat), mMonth + 1, mDay, Integer.toString(mYear));
		}
		else { // day / month / year
			dateText = MessageFormat.format(mContext.getString(R.string.common_dateFormat), mDay, mMonth + 1, Integer.toString(mYear));
		}
		
		mChooseDateButton.setText(dateText);
        
		String timeText = MessageFormat.format(mContext.getString(R.string.common_timeFormat), pad(mHour), pad(mMinute));
		
		mChooseTimeButton.setText(timeText);
		
		mCurrentCustomDate = new GregorianCalendar(mYear, mMonth, mDay, mHour, mMinute, 1);
		if (showBackDateInfoIfNeeded) {
			if (getIsBackdateSet()) {
				mCustomTimeChooserInfoTV.setVisibility(VISIBLE);
			}
			else {
				mCustomTimeChooserInfoTV.setVisibility(GONE);
			}
		}
		else {
			mCustomTimeChooserInfoTV.setVisibility(GONE);
		}
		
		onWhenToPerformConfigChange();
	}
	
	/**
	 * Zero-pads to two digits: 7 becomes 07 and 12 stays 12.
	 */
	private static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }
    
	private void onWhenToPerformConfigChange() {
		// Nothing happens when the context does not implement the interface.
		if (mContext instanceof ICommonSettingsImplementer) {
    		((ICommonSettingsImplementer)mContext).onWhenToPerformConfigChanged();
    	}
    }
	
	private void setDelaySpinner() {
		DelaysAdapter adapter = new DelaysAdapter(mContext);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mDelaySpinner.setAdapter(adapter);
		// Index 1, the second entry, is the default delay.
		mDelaySpinner.setSelection(1); // default delay
	}
	
	private DelayData getSelectedDelaySpinnerData() {
		return (DelayData)mDelaySpinner.getSelectedItem();
	}
	
	/**
	 * A new dialog is built on each click; an unknown id yields null and nothing is shown.
	 */
	private void showDialog(int id) {

		Dialog dialog = onCreateDialog(id);
		if (dialog != null) {
			dialog.show();
		}
	}
	
	private Dialog onCreateDialog(int id) {
        
		Dialog returnDialog = null;
		
		switch (id) {
        case DIALOG_ID_DATE:
            // The pickers open at the values now on the buttons, and the time picker uses the
            // 24-hour display.
            returnDialog = new DatePickerDialog(mContext, mDateSetListener, mYear, mMonth, mDay);
            break;
        case DIALOG_ID_TIME:
        	returnDialog = new TimePickerDialog(mContext, mTimeSetListener, mHour, mMinute, true);
            break;
        }
		
        return returnDialog;
    }
}
