/*
 * Singleton that sends typed string, int and boolean reads and writes to one of two
 * SharedPreferences, picked by a name constant. init must run first, because both stores are null
 * until then. Writes to an unknown or uninitialised store are dropped silently, and reads from one
 * return the caller's default. Each write commits synchronously before returning.
 */
package com.lannevan.fakecallsms.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

/**
 * Gives access to the global and the default SharedPreferences objects by
 * their pref name.
 */
public class SharedPrefsManager
{
	public static final String PREF_NAME_GLOBAL_PREFS = "globalPrefs";
	/**
	 * This name maps to PreferenceManager's default preferences, not to a file with this string as
	 * its name.
	 */
	public static final String PREF_NAME_DEFAULT_PREFS = "defaultPrefs";

	public static final String KEY_GLOBAL_APP_VERSION_STRING = "appVersionString";

	public static final String KEY_GLOBAL_IS_FIRST_RUN = "keyGlobalIsFirstRun";
	public static final String KEY_GLOBAL_TOS_ACCEPTED = "keyGlobalTosAccepted";
	public static final String KEY_GLOBAL_RATE_US_DIALOG_WAS_DISPLAYED = "keyRateUsDialogWasDisplayed";
	/**
	 * Holds the next alarm request code, read and incremented by FakeActionExecutor.execute.
	 * Changing the stored string would restart the counter at the caller's default.
	 */
	public static final String KEY_GLOBAL_NEXT_ALARM_REQUEST_ID = "keyGlobalLastAlarmRequestId";
	
	public static final String KEY_GLOBAL_TUTORIAL_VIEWED = "keyGlobalTutorialViewed";
	
	private SharedPreferences mGlobalPrefs;
	private SharedPreferences mDefaultPrefs;

	private boolean mWasInit; // Was init() called?

	private SharedPrefsManager()
	{
		initMembers();
	}

	public static SharedPrefsManager getInstance()
	{
		return Holder.sInstance;
	}

	/**
	 * Only the first call's context is used, and later calls are ignored.
	 */
	public void init(Context context)
	{
		if (!mWasInit)
		{
			mWasInit = true;

			mGlobalPrefs = context.getSharedPreferences(PREF_NAME_GLOBAL_PREFS, Context.MODE_PRIVATE);
			mDefaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
	}

	public void setPref(String prefName, String key, String value)
	{
		Editor prefsEditor;

		prefsEditor = prefNameToEditor(prefName);

		if (prefsEditor != null)
		{
			prefsEditor.putString(key, value);
			// commit writes synchronously. A request-id increment is therefore stored before the
			// caller goes on to arm the alarm.
			prefsEditor.commit();
		}
	}

	public void setPref(String prefName, String key, int value)
	{
		Editor prefsEditor;

		prefsEditor = prefNameToEditor(prefName);

		if (prefsEditor != null)
		{
			prefsEditor.putInt(key, value);
			prefsEditor.commit();
		}
	}

	public void setPref(String prefName, String key, boolean value)
	{
		Editor prefsEditor;

		prefsEditor = prefNameToEditor(prefName);

		if (prefsEditor != null)
		{
			prefsEditor.putBoolean(key, value);
			prefsEditor.commit();
		}
	}

	/**
	 * Returns the default both for an unknown prefName and for a missing key. Reading a key stored
	 * with a different type throws ClassCastException.
	 */
	public String getPref(String prefName, String key, String defaultVallue)
	{
		String stringPref = defaultVallue;
		SharedPreferences prefs;

		prefs = prefNameToSharedPrefs(prefName);

		if (prefs != null)
			stringPref = prefs.getString(key, defaultVallue);

		return stringPref;
	}

	public int getPref(String prefName, String key, int defaultVallue)
	{
		// Example: on first run KEY_GLOBAL_NEXT_ALARM_REQUEST_ID is absent, so
		// getPref(PREF_NAME_GLOBAL_PREFS, that key, 0) returns 0.
		int intPref = defaultVallue;
		SharedPreferences prefs;

		prefs = prefNameToSharedPrefs(prefName);

		if (prefs != null)
			intPref = prefs.getInt(key, defaultVallue);

		return intPref;
	}

	public boolean getPref(String prefName, String key, boolean defaultVallue)
	{
		boolean boolPref = defaultVallue;
		SharedPreferences prefs;

		prefs = prefNameToSharedPrefs(prefName);

		if (prefs != null)
			boolPref = prefs.getBoolean(key, defaultVallue);

		return boolPref;
	}

	private void initMembers()
	{
		mWasInit = false;
	}

	private SharedPreferences prefNameToSharedPrefs(String prefName)
	{
		SharedPreferences prefs = null;

		// A null prefName throws NullPointerException here. Before init both fields are null, so
		// this returns null even for known names.
		if (prefName.equals(PREF_NAME_GLOBAL_PREFS))
			prefs = mGlobalPrefs;
		else if (prefName.equals(PREF_NAME_DEFAULT_PREFS))
			prefs = mDefaultPrefs;

		return prefs;
	}

	private Editor prefNameToEditor(String prefName)
	{
		Editor prefsEditor = null;
		SharedPreferences prefs;

		prefs = prefNameToSharedPrefs(prefName);

		if (prefs != null)
			prefsEditor = prefs.edit();

		return prefsEditor;
	}

	// Lazy intilazer holder idiom - make singelton thread safe
	private static class Holder
	{
		private static SharedPrefsManager sInstance = new SharedPrefsManager();
	}
}
