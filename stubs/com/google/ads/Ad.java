/*
 * Stand-in for the AdMob SDK's Ad type (outside code that no registry serves). Ads are not
 * rebuilt here: the app's code only names this type in its AdListener callbacks.
 */
package com.google.ads;

public interface Ad {
}
