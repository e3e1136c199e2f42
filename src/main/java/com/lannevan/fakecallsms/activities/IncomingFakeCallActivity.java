/*
 * Full-screen imitation of an incoming phone call that moves through three UI states: ringing, in
 * conversation and hung up. The caller's name, number, picture, call-log choice and request id
 * come from the launching intent's extras via FakeActionData. Without accepted terms or a caller
 * number, the activity just finishes. While ringing it plays the ringtone through SoundManager,
 * may vibrate, and arms a timeout that logs a missed call; the sliding tab answers or declines.
 * Answering starts a once-a-second call timer and proximity handling, hanging up logs the call and
 * closes after a short delay, and onStop stops sound and vibration, restores the ringer mode and
 * finishes.
 */
package com.lannevan.fakecallsms.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevan.boom.fakecallandsms.pro.R;
import com.lannevan.fakecallsms.analytics.AnalyticsConsts;
import com.lannevan.fakecallsms.analytics.AnalyticsManager;
import com.lannevan.fakecallsms.data.AndroidLogInserter;
import com.lannevan.fakecallsms.data.Constants;
import com.lannevan.fakecallsms.data.FakeActionData;
import com.lannevan.fakecallsms.managers.QueueDBManager;
import com.lannevan.fakecallsms.managers.SharedPrefsManager;
import com.lannevan.fakecallsms.managers.SoundManager;
import com.lannevan.fakecallsms.ui.SlidingTab;
import com.lannevan.fakecallsms.utils.ButtonColorSetterUtil;
import com.lannevan.fakecallsms.utils.ContactsContractUtil;
import com.lannevan.fakecallsms.utils.WakeLockUtil;

import java.io.IOException;

/**
 * The activity which runs the "incoming fake call" stage. 
 */
public class IncomingFakeCallActivity extends Activity
{
    /**
     * Values for mCurrentUIState. setUIState applies them, and the back key is only let through in
     * the hangup state.
     */
    private static final int UI_STATE_INCOMING_CALL = 0;
    private static final int UI_STATE_IN_CONVERSATION = 1;
    private static final int UI_STATE_HANGUP = 2;
    
    /**
     * Delay before the hung-up screen closes itself, multiplied by Constants.MILI_IN_SECONDS when
     * posted.
     */
    private static final int SECONDS_TO_FINISH_ACTIVITY = 3;    
    private static final int VIBRATE_TIME_IN_MILIS = 1500;
    /**
     * If the call is neither answered nor declined within 40 seconds, mMissedCallRunnable logs it
     * as missed and finishes.
     */
    private static final int MILIS_TO_MISS_CALL = 40000;
    
    
    // Members
    private SoundManager mSoundManager;  
                   
    // UI
    private Vibrator mVibrator;
    private LinearLayout mTopLayout;
    private TextView mTitleTV;        
    private TextView mCallTimeTV;
    private SlidingTab mSlidingTab;
    private LinearLayout mConversationLayout;

    // State
    private int mCurrentUIState;        
    /**
     * Elapsed conversation time. It is also the duration written to the call log, and it stays 0
     * for missed or declined calls.
     */
    private int mCallTimeInSeconds; 
    private Handler mCallTimerHandler; 
    /**
     * Self-reposting tick that shows the current count and then increments it, so the first tick
     * shows 0:00 and each later one adds a second.
     */
    private Runnable mUpdateTimeTask = new Runnable()
    {
        @Override
        public void run()
        {
            int minutes = mCallTimeInSeconds / Constants.SECONDS_IN_MINUTE;
            int seconds = mCallTimeInSeconds % Constants.SECONDS_IN_MINUTE;

            // Pads single-digit seconds, so 1 minute and 5 seconds shows as 1:05 rather than 1:5.
            if (seconds < 10)
            {
                mCallTimeTV.setText(minutes + ":0" + seconds);
            }
            else
            {
                mCallTimeTV.setText(minutes + ":" + seconds);                                                                      
            }

            mCallTimeInSeconds++;

            // Reposting keeps the tick going until removeCallbacks is called in
            // setConversationState, setHangupState or onDestroy.
            mCallTimerHandler.postDelayed(this, Constants.MILI_IN_SECONDS);
        }
    };
    
    // Data
    private boolean mVibrateOnCall;       
    private boolean mAddToCallLog;
    private String mCallerName;
    private String mCallerNumber;
    private int mGalleryImageIndex;
    private long mContactId;
    
    private Handler mMissedCallHandler; // Ends the call as missed after a timeout
    private final Runnable mMissedCallRunnable = new Runnable() 
    {                
        @Override
        public void run()
        {
            // The duration is still 0 here, because the timer only starts on answering.
            pushCallToCallLogIfNeeded(true);
            finish();
        }
    };
    
