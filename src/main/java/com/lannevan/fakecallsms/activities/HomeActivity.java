/*
 * Home screen that sends the user to the fake call and fake SMS set-up screens and handles
 * first-launch bookkeeping. In onCreate it wires the buttons. Through handleFirstRunIfNeeded it
 * also stores the first-run flag and the version string in global shared prefs and reports a
 * first-run or upgrade event to analytics. Every onResume then reads those prefs: until the terms
 * are accepted it shows a terms dialog that back cannot dismiss, and once they are accepted it
 * opens the tutorial a single time. The same terms text is also reachable from the options menu as
 * a plain closable dialog, under a second dialog id.
 */
package com.lannevan.fakecallsms.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.lannevan.boom.fakecallandsms.pro.R;
import com.lannevan.fakecallsms.analytics.AnalyticsConsts;
import com.lannevan.fakecallsms.analytics.AnalyticsManager;
import com.lannevan.fakecallsms.managers.SharedPrefsManager;
import com.lannevan.fakecallsms.ui.GetProVersionButtonComponent;
import com.lannevan.fakecallsms.utils.ActivitysUtil;
import com.lannevan.fakecallsms.utils.ShareAppDialogBuilder;
import com.lannevan.fakecallsms.utils.UrlOpenerUtil;

import java.text.MessageFormat;

/**
 * Home screen
 */
public class HomeActivity extends BaseActivity
{
    public static final String TAG = "HomeActivity";
    
    /**
     * If this boolean extra is set to true it means that the activity loaded as result of an april fools notification.
     */
    public static final String EXTRA_IS_APRIL_FOOLS = "extraIsAprilFools";
    
    /**
     * Dialog ids passed to showDialog and resolved in onCreateDialog. The first-run variant waits
     * for accept or decline; the menu variant only has a close button.
     */
    private static final int DIALOG_TOS_FIRST_RUN = 0;
    private static final int DIALOG_TOS_MENU = 1;
    
    // Members
    private boolean mIsFirstRun; // True if first run, false otherwise. 
    
    private Button mRateUsButton; 
    private Button mShareButton;
    
