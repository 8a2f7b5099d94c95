package com.drarano.wifihacker;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;

import com.drarano.wifihacker.AdmobView.AdMobAdView;

/**
 * Screen that shows the already loaded interstitial, then finishes itself. When no interstitial is
 * loaded, it finishes at once.
 */
public class custom_ad_class extends Activity
	{
		
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    setTitle(Html.fromHtml("<font color=#ffffff>" + getString(R.string.app_name) + "</font>"));
    setContentView(R.layout.custom_ad_view);
	 getActionBar().setDisplayUseLogoEnabled(true);
     
     getActionBar().setDisplayShowHomeEnabled(true);
     getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0bd318")));
    
     final Handler mHandler = new Handler();
     if(AdMobAdView.mInterstitialAd != null && AdMobAdView.mInterstitialAd.isLoaded())
     {
	     // show the interstitial after a short delay, then close this screen
	     mHandler.postDelayed(new Runnable() {
	         @Override
	         public void run() {
	    	 	
	             AdMobAdView.mInterstitialAd.show();
	             // Clearing this flag makes shouldDisplayFullAd return false from now on. Nothing
	             // shown here sets it back to true.
	             AdMobAdView.shouldDisplayAd = false;
	    		 finish();
	         }
	     }, 700);
     }
     else
     {
	     finish();
     }
    
  }

  @Override
  public void onBackPressed() {
	  
	  // back is disabled while the ad is pending
	  
  }
  
	}
