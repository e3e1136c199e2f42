package com.lannevan.fakecallsms.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lannevan.boom.fakecallandsms.pro.R;
import com.lannevan.fakecallsms.analytics.AnalyticsConsts;
import com.lannevan.fakecallsms.analytics.AnalyticsLabelGenerator;
import com.lannevan.fakecallsms.analytics.AnalyticsManager;
import com.lannevan.fakecallsms.data.AndroidLogInserter;
import com.lannevan.fakecallsms.data.Constants;
import com.lannevan.fakecallsms.data.FakeActionData;
import com.lannevan.fakecallsms.interfaces.ICommonSettingsImplementer;
import com.lannevan.fakecallsms.interfaces.IFakeActionSetter;
import com.lannevan.fakecallsms.services.MakeFakeCallService;
import com.lannevan.fakecallsms.ui.CommonSettingsComponent;
import com.lannevan.fakecallsms.ui.ModeChooserComponent;
import com.lannevan.fakecallsms.utils.ToastUtils;

import java.text.MessageFormat;
import java.util.Date;

public class SetFakeCallActivity extends BaseFakeCallSetterActivity implements IFakeActionSetter, ICommonSettingsImplementer {

	public static final String TAG = "SetFakeCallActivity";

	private static final int DEFAULT_CALL_DURATION_IN_SECONDS = 30;

	private RadioButton mSimpleModeRB;

	private CommonSettingsComponent mCommonSettingsLayout;

	private Gallery mTypeGallery, mWhenGallery;

	private LinearLayout mSetDurationLayout;

	// the mode - 0 = simple, 1 = advanced.
	private int mMode;

	// true if user has chosen to enter the last call to his call log
	private boolean mUsersChoseToAddToLog;

	// last selected type of the call. when user choose to enter the call to the log or not, he chooses for all fake
	// calls.
	private int mLastTypeSelected;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		// The layout goes in before super.onCreate. setMembers reads mAddCallToLogCB, which this
		// class never assigns, so it must already be in place when setMembers runs.
		setContentView( R.layout.set_fake_call_activity );
		super.onCreate( savedInstanceState );