    // ---------------------------------------------------------------
    // Methods
    //
    // Lifecycle
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        
        // Order matters here. The button fields must be looked up before setUIListeners attaches
        // listeners to them, and the first-run flag must be read here, before onResume passes it
        // on to the tutorial screen.
        setMemebers();
        setUI();
        setUIListeners();
        handleFirstRunIfNeeded();
        trackAprilFoolsIfNeeded();
    }

    @Override
    protected void onResume()
    {       
        // Runs on every resume, so the terms dialog comes back each time the screen returns until
        // the terms are accepted, e.g. after switching to another app.
        showTutorialOrTosIfNeeded();          
        super.onResume();
    }
    
    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Unknown ids fall through and return null. The framework builds a managed dialog once per
        // id and reuses it for later showDialog calls, so createTOSDialog runs at most once per id
        // for this activity instance.
        Dialog dialog = null;
        
        switch (id)
        {
            case DIALOG_TOS_FIRST_RUN:                
                dialog = createTOSDialog(true);
                break;
                
            case DIALOG_TOS_MENU:
                dialog = createTOSDialog(false);
                break;      
        }
        
        return dialog;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Create the options menu from XML   
        getMenuInflater().inflate(R.menu.home_screen_menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {  
        // Handled items return true; anything else goes to the superclass, and its return value is
        // passed through.
        boolean result = true;
        
        switch (item.getItemId())
        {
            case R.id.mainActivityMenu_preferences:
            {
                Intent intent = new Intent(this, AppPrefsActivity.class);
                startActivity(intent);
            }
            break;
            
            case R.id.mainActivityMenu_tutorial:
                ActivitysUtil.openTutorialScreen(this, false, AnalyticsConsts.LABEL_COMMON_VALUE_SOURCE_OPTIONS_MENU);
                break;
                
            case R.id.mainActivityMenu_about:
                {
                    Intent aboutDialogIntent = new Intent(this, DialogActivityAbout.class);
                    startActivity(aboutDialogIntent);
                }
                break;
                
            case R.id.mainActivityMenu_tos:
                showDialog(DIALOG_TOS_MENU);
                break;
                
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        
        return result;
    }
    
    @Override
    protected void onDestroy()
    {
        // Ends the analytics session when the home screen is destroyed.
        AnalyticsManager.getInstance().stopSession();
        super.onDestroy();
    }
    
    @Override
    protected String getPageName()
    {
        return AnalyticsConsts.PAGE_HOME_SCREEN;
    }
    
    // -----------------------------------------
    // Setup
    
    private void setMemebers()
    {
        mShareButton = (Button)findViewById(R.id.home_shareButton);
        mRateUsButton = (Button)findViewById(R.id.home_rateButton);
    }
    
    private void setUI()
    {
        // Get-Pro-Version button & layout parent
        GetProVersionButtonComponent getProVersionComponent = (GetProVersionButtonComponent)findViewById(R.id.home_getProVersionComponent);
        getProVersionComponent.setSource(AnalyticsConsts.LABEL_MARKETING_VALUE_SOURCE_HOME_BUTTON);
        // The get-pro component is given its analytics source but is always hidden on this screen.
        getProVersionComponent.setVisibility(View.GONE);
    }
    
    private void setUIListeners()
    {
        // Fake Call button
        Button fakeCallButton = (Button) findViewById(R.id.home_fakeCallButton);
        fakeCallButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {  
                openTab(SetFakeCallActivity.class);
            }
        });
        
        // Fake SMS button
        Button fakeSmsButton = (Button) findViewById(R.id.home_fakeSmsButton);
        fakeSmsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {  
                openTab(SetFakeSmsActivity.class);
            }
        });
        
        // Rate button
        mRateUsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // In case that the user clicked the rate us button, no need to show the dialog
                SharedPrefsManager.getInstance().setPref(SharedPrefsManager.PREF_NAME_GLOBAL_PREFS, SharedPrefsManager.KEY_GLOBAL_RATE_US_DIALOG_WAS_DISPLAYED, true);
               
                UrlOpenerUtil.gotoAppMarketUrlForRate(HomeActivity.this, AnalyticsConsts.LABEL_MARKETING_VALUE_SOURCE_HOME_BUTTON);
            }
        });
        
        // Share button
        mShareButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               ShareAppDialogBuilder.showShareAppDialog(HomeActivity.this, AnalyticsConsts.LABEL_MARKETING_VALUE_SOURCE_HOME_BUTTON);
            }
        });
    }
    
    private void openTab(Class<?> clazz)
    {
        // Both set-up screens are reached through MainTabActivity rather than started directly.
        Intent intent = new Intent(this, MainTabActivity.class);
        // MainTabActivity gets the fully qualified class name of the requested screen under
        // EXTRA_TAB_NAME.
        intent.putExtra(MainTabActivity.EXTRA_TAB_NAME, clazz.getName());
        startActivity(intent);
    }
    
    private void handleFirstRunIfNeeded()
    {      
        // Stays empty if the package info lookup fails, and that empty string is then what gets
        // stored and compared as the version.
        String currentVersionStr = "";
        String prevVersionStr = SharedPrefsManager.getInstance().getPref(SharedPrefsManager.PREF_NAME_GLOBAL_PREFS, SharedPrefsManager.KEY_GLOBAL_APP_VERSION_STRING, "");
        
        // Geting version name + version code.
        try
        {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);                   
            String appVersionName = info.versionName;
            String appVersionCode = "" + info.versionCode;
            // Version name and code joined by an underscore, e.g. name 1.2 and code 12 give
            // 1.2_12.
            currentVersionStr = appVersionName + "_" + appVersionCode;            
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
              
        // Defaults to true, so a missing pref (fresh install or cleared data) counts as a first
        // run. The flag is then cleared so later launches skip this branch.
        mIsFirstRun = SharedPrefsManager.getInstance().getPref(SharedPrefsManager.PREF_NAME_GLOBAL_PREFS, SharedPrefsManager.KEY_GLOBAL_IS_FIRST_RUN, true);
        
        if (mIsFirstRun)
        {            
            AnalyticsManager.getInstance().trackEvent(AnalyticsConsts.CATEGORY_APPLICATION, AnalyticsConsts.ACTION_APPLICATION_FIRST_RUN, currentVersionStr);          
            SharedPrefsManager.getInstance().setPref(SharedPrefsManager.PREF_NAME_GLOBAL_PREFS, SharedPrefsManager.KEY_GLOBAL_IS_FIRST_RUN, false);
            SharedPrefsManager.getInstance().setPref(SharedPrefsManager.PREF_NAME_GLOBAL_PREFS, SharedPrefsManager.KEY_GLOBAL_APP_VERSION_STRING, currentVersionStr);
        }
        else if (prevVersionStr != null && currentVersionStr.equals(prevVersionStr) == false)
        {
            // Reached only when this is not a first run and the stored version differs from the
            // current one, e.g. stored 1.2_12 and now 1.3_13. A stored empty string also differs
            // from any non-empty current version.
            String label = MessageFormat.format(AnalyticsConsts.LABEL_APPLICATION_UPGRADE_TEMPALATE, prevVersionStr, currentVersionStr);          
            AnalyticsManager.getInstance().trackEvent(AnalyticsConsts.CATEGORY_APPLICATION, AnalyticsConsts.ACTION_APPLICATION_UPGRADE, label);
            
            // Storing the new version makes the upgrade event fire once per version change, not on
            // every launch.
            SharedPrefsManager.getInstance().setPref(SharedPrefsManager.PREF_NAME_GLOBAL_PREFS, SharedPrefsManager.KEY_GLOBAL_APP_VERSION_STRING, currentVersionStr);
        }        
    }
    
    private void trackAprilFoolsIfNeeded()
    {
        // Null when the activity was started without extras, e.g. from the launcher.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            boolean openedViaAprilFoolsNotification = extras.getBoolean(EXTRA_IS_APRIL_FOOLS, false); 
            if (openedViaAprilFoolsNotification)
            {
                AnalyticsManager.getInstance().trackEvent(AnalyticsConsts.CATEGORY_APRIL_FOOLS, AnalyticsConsts.ACTION_APRIL_FOOLS_NOTIFICATION_CLICKED);
            }
        }
    }
    
    private Dialog createTOSDialog(boolean isFirstRun)
    {      
        // Counted as a page view when the dialog is built, not each time it is shown again.
        AnalyticsManager.getInstance().trackPageView(AnalyticsConsts.PAGE_TOS);
        
        String appName = getString(R.string.app_name);
        // The app name is put into the terms template by MessageFormat, so quotes and braces in
        // the template follow that class's pattern rules.
        String tosContent = MessageFormat.format(getString(R.string.tos_content_template), appName);
           
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        
        dialogBuilder
            .setTitle(getString(R.string.tos_title))
            .setMessage(tosContent);
        // On first run the dialog cannot be dismissed with back, which leaves accept or decline as
        // the only ways out.
        if (isFirstRun)
        {
            dialogBuilder
                .setCancelable(false)
                .setPositiveButton(R.string.tos_accept, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The acceptance flag must be saved before showTutorialOrTosIfNeeded is
                        // called below. Otherwise that call would show the terms dialog again
                        // instead of moving on to the tutorial.
                        SharedPrefsManager.getInstance().setPref(SharedPrefsManager.PREF_NAME_GLOBAL_PREFS, SharedPrefsManager.KEY_GLOBAL_TOS_ACCEPTED, true);
                        dialog.dismiss();
                       
                        showTutorialOrTosIfNeeded();
                        AnalyticsManager.getInstance().trackEvent(AnalyticsConsts.CATEGORY_APPLICATION, AnalyticsConsts.ACTION_APPLICATION_TOS_ACCEPTED);
                    }                    
                })
                .setNegativeButton(R.string.tos_decline, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Exit the app
                        AnalyticsManager.getInstance().trackEvent(AnalyticsConsts.CATEGORY_APPLICATION, AnalyticsConsts.ACTION_APPLICATION_TOS_DECLINED);
                        // Declining finishes the home screen without saving acceptance, so the
                        // terms are asked for again the next time it resumes.
                        finish();
                    }
                });
        }
        else
        {
            // With a null listener the button just dismisses the dialog.
            dialogBuilder.setPositiveButton(R.string.common_close, null);
        }
        
        return dialogBuilder.create();   
    }
    
    /**
     * <br>
     * if (TOS not accepted): 
     *  show the TOS
     * else if (not tutorial was seen still): 
     *  show the tutorial screen  
     */
    private void showTutorialOrTosIfNeeded()
    {
        // Both flags default to false, so a fresh install sees the terms first and sees the
        // tutorial only after accepting.
        boolean tosAccepted = SharedPrefsManager.getInstance().getPref(SharedPrefsManager.PREF_NAME_GLOBAL_PREFS, SharedPrefsManager.KEY_GLOBAL_TOS_ACCEPTED, false);
        boolean tutorialViewed = SharedPrefsManager.getInstance().getPref(SharedPrefsManager.PREF_NAME_GLOBAL_PREFS, 
                SharedPrefsManager.KEY_GLOBAL_TUTORIAL_VIEWED, 
                false);
        
        if (tosAccepted == false)
        {
            showDialog(DIALOG_TOS_FIRST_RUN);
        }
        else if (tutorialViewed == false)
        {
            // mIsFirstRun was already set by handleFirstRunIfNeeded in onCreate, which runs before
            // onResume and before the accept click.
            ActivitysUtil.openTutorialScreen(this, mIsFirstRun, AnalyticsConsts.LABEL_TUTORIAL_VALUE_AUTOMATIC);
            // Marked as viewed as soon as it is opened, so coming back to this screen from the
            // tutorial does not launch it again.
            SharedPrefsManager.getInstance().setPref(SharedPrefsManager.PREF_NAME_GLOBAL_PREFS, SharedPrefsManager.KEY_GLOBAL_TUTORIAL_VIEWED, true);
        }
    } 
}
