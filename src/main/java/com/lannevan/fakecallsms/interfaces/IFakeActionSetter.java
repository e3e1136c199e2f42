package com.lannevan.fakecallsms.interfaces;

/**
 * Implemented by screens that build a fake action.
 */
public interface IFakeActionSetter
{
	public void clearUIAndMembers();

	/**
	 * True switches to simple mode and false to advanced mode.
	 */
	public void toggleSimpleAdvanedMode(boolean doSimpleMode);
}
