/*
 * Robolectric tests of the interstitial flow in AdMobAdView and custom_ad_class, set up through
 * AdMobAdView's static fields.
 */
package com.drarano.wifihacker.AdmobView;

import static org.junit.Assert.assertTrue;

import com.drarano.wifihacker.AppHost;
import com.drarano.wifihacker.custom_ad_class;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Test
	public void anInterstitialClosedBeforeAnyScreenAskedForOneIsJustClosed() throws Exception {
		// There is no assertion: the test passes as long as showing the interstitial throws
		// nothing while there is no current activity and no preferences.
		AdMobAdView.currentActivity = null;
		AdMobAdView.settingPreference = null;
		AdMobAdView.initInterstitialAd(AppHost.app());
		AdMobAdView.requestNewInterstitial();
		AppHost.idle(0);
		AdMobAdView.mInterstitialAd.show();
	}

	@Test
	public void theAdScreenClosesItselfWhenNoInterstitialIsLoaded() {
		// With no interstitial loaded, custom_ad_class must already be finishing once setup
		// returns.
		AdMobAdView.initInterstitialAd(AppHost.app());
		assertTrue(Robolectric.buildActivity(custom_ad_class.class).setup().get().isFinishing());
	}
}
