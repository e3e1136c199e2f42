package com.lannevan.fakecallsms.interfaces;

/**
 * Implemented by screens that build a fake action.
 */
public interface IFakeActionSetter
{
	public void clearUIAndMembers();

	/**
	 * True switches to advanced mode and false to simple mode.
	 */
	public void toggleSimpleAdvanedMode(boolean isAdvancedMode);
}
