/*
 * Stand-in for the AdMob SDK's AdView (outside code that no registry serves). It shows no ads;
 * destroy() is the one member the app calls.
 */
package com.google.ads;

public class AdView implements Ad {
	public void destroy() {
		// no ad is ever loaded, so there is nothing to free
	}
}
