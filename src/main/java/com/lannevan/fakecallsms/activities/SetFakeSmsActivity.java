package com.lannevan.fakecallsms.activities;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.lannevan.fakecallsms.interfaces.IFakeActionSetter;
import com.lannevan.fakecallsms.managers.FakeActionExecutor;
import com.lannevan.fakecallsms.ui.CommonSettingsComponent;
import com.lannevan.fakecallsms.ui.ModeChooserComponent;
import com.lannevan.fakecallsms.utils.StringUtils;
import com.lannevan.fakecallsms.utils.ToastUtils;

import java.util.Date;

public class SetFakeSmsActivity extends BaseFakeActionSetterActivity implements IFakeActionSetter {
	public static final String TAG = "SetFakeSmsActivity";

	private static final int REQUEST_CODE_CHOOSE_CONTACT = 0;

	private RadioButton mSimpleModeRB;

	private CommonSettingsComponent mCommonSettingsLayout;

	private EditText mContactNumberET, mMessageBodyET;

	private TextView mContactNameTV;

	private Button mChooseContactButton;
	
	// the mode - 0 = simple, 1 = advanced.
	private int mMode;

	// the rawContactId if the contact is selected from the contacts and it's not a manual entered number(represented as -1).
	private long mRawContactId;
	

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		// The layout is set before super.onCreate so views exist for the base setup, matching the
		// call screen.
		setContentView( R.layout.set_fake_sms_activity );
		super.onCreate( savedInstanceState );