    /**
     * Only set when the device reports a proximity sensor and the call was answered. onStop checks
     * the listener for null before unregistering.
     */
    private SensorManager mSensorManager;
    private SensorEventListener mProximitySensorListener;
    private RelativeLayout mActivityMainLayout;

    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Close right away if the TOS was not accepted yet
        boolean tosAccepted = SharedPrefsManager.getInstance().getPref(SharedPrefsManager.PREF_NAME_GLOBAL_PREFS, SharedPrefsManager.KEY_GLOBAL_TOS_ACCEPTED, false);
        // Without accepted terms, no layout, wake lock or members are set up, and the activity
        // only finishes.
        if (!tosAccepted)
        {
            finish();
        }
        else
        {
            setContentView(R.layout.incoming_fake_call);

            AnalyticsManager.getInstance().trackPageView(AnalyticsConsts.PAGE_INCOMING_CALL);

            // This wake lock is released in onStop(), or in onDestroy() when onCreate finishes.
            WakeLockUtil.acquireWakeLock(this);

            // Members must be set before setUIState, since the incoming state reads the views,
            // handlers and vibrator assigned here.
            setMembers();
            setUIState(UI_STATE_INCOMING_CALL);      
        }
    }
    
    @Override
    protected void onDestroy()
    {
        // Finishing in onCreate skips onStop, so the wake lock is also released here. The
        // conversation timer would otherwise go on posting itself after the screen is gone.
        WakeLockUtil.release();
        // Null when onCreate finished early, before setMembers ran.
        if (mCallTimerHandler != null)
        {
            mCallTimerHandler.removeCallbacks(mUpdateTimeTask);
        }
        super.onDestroy();
    }
    
    @Override
    protected void onStop()
    {
        WakeLockUtil.release();
        stopRingtoneAndVibration();
        // Undoes the ringer change SoundManager makes when the call is answered, whenever the call
        // screen is left.
        mSoundManager.restoreOriginalRingerMode();
        
        super.onStop();
        
        if (mProximitySensorListener != null)
        {
            mSensorManager.unregisterListener(mProximitySensorListener);
        }
        
        // Finishing on every stop means a fake call never resumes later; leaving it, e.g. by
        // pressing home, ends it.
        finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {          
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // Back is swallowed while ringing or talking so the call can't be dismissed by
                // accident. Once hung up, the default handling finishes the activity.
                if (mCurrentUIState == UI_STATE_HANGUP)
                {
                    return super.onKeyDown(keyCode, event); // Let user finish activity via back click
                }
                else
                {
                    return true; // Don't finish activity
                }
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    private void addProximityBehaviour()
    {
        // On devices without the feature no listener is made, so mSensorManager and
        // mProximitySensorListener stay null.
        boolean hasProximitySensor = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY);
        if (hasProximitySensor)
        {   
            mActivityMainLayout = (RelativeLayout)findViewById(R.id.incomingFakeCall_parentLayout);
            mProximitySensorListener = new SensorEventListener()
            {
                @Override
                public void onSensorChanged(SensorEvent event)
                {      
                    // Readings at or below 0.2 are treated as the phone being near and hide the
                    // call UI. Any higher reading shows it again.
                    if (event.values[0] <= 0.2)
                    {
                        // Go fullscreen and hide the main layout while the phone is near the face
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
                        mActivityMainLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        // Leave fullscreen and show the main layout again
                        getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
                        mActivityMainLayout.setVisibility(View.VISIBLE);
                    }
                }
                
                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) 
                {
                }
            };
            
            mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
            Sensor proximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            // The listener stays registered until onStop unregisters it.
            mSensorManager.registerListener(mProximitySensorListener, proximitySensor, SensorManager.SENSOR_DELAY_UI);   
        }
    }

    private void setMembers()
    {
        mCurrentUIState = UI_STATE_INCOMING_CALL;
        
        mVibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        mSoundManager = SoundManager.getInstance();  
        
        mTopLayout = (LinearLayout)findViewById(R.id.incomingFakeCall_topLayout);
        mTitleTV = (TextView)findViewById(R.id.incomingFakeCall_titleTV);        
        mCallTimeTV = (TextView)findViewById(R.id.incomingFakeCall_callTimeTV);    
        mSlidingTab = (SlidingTab)findViewById(R.id.incomingFakeCall_slidingTab);
        mConversationLayout = (LinearLayout)findViewById(R.id.incomingFakeCall_conversationLayout);
        
        // Both handlers are created on the UI thread, so their runnables run there and may touch
        // views.
        mMissedCallHandler = new Handler();
        mCallTimerHandler = new Handler();
        
        mCallTimeInSeconds = 0;
    }
    
    private void setIncomingCallState()
    {
        // Get extras
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
              
        // Vibration defaults to on when the user has not set the preference.
        mVibrateOnCall = SharedPrefsManager.getInstance().getPref(SharedPrefsManager.PREF_NAME_DEFAULT_PREFS, getString(R.string.appPrefs_general_vibrate), true);
        mAddToCallLog = false;
        mCallerName = "";
        mCallerNumber = "";
        // Defaults used when no extras are present, in which case the activity finishes below.
        mGalleryImageIndex = Constants.NO_GALLERY_IMAGE_SELECTED_INDEX;
        
        if (extras != null)
        {
            FakeActionData data = new FakeActionData(extras);
            
            mContactId = data.mRawContactId;          
            // Only a value of 1 turns on call-log entries; any other value leaves them off.
            mAddToCallLog = (data.mEnterToLog == 1);
            mCallerName = data.mContactName;
            mCallerNumber = data.mContactNumber;
            mGalleryImageIndex = data.mGalleryImageIndex;
            
            // A request id above -1 names a queue-table row, which is deleted now that the call is
            // ringing. An id of -1 or below skips the delete.
            if (data.mRequestId > -1)
            {
                QueueDBManager.getInstance().deleteFromQueueTable(data.mRequestId);
            }
        }
        
        // A caller number is required. Without one the screen finishes instead of ringing.
        if (extras != null && !TextUtils.isEmpty(mCallerNumber))
        {
            setCallerImage();

            TextView callerNameTV = (TextView)findViewById(R.id.incomingFakeCall_callerName);     
            // With a name, the name goes on top and the number below it; with no name, the number
            // takes the name's place.
            if (!TextUtils.isEmpty(mCallerName))
            {
                callerNameTV.setText(mCallerName); 
                
                // If caller name is private number then set only that. Otherwise display number under name 
                String privateNumberStr = getString(R.string.incomingFakeCall_privateNumber);
                // When the name equals the private-number text, the number line is left unset so
                // only that text appears.
                if (!mCallerName.equals(privateNumberStr)) 
                {
                    TextView callerNumberTV = (TextView)findViewById(R.id.incomingFakeCall_callerNumber);      
                    callerNumberTV.setText(mCallerNumber); 
                }
            }
            else
            {                                
                callerNameTV.setText(mCallerNumber);
            }
                        
            // Armed only for a call that rings, and cancelled by answering or declining.
            mMissedCallHandler.postDelayed(mMissedCallRunnable, MILIS_TO_MISS_CALL); 
            
            addUIListeners();          
            playRingtoneAndVibrate();
        }
        else
        {
            finish();
        }
    }

    private void setCallerImage()
    {
        ImageView callerImageView = (ImageView) findViewById(R.id.incomingFakeCall_callerImageView);
        ContactsContractUtil.setContactImageInImageView(this, mContactId, callerImageView, mGalleryImageIndex);
    }

    private void addUIListeners()
    {
        mSlidingTab.setOnTriggerListener(new SlidingTab.OnTriggerListener()
        {
            @Override
            public void onTrigger(View v, int whichHandle)
            {
                // The left handle answers the call. Any other handle declines it.
                boolean isAnswer = (whichHandle == SlidingTab.OnTriggerListener.LEFT_HANDLE);
                answerDeclineFakeCall(isAnswer);
            }

            @Override
            public void onGrabbedStateChange(View v, int grabbedState)
            {
                // No op
            }
        });
    }
    
    // -----------------------------------------
    // Utils
    
    private void playRingtoneAndVibrate()
    {
        // Ringtone
        try
        {
            // Playback errors are ignored, so a failed ringtone leaves a silent call that can
            // still vibrate and be answered.
            mSoundManager.playRingtoneSound(this, RingtoneManager.TYPE_RINGTONE, true);
        }
        catch (IllegalStateException e)
        {   
        }
        catch (IOException e)
        {       
        }       
        
        // Vibrate
        if (mVibrateOnCall)
        {
            // The pattern waits 0 ms, vibrates 1500 ms and pauses 1500 ms. Repeat index 0 loops it
            // from the start until cancel is called.
            long[] pattern = new long[] { 0, VIBRATE_TIME_IN_MILIS, VIBRATE_TIME_IN_MILIS };
            mVibrator.vibrate(pattern, 0);
        }
    }
    
    /**
     * Called on answer or decline and again from onStop. Vibration is only cancelled when the
     * preference started it.
     */
    private void stopRingtoneAndVibration()
    {        
        // Stop ringtone sound
        mSoundManager.stopCurrentSound();
        
        // Stop vibrate
        if (mVibrateOnCall)
        {
            mVibrator.cancel(); 
        }
    }
    
    // -----------------------------------------
    // UI
    
    private void answerDeclineFakeCall(boolean doAnswer)
    {
        // Removing the trigger listener keeps a second slide from answering or declining the same
        // call again.
        stopRingtoneAndVibration();
        mSlidingTab.setOnTriggerListener(null);
        
        if (doAnswer)
        {
            setUIState(UI_STATE_IN_CONVERSATION);
        }
        else
        {            
            // Cancelling the timeout first stops a declined call from also being logged as missed
            // later.
            mMissedCallHandler.removeCallbacks(mMissedCallRunnable);
            
            // Add to call log            
            pushCallToCallLogIfNeeded(false);
            finish();
        }
    }    
    
    private void setUIState(int state)
    {
        // The state is stored before its setup runs, so onKeyDown sees the new state at once.
        mCurrentUIState = state;
        
        switch (mCurrentUIState)
        {
            case UI_STATE_INCOMING_CALL:
                setIncomingCallState();
                break;
                
            case UI_STATE_IN_CONVERSATION:
                setConversationState();
                break;
                
            case UI_STATE_HANGUP:
                setHangupState();
                break;
        }                
    } 

    private void setConversationState()
    {        
        // The ringer is muted on answer; setHangupState and onStop restore the original mode.
        mSoundManager.mutePhoneRinger();     
        
        // Answering cancels the missed-call timeout so the conversation isn't cut off at 40
        // seconds.
        mMissedCallHandler.removeCallbacks(mMissedCallRunnable);
        
        // Hide the sliding tab and show conversation layout
        mSlidingTab.setVisibility(View.GONE);
        mConversationLayout.setVisibility(View.VISIBLE);
        mTitleTV.setVisibility(View.INVISIBLE);
        
        // Add call button                                            
        Button addCallButton = (Button)findViewById(R.id.incomingFakeCall_conversation_addCallButton);
        ButtonColorSetterUtil.setButtonBackground(addCallButton, 0xFF434A51);

        // Dial pad button        
        Button dialPadButton = (Button)findViewById(R.id.incomingFakeCall_conversation_dialPadButton);  
        ButtonColorSetterUtil.setButtonBackground(dialPadButton, 0xFF434A51);
       
        // End call button        
        Button endCallButton = (Button)findViewById(R.id.incomingFakeCall_conversation_endCallButton);  
        ButtonColorSetterUtil.setButtonBackground(endCallButton, 0xFFBB1007);
        endCallButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setUIState(UI_STATE_HANGUP);
            }
        });
        
        // Set timer
        mCallTimerHandler.removeCallbacks(mUpdateTimeTask); // Avoid inifnitie posting of runnables      
        // Removing first keeps at most one tick chain running. The first tick comes after 100 ms
        // and later ticks every second.
        mCallTimerHandler.postDelayed(mUpdateTimeTask, 100);
        
        // Change background gradiant
        mTopLayout.setBackgroundResource(R.drawable.fake_call_conversation_gradiant);
        
        // Proximity handling starts only once the call is answered.
        addProximityBehaviour();
    }
    
    /**
     * Entered from the end-call button. It logs the call, shows the finished title and background,
     * removes the tick from the timer handler, then uses that same handler to finish after
     * SECONDS_TO_FINISH_ACTIVITY seconds.
     */
    private void setHangupState()
    {        
        mSoundManager.restoreOriginalRingerMode(); 
        // Logged as an incoming call, with the seconds counted so far as the duration.
        pushCallToCallLogIfNeeded(false);
        
        mConversationLayout.setVisibility(View.GONE);
        mTitleTV.setText(R.string.incomingFakeCall_title_call_finished);
        mTitleTV.setVisibility(View.VISIBLE);
        
        // Stop timer
        mCallTimerHandler.removeCallbacks(mUpdateTimeTask);
        
        // Change background gradiant
        mTopLayout.setBackgroundResource(R.drawable.fake_call_hangup_gradiant);
        
        // Close activity in 3 seconds
        mCallTimerHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                finish();
            }
        }, SECONDS_TO_FINISH_ACTIVITY * Constants.MILI_IN_SECONDS);                    
    }  
    
    /**
     * Does nothing unless the launching extras asked for a call-log entry.
     */
    private void pushCallToCallLogIfNeeded(boolean callWasMissed)
    {
        if (mAddToCallLog)
        {
            // Only the timeout logs a missed call; declined and ended calls are both logged as
            // incoming.
            int type = callWasMissed ? CallLog.Calls.MISSED_TYPE : CallLog.Calls.INCOMING_TYPE;
            AndroidLogInserter.insertIntoCallLog(this, mCallerName, mCallerNumber, mCallTimeInSeconds, type, null);
        }
    }
}
