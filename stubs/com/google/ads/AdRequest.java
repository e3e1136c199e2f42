/*
 * Stand-in for the AdMob SDK's AdRequest (outside code that no registry serves): only the error
 * codes an AdListener is told about. No request is ever made.
 */
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}
}