		setMembers();
		setUI();
		setUIListeners();
	}

	@Override
	protected void onActivityResult( final int requestCode, final int resultCode, final Intent data ) {

		// user returned from choose contact
		if ( resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_CONTACT ) {
			// The content URI pointed to the chosen phone entry
			Uri rawContactUri = data.getData();

			// Queries the contact for the name
			Cursor c = managedQuery( rawContactUri, null, null, null, null );

			if ( c != null ) {
				// empty the number field
				mContactNumberET.setText( "" );

				if ( c.moveToNext() ) {
					// set name field
					String name = c.getString( c.getColumnIndex( ContactsContract.Data.DISPLAY_NAME ) );
					
					// get the rawContactId
					mRawContactId = c.getInt( c.getColumnIndex( ContactsContract.Data.CONTACT_ID ) );

					// set number field
					String phoneNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					mContactNumberET.setText( phoneNumber );

					// This must run after the number is set. It adds a watcher, and setting the
					// number after that would detach the contact at once.
					setContactNameTV( name );
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected String getPageName() {
		return AnalyticsConsts.PAGE_SET_FAKE_SMS;
	}

	@Override
	public void toggleSimpleAdvanedMode( boolean doSimpleMode ) {
		if ( doSimpleMode ) {
			mMode = ModeChooserComponent.MODE_SIMPLE;
		}
		else {
			mMode = ModeChooserComponent.MODE_ADVANCED;
			showGetProDialogIfNeeded( getString( R.string.modeChooser_advancedFeatureName ), AnalyticsConsts.LABEL_MARKETING_VALUE_ADVANCED_MODE );
		}

		mCommonSettingsLayout.toggleSimpleAdvanedMode( doSimpleMode );
	}

	@Override
	public void clearUIAndMembers() {
		mContactNumberET.setText( "" );
		mMessageBodyET.setText( "" );
		// No contact id marks a number entered by hand.
		mRawContactId = Constants.NO_CONTACT_ID;

		// initialize the common settings component
		mCommonSettingsLayout.resetUI();
	}

	private void setMembers() {
		mMode = ModeChooserComponent.MODE_SIMPLE;
		mRawContactId = Constants.NO_CONTACT_ID;
		
		mSimpleModeRB = (RadioButton) findViewById( R.id.componentModeChooser_simpleModeRadio );
		mChooseContactButton = (Button) findViewById( R.id.setFakeSms_chooseContactButton );
		mContactNumberET = (EditText) findViewById( R.id.setFakeSms_contactNumberET );
		mContactNameTV = (TextView) findViewById( R.id.setFakeSms_contactNameTV );
		mMessageBodyET = (EditText) findViewById( R.id.setFakeSms_messageBodyET );
		mCommonSettingsLayout = (CommonSettingsComponent) findViewById( R.id.setFakeSms_commonViewsLayout );
	}

	private void setUI() {
		toggleSimpleAdvanedMode( true );
	}

	private void setUIListeners() {
		// set the mode
		RadioGroup simpleAdvancedModeRG = (RadioGroup) findViewById( R.id.componentModeChooser_modeRadioGroup );
		simpleAdvancedModeRG.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged( RadioGroup group, int checkedId ) {
				boolean doSimpleMode = ( mSimpleModeRB.getId() == checkedId );
				toggleSimpleAdvanedMode( doSimpleMode );
			}
		} );

		mChooseContactButton.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v ) {
				doChooseContact();
			}
		} );

		// by clicking on the finish button the fake sms is being set.
		Button finishButton = (Button) findViewById( R.id.componentGoButton_finishButton );
		finishButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				setFakeSms();
			}
		} );
	}

	private void doChooseContact() {
		// The progress dialog is shown before the picker opens. It is not dismissed in this class.
		showProgressDialog();

		// creates a new intent for choosing a contact
		Intent intent = new Intent( Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI );
		// The phone content type makes the picker return a phone data row, which has the NUMBER
		// column read in onActivityResult.
		intent.setType( ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE );
		startActivityForResult( intent, REQUEST_CODE_CHOOSE_CONTACT );
	}

	private void setContactNameTV( String name ) {
		// An empty name attaches no watcher and resets the contact id.
		if ( !StringUtils.isNullOrEmpty( name ) ) {
			// set mContactNameTV for that name
			mContactNameTV.setVisibility( View.VISIBLE );
			mContactNameTV.setText( name );

			// 'listen' to changes in the contact number - the first change destroys the contact choosing.
			TextWatcher watcher = new TextWatcher() {
				@Override
				public void onTextChanged( CharSequence s, int start, int before, int count ) {
					// The watcher removes itself on the first edit. After that, any change to the
					// number means the message is no longer tied to the chosen contact.
					mContactNumberET.removeTextChangedListener( this );
					setContactNameTV( null );
				}

				@Override
				public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
				}

				@Override
				public void afterTextChanged( Editable s ) {
				}
			};
			mContactNumberET.addTextChangedListener( watcher );
		}
		else {
			mRawContactId = Constants.NO_CONTACT_ID;
			mContactNameTV.setVisibility( View.GONE );
			mContactNameTV.setText( "" );
		}
	}

	/**
	 * Request This Fake SMS creation and prepare it for executing.
	 */
	private void setFakeSms() {

		// general sms information
		String callerName = mContactNameTV.getText().toString();
		String callerNumber = mContactNumberET.getText().toString();
		String messageBody = mMessageBodyET.getText().toString();

		if ( StringUtils.isNullOrEmpty( callerNumber, messageBody ) ) {
			// Each empty field gets its own error mark before the single toast.
			if ( TextUtils.isEmpty( callerNumber ) ) {
				addErrorToEditText( mContactNumberET );
			}
			if ( TextUtils.isEmpty( messageBody ) ) {
				addErrorToEditText( mMessageBodyET );
			}

			ToastUtils.makeToast( this, getString( R.string.setFakeSms_paramsError ) );

		}
		else {
			boolean isSimpleMode = ( mMode == ModeChooserComponent.MODE_SIMPLE );

			// default values are the simple mode settings
			int directionType = CallLog.Calls.INCOMING_TYPE;
			long delayInSeconds;

			// for advanced user get settings from 'advanced' fields
			if ( !isSimpleMode ) {
				// Here the type is read before the pro check. If the dialog shows, the method
				// returns and nothing is stored.
				directionType = mCommonSettingsLayout.getSelectedType();
				if ( showGetProDialogIfNeeded( getString( R.string.modeChooser_advancedFeatureName ), AnalyticsConsts.LABEL_MARKETING_VALUE_ADVANCED_MODE ) ) {
					return;
				}
			}

			// Simple mode passes false, advanced mode passes true.
			delayInSeconds = mCommonSettingsLayout.getDelayInSeconds( !isSimpleMode );

			// create and fill a new Fake Action data with all the data we'll need
			FakeActionData data = new FakeActionData( FakeActionData.ACTION_TYPE_SMS, directionType );
			data.mRawContactId = mRawContactId;
			data.mContactName = callerName;
			data.mContactNumber = callerNumber;
			data.mMessageBody = messageBody;
			data.mDelayInSeconds = delayInSeconds;


			// if it's a passed date (negative delay) we enter the sms to the log
			if ( delayInSeconds < 0 ) {
				// Any type other than incoming is written as an outgoing message.
				boolean isIncoming = (directionType == CallLog.Calls.INCOMING_TYPE);
				
				// create the Date
				Date date = new Date(System.currentTimeMillis() + Constants.MILI_IN_SECONDS * delayInSeconds);
				
				boolean insertSuccessful = AndroidLogInserter.insertIntoSmsLog( this, callerNumber, messageBody, isIncoming, date );
				if ( insertSuccessful ) {
					ToastUtils.makeToast( this, getString( R.string.setFakeSms_toastSmsEnteredSuccessfully ) );
				}
				else {
					ToastUtils.makeToast( this, getString( R.string.setFakeSms_toastSmsEnterFailed ) );
				}
			}
			// in other cases:
			else {
				// execute this action through the FakeActionExecutor
				FakeActionExecutor.getInstance().execute( data );

				// show message that the sms was scheduled - depends on the time we don't show it every time.
				if ( delayInSeconds > Constants.MIN_DELAY_FOR_TOAST ) {
					ToastUtils.makeToast( this, getString( R.string.setFakeSms_toastSmsScheduled ) );
				}
			}

			// This is tracked for both the log insert and the scheduled path.
			String labelString = AnalyticsLabelGenerator.generateFakeSMSLabel( data, isSimpleMode );
			AnalyticsManager.getInstance().trackEvent( AnalyticsConsts.CATEGORY_FAKE_SMS, AnalyticsConsts.ACTION_FAKE_SMS_SET, labelString );
		}
	}
}
