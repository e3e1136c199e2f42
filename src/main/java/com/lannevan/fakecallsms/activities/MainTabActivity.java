/*
 * Hosts three tabs, for setting a fake call, setting a fake SMS and viewing the queue, and each
 * tab runs its own activity inside the TabHost. onCreate builds the tabs and records the index of
 * each tab's class name in mTabsMap, so a launching intent can choose the opening tab through
 * EXTRA_TAB_NAME. While the activity is resumed, a receiver for the queue DB update broadcast
 * keeps the count badge on the queue tab current. The receiver is registered in onResume and
 * unregistered in onPause, so the two calls must stay paired. Each resume also hides the soft
 * keyboard and may launch the rate-us dialog.
 */
package com.lannevan.fakecallsms.activities;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.lannevan.boom.fakecallandsms.pro.R;
import com.lannevan.fakecallsms.analytics.AnalyticsConsts;
import com.lannevan.fakecallsms.analytics.AnalyticsManager;
import com.lannevan.fakecallsms.data.Constants;
import com.lannevan.fakecallsms.managers.QueueDBManager;
import com.lannevan.fakecallsms.managers.SharedPrefsManager;
import com.lannevan.fakecallsms.utils.AndroidUtils;

import java.util.HashMap;

public class MainTabActivity extends TabActivity implements AdListener {
	
	/**
	 * Intent extra that holds a fully qualified tab activity class name, such as
	 * QueueListActivity.class.getName(), which goToTab looks up in mTabsMap.
	 */
	public static final String EXTRA_TAB_NAME = "extraTabName";
	/**
	 * Maps a tab activity's class name to its tab index, filled in the order setupTab is called:
	 * call 0, SMS 1, queue 2.
	 */
	HashMap<String,Integer> mTabsMap;
	
	private TabHost mTabHost;
	/**
	 * Next index that setupTab hands out; it is reset to 0 before the first tab is added.
	 */
	private int mTabIndex;

	/**
	 * Badge view inside the queue tab's indicator. updateQueueBadge writes to it, so setTabHost
	 * must set it before onResume runs.
	 */
	private TextView mQueueTabBadgeTV;
	