		// setMembers has to run first, because setUI toggles the mode and that uses
		// mSetDurationLayout and mCommonSettingsLayout.
		setMembers();
		setUI();
		setUIListeners();
	}

	@Override
	protected String getPageName() {
		return AnalyticsConsts.PAGE_SET_FAKE_CALL;
	}

	@Override
	public void toggleSimpleAdvanedMode( boolean doSimpleMode ) {
		if ( doSimpleMode ) {
			mMode = ModeChooserComponent.MODE_SIMPLE;
			// Simple mode never logs a call or asks for a duration, so both controls are hidden.
			mAddCallToLogCB.setVisibility( View.GONE );
			mSetDurationLayout.setVisibility( View.GONE );
		}
		else {
			mMode = ModeChooserComponent.MODE_ADVANCED;
			mAddCallToLogCB.setVisibility( View.VISIBLE );
			mSetDurationLayout.setVisibility( View.VISIBLE );
			// The dialog only warns here. setFakeCall checks again and aborts.
			showGetProDialogIfNeeded( getString( R.string.modeChooser_advancedFeatureName ), AnalyticsConsts.LABEL_MARKETING_VALUE_ADVANCED_MODE );
		}

		mCommonSettingsLayout.toggleSimpleAdvanedMode( doSimpleMode );
	}

	@Override
	public void clearUIAndMembers() {
		super.clearUIAndMembers();
	}

	@Override
	public void onWhenToPerformConfigChanged() {
		// A change in when to perform can show or hide the duration fields.
		setDurationLayoutVisibility();
	}

	private void setMembers() {
		mMode = ModeChooserComponent.MODE_SIMPLE;
		// This is the starting preference restored whenever incoming is selected. It reflects the
		// checkbox state at creation.
		mUsersChoseToAddToLog = mAddCallToLogCB.isChecked();

		mSimpleModeRB = (RadioButton) findViewById( R.id.componentModeChooser_simpleModeRadio );
		mCommonSettingsLayout = (CommonSettingsComponent) findViewById( R.id.setFakeCall_commonViewsLayout );
		mTypeGallery = (Gallery) findViewById( R.id.componentCommonSettings_typeGallery );
		mWhenGallery = (Gallery) findViewById( R.id.componentCommonSettings_whenGallery );
		mSetDurationLayout = (LinearLayout) findViewById( R.id.setFakeCall_setDurationLayout );
	}

	private void setUI() {
		toggleSimpleAdvanedMode( true );

		// set under the set duration text view the default call duration
		String infoStr = MessageFormat.format( getString( R.string.setFakeCall_callDuration_info ),
				DEFAULT_CALL_DURATION_IN_SECONDS );
		TextView durationTV = (TextView) findViewById( R.id.setFakeCall_durationInfoTV );
		durationTV.setText( infoStr );
	}

	private void setUIListeners() {
		// set the mode
		RadioGroup simpleAdvancedModeRG = (RadioGroup) findViewById( R.id.componentModeChooser_modeRadioGroup );
		simpleAdvancedModeRG.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged( RadioGroup group, int checkedId ) {
				// Any checked id other than the simple radio selects advanced mode.
				boolean doSimpleMode = ( mSimpleModeRB.getId() == checkedId );
				toggleSimpleAdvanedMode( doSimpleMode );
			}
		} );

		mTypeGallery.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected( AdapterView<?> parent, View v, int position, long id ) {

				// if incoming call is chosen, ask the user if he wants to enter the call to his call log
				int currentSelectedType = mCommonSettingsLayout.getSelectedType();
				// Incoming is the only type where the log checkbox is left to the user. Every other
				// type forces it checked and disabled.
				if ( currentSelectedType == CallLog.Calls.INCOMING_TYPE ) {
					// set it back to user's preference
					mAddCallToLogCB.setChecked( mUsersChoseToAddToLog );
					mAddCallToLogCB.setEnabled( true );
				}
				else {
					// force entering the call to the call log.
					// remember user's chosen - whether to enter missed call or not (only in incoming call mode he can
					// choose)
					if ( mLastTypeSelected == CallLog.Calls.INCOMING_TYPE ) {
						mUsersChoseToAddToLog = mAddCallToLogCB.isChecked();
					}

					// disable it
					mAddCallToLogCB.setChecked( true );
					mAddCallToLogCB.setEnabled( false );
				}

				setDurationLayoutVisibility();

				// This must come after the checks above, which compare against the previous type.
				mLastTypeSelected = currentSelectedType;
			}

			@Override
			public void onNothingSelected( AdapterView<?> arg0 ) {

			}
		} );

		// by clicking on the finish button the fake call is being set.
		Button finishButton = (Button) findViewById( R.id.componentGoButton_finishButton );
		finishButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				setFakeCall();
			}
		} );
	}

	private void setDurationLayoutVisibility() {
		// This covers calls that arrive before setMembers has assigned the field.
		if ( mCommonSettingsLayout != null ) {
			int currentSelectedType = mCommonSettingsLayout.getSelectedType();
			boolean settingCustomDate = ( mWhenGallery.getSelectedItemId() == CommonSettingsComponent.WHEN_TO_PERFORM_CUSTOM );

			// shown only in advanced mode, for a type other than missed, with a custom date, and for incoming calls only
			// when a backdate is set
			if ( mMode != ModeChooserComponent.MODE_SIMPLE	&& currentSelectedType != CallLog.Calls.MISSED_TYPE && settingCustomDate
					&& !( currentSelectedType == CallLog.Calls.INCOMING_TYPE && !mCommonSettingsLayout.getIsBackdateSet() ) ) {
				mSetDurationLayout.setVisibility( View.VISIBLE );
			}
			else {
				mSetDurationLayout.setVisibility( View.GONE );
			}
		}
	}

	/**
	 * Request This Fake Call creation and prepare it for executing.
	 */
	private void setFakeCall() {

		if ( validateInput() ) {
			// general call information
			String callerName = getCallerName();
			String callerNumber = getCallerNumber();

			boolean isSimpleMode = ( mMode == ModeChooserComponent.MODE_SIMPLE );

			// default values are the simple mode settings
			int callType = CallLog.Calls.INCOMING_TYPE;
			// Simple mode keeps these defaults: incoming, no duration, not entered to the log.
			int callDuration = 0;
			int enterToCallLog = 0;

			long delayInSeconds;

			// for advanced user get settings from 'advanced' fields
			if ( !isSimpleMode ) {
				// If the dialog was shown, nothing is set or logged.
				if ( showGetProDialogIfNeeded( getString( R.string.modeChooser_advancedFeatureName ), AnalyticsConsts.LABEL_MARKETING_VALUE_ADVANCED_MODE ) ) {
					return;
				}
				callType = mCommonSettingsLayout.getSelectedType();
				delayInSeconds = mCommonSettingsLayout.getDelayInSeconds( true );
				// a missed call has no call duration
				callDuration = ( callType == CallLog.Calls.MISSED_TYPE ) ? 0 : calcCallDuration();
				enterToCallLog = mAddCallToLogCB.isChecked() ? 1 : 0;
			}
			// simple mode - fill some of the 'advanced' fields with defaults.
			else {
				delayInSeconds = mCommonSettingsLayout.getDelayInSeconds( false );
			}

			// create and fill a new Fake Action data with all the data we'll need
			FakeActionData data = new FakeActionData( FakeActionData.ACTION_TYPE_CALL, callType );
			data.mContactName = callerName;
			data.mContactNumber = callerNumber;
			data.mEnterToLog = enterToCallLog;
			data.mRawContactId = getContactId();
			data.mDelayInSeconds = delayInSeconds;
			data.mCallDuration = callDuration;
			data.mGalleryImageIndex = getChosenGalleryImageIndex();

			// if it's a passed date (negative delay) we enter the call to the log
			if ( delayInSeconds < 0 ) {
				// create the Date
				Date date = new Date( System.currentTimeMillis() + delayInSeconds * Constants.MILI_IN_SECONDS );

				boolean insertSuccessful = AndroidLogInserter.insertIntoCallLog( this, callerName, callerNumber,
						callDuration, callType, date );
				if ( insertSuccessful ) {
					ToastUtils.makeToast( this, getString( R.string.setFakeCall_toastCallEnteredSuccessfully ) );
				}
				else {
					ToastUtils.makeToast( this, getString( R.string.setFakeCall_toastCallEnterFailed ) );
				}
			}
			// in other cases:
			else {
				// start the service
				Intent service = new Intent( this, MakeFakeCallService.class );
				service.putExtras( data.toExtrasBundle() );
				startService( service );
			}

			// Analytics are sent for both branches, even when the log insert failed.
			String labelString = AnalyticsLabelGenerator
					.generateFakeCallLabel( data, isSimpleMode, mPrivateCallCB.isChecked() );
			AnalyticsManager.getInstance().trackEvent( AnalyticsConsts.CATEGORY_FAKE_CALL, AnalyticsConsts.ACTION_FAKE_CALL_SET, labelString );
		}
	}

	/**
	 * @return the FakeCall duration in seconds, default value when no duration is entered.
	 */
	private int calcCallDuration() {
		// Example: 1 h, 2 min, 5 s gives 3600 + 120 + 5 = 3725. Empty fields count as zero. If
		// every field is empty or zero, the result is 30. Integer.parseInt throws
		// NumberFormatException for text that is not a whole number, and nothing here catches it.
		int callDuration = 0;

		String hours = ( (EditText) findViewById( R.id.setFakeCall_durationHoursET ) ).getText().toString();
		String minutes = ( (EditText) findViewById( R.id.setFakeCall_durationMinutesET ) ).getText().toString();
		String seconds = ( (EditText) findViewById( R.id.setFakeCall_durationSecondsET ) ).getText().toString();

		if ( !TextUtils.isEmpty( hours ) ) {
			callDuration += Integer.parseInt( hours ) * Constants.MINUTES_IN_HOUR * Constants.SECONDS_IN_MINUTE;
		}
		if ( !TextUtils.isEmpty( minutes ) ) {
			callDuration += Integer.parseInt( minutes ) * Constants.SECONDS_IN_MINUTE;
		}
		if ( !TextUtils.isEmpty( seconds ) ) {
			callDuration += Integer.parseInt( seconds );
		}
		if ( callDuration == 0 ) {
			callDuration = DEFAULT_CALL_DURATION_IN_SECONDS;
		}

		return callDuration;
	}
}
