/*
 * Stand-in for the ad SDK's banner sizes (an ad service, not served here): the one size this app
 * asks for, a full-width banner 50dp high.
 */
package com.google.android.gms.ads;

public class AdSize {

	/**
	 * Fixed at 50dp here; the SDK's smart banner picks its height from the screen size.
	 */
	public static final AdSize SMART_BANNER = new AdSize(50);

	final int heightDp;

	private AdSize(int heightDp) {
		this.heightDp = heightDp;
	}
}