	private AdView mAdView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab_activity);
    	        
        // The tabs and mTabsMap must exist before openTab looks up the requested tab.
        setTabHost();
        setListeners();
        openTab();
        addBanner();
    }
    
    @Override
    protected void onPause() {
    	registerUnregisterReceivers(false);
    	super.onPause();
    }
    
    @Override
    protected void onDestroy() {
    	AnalyticsManager.getInstance().dispatch();
    	if (mAdView != null) {
    		mAdView.destroy();
    	}
    	super.onDestroy();
    }
    
    @Override
    protected void onResume() {
    	closeKeyboard();
    	registerUnregisterReceivers(true);
    	// The receiver only catches changes while the activity is resumed, so the count is read
    	// again here to cover changes made while it was paused.
    	updateQueueBadge();
    	checkIfToShowRateUsDialog();
    	super.onResume();    	
    }    
    
    private void setTabHost() {
    	mTabIndex = 0;
    	mTabsMap = new HashMap<String, Integer>();
    	mTabHost = getTabHost();
    	// The order of these setupTab calls fixes each tab's index in mTabsMap.
    	setupTab(SetFakeCallActivity.class, getString(R.string.setFakeCall_tabLabel), R.drawable.icon_call);
    	setupTab(SetFakeSmsActivity.class, getString(R.string.setFakeSms_tabLabel), R.drawable.icon_sms);
    	// setupTab returns the indicator view, so the badge can be found inside the queue tab's
    	// indicator.
    	mQueueTabBadgeTV = (TextView)setupTab(
    			QueueListActivity.class, 
    			getString(R.string.queueList_tabLabel), 
    			R.drawable.icon_queue)
    		.findViewById(R.id.tabBackground_badgeTV);
    	// Starts on the call tab; openTab may switch to another tab afterwards.
    	mTabHost.setCurrentTab(0);
    }
    
    private void setListeners() {
    	mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				closeKeyboard();
			}
		});
    }
    
    private void closeKeyboard() {
    	// Hides the soft keyboard using the tab host's window token; it runs on every tab switch
    	// and on every resume.
    	AndroidUtils.closeKeyboard(this, mTabHost.getApplicationWindowToken());
    }
    
    private void openTab() {
    	// With no extras the activity stays on the first tab.
    	Bundle extra = getIntent().getExtras();
    	if (extra != null) {
    		String className = extra.getString(EXTRA_TAB_NAME);
    		goToTab(className);
    	}
    }
    
    public void addBanner() {
	}
    
    private View setupTab(Class<?> tabClass, String tag, int resourceId) {
    	// The post-increment stores the current index in the map and then advances it for the next
    	// tab.
    	mTabsMap.put(tabClass.getName(), mTabIndex++);
    	
    	View tabBackgroundView = createTabView(mTabHost.getContext(), tag, resourceId);
    	Intent intent = new Intent().setClass(this, tabClass);
    	// The label string also serves as the tab's tag.
    	TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag).setIndicator(tabBackgroundView).setContent(intent);
    	mTabHost.addTab(tabSpec);
    	return tabBackgroundView;
    }
    
    private View createTabView(Context context, String text, int resourceId) {
    	View view = LayoutInflater.from(context).inflate(R.layout.tab_background, null);
    	ImageView iv = (ImageView) view.findViewById(R.id.tabBackground_iconIV);
    	TextView tv = (TextView) view.findViewById(R.id.tabBackground_textTV);
    	iv.setImageResource(resourceId);
    	tv.setText(text);
    	return view;
    }
    
    private void updateQueueBadge() {
    	int count = QueueDBManager.getInstance().getQueueItemCount();
    	// For example, a count of 3 shows "3", while a count of 0 hides the badge with GONE so it
    	// takes no space.
    	if (count > 0) {
    		mQueueTabBadgeTV.setText(String.valueOf(count));
    		mQueueTabBadgeTV.setVisibility(View.VISIBLE);
    	}
    	else {
    		mQueueTabBadgeTV.setVisibility(View.GONE);
    	}
    }
    
    private void checkIfToShowRateUsDialog() {
    	boolean rateUsDialogWasDisplayed = SharedPrefsManager.getInstance().getPref(
    			SharedPrefsManager.PREF_NAME_GLOBAL_PREFS, SharedPrefsManager.KEY_GLOBAL_RATE_US_DIALOG_WAS_DISPLAYED, false);
    	if (rateUsDialogWasDisplayed) {
    		return;
    	}
    	// The stored next alarm request id counter is read as the number of fake actions scheduled
    	// so far, defaulting to 0.
    	int totalNumFakeActionsScheduled = SharedPrefsManager.getInstance().getPref(
    			SharedPrefsManager.PREF_NAME_GLOBAL_PREFS, SharedPrefsManager.KEY_GLOBAL_NEXT_ALARM_REQUEST_ID, 0);
    	// The test is strictly greater than, so at exactly the constant's value the dialog is not
    	// shown yet.
    	if (totalNumFakeActionsScheduled>Constants.NUM_FAKE_ACTION_TO_SHOW_RATE_US_DIALOG_PRO) {
    		Intent rateUsIntent = new Intent(this, DialogActivityRateUs.class);
    		startActivity(rateUsIntent);
        	// Once this flag is stored, later resumes return early at the check above and do not
        	// launch the dialog again.
        	SharedPrefsManager.getInstance().setPref(
        			SharedPrefsManager.PREF_NAME_GLOBAL_PREFS, SharedPrefsManager.KEY_GLOBAL_RATE_US_DIALOG_WAS_DISPLAYED, true);
    	}
    }
    
    private void goToTab(String className) {
    	// Null or empty names, and names missing from mTabsMap, leave the current tab unchanged.
    	if (!TextUtils.isEmpty(className)) {
    		Integer tabIndex = mTabsMap.get(className);
    		if (tabIndex != null) {
    			mTabHost.setCurrentTab(tabIndex);
    		}
    	}
    }
    
    private BroadcastReceiver mQueueDBDataChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateQueueBadge();
		}
	};
    
    private void registerUnregisterReceivers(boolean registerReceivers) {
	    	if (registerReceivers) {	    		
		    	IntentFilter queueDbUpdatedfilter = 
		    			new IntentFilter(QueueDBManager.QUEUE_DB_UPDATED_RECEIVER_ACTION);
		    	registerReceiver(mQueueDBDataChangedReceiver, queueDbUpdatedfilter);
	    	}
	    	else {
		    	unregisterReceiver(mQueueDBDataChangedReceiver);	    		
	    	}
	    }

	@Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

    @Override
    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		// The enum name of the ad error code is sent as the event label.
		AnalyticsManager.getInstance().trackEvent(AnalyticsConsts.CATEGORY_ADMOB_BANNER, AnalyticsConsts.ACTION_ADMOB_BANNER_FAILED_TO_RECEIVE_AD, error.name());
    }

	@Override
	public void onLeaveApplication(Ad ad) {
		AnalyticsManager.getInstance().trackEvent(AnalyticsConsts.CATEGORY_ADMOB_BANNER, AnalyticsConsts.ACTION_ADMOB_AD_CLICKED);
	}

	@Override
	public void onReceiveAd(Ad ad) {
		AnalyticsManager.getInstance().trackEvent(AnalyticsConsts.CATEGORY_ADMOB_BANNER, AnalyticsConsts.ACTION_ADMOB_BANNER_AD_RECEIVED);
	}
}
