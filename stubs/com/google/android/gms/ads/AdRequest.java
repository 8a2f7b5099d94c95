/*
 * Stand-in for the ad SDK's request (an ad service, not served here): an empty request built by
 * its Builder.
 */
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
