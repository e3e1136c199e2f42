/*
 * Declares one no-argument callback, onWhenToPerformConfigChanged, for implementing classes.
 */
package com.lannevan.fakecallsms.interfaces;

public interface ICommonSettingsImplementer
{
	public void onWhenToPerformConfigChanged();
}
