/*
 * Stand-in for the AdMob SDK's AdListener (outside code that no registry serves): the five
 * callbacks that MainTabActivity implements. No ad service calls them here.
 */
package com.google.ads;

public interface AdListener {
	public void onReceiveAd(Ad ad);

	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	public void onPresentScreen(Ad ad);

	public void onDismissScreen(Ad ad);

	public void onLeaveApplication(Ad ad);
}
