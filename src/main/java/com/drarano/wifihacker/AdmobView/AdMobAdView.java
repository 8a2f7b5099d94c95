/*
 * Holds app-wide static state for one banner ad and one interstitial ad, and routes screen changes
 * through the interstitial. init builds a hidden smart banner that becomes visible once loaded and
 * retries failed loads after 15 seconds. initInterstitialAd attaches listeners but loads nothing,
 * so requestNewInterstitial must be called after it, because that method uses mInterstitialAd
 * directly. Callers store the source activity, target class name and optional extras with
 * callActivity; when the interstitial closes, moveToTargetActivity reads those fields, and
 * "adCount" in the "WifiSettingPref" preferences is reset. shouldDisplayFullAd lets callers show
 * the interstitial only when it is loaded and the shouldDisplayAd flag allows it.
 */
package com.drarano.wifihacker.AdmobView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.drarano.wifihacker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobAdView {

    /**
     * Shared banner that init replaces on each call; init only creates and loads it and never
     * attaches it to a layout.
     */
    public static AdView adView;
    // The interstitial ad that we'll use for this app.
    public static InterstitialAd mInterstitialAd;
    /**
     * Banner load failures since the last init; a retry is scheduled only while this is below 5,
     * so one init can make at most six loads (the first load plus five retries).
     */
    private static int attempt = 0;
    /**
     * Source activity set by callActivity; moveToTargetActivity and the interstitial listeners
     * read it, and they skip their work when it is null.
     */
    static Activity currentActivity;
    /**
     * Fully qualified class name that moveToTargetActivity resolves by reflection.
     */
    static String targetActivityClassName;
    static SharedPreferences settingPreference;
    static SharedPreferences.Editor settingEditor;
    /**
     * Checked by shouldDisplayFullAd; the ad screen clears it after showing the interstitial.
     */
    public static boolean shouldDisplayAd = true;
    /**
     * Value written to "adCount" whenever an interstitial load fails and a retry is made.
     */
    public static int resetCountOnFail = 0;

    /**
     * Interstitial load failures, counted across all loads because the field is static; a new load
     * is requested only while this is below 5.
     */
    public static int failedLoadAttempt = 0;
    /**
     * Extras for the target activity; moveToTargetActivity skips null or empty values, so the
     * empty defaults add nothing to the intent.
     */
    static String IpAddress = "";
    static String MacAddress = "";
    static String Hostname = "";
    static String Vendor = "";

    /**
     * When true, the target is opened with startActivityForResult and the extras; when false,
     * plain startActivity is used with no extras.
     */
    static boolean startForResultActivity = false;

    /**
     * Ad unit IDs passed to setAdUnitId for the banner and the interstitial.
     */
    static String BANNER_AD_ID = "BANNER_AD_UNIT_ID_PLACEHOLDER";
    static String INTERSTITIAL_AD_ID = "INTERSTITIAL_AD_UNIT_ID_PLACEHOLDER";

    public static void init(Context mcontext)
    {
        adView = new AdView(mcontext);
        adView.setAdUnitId(BANNER_AD_ID);
        attempt = 0;
        adView.setAdSize(AdSize.SMART_BANNER);
        // One request object is built once and reused for the first load and for every retry.
        final AdRequest request = new AdRequest.Builder().build();
        // Hidden until onAdLoaded so that no empty banner space shows while loading or after a
        // failure.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (attempt < 5) {
                    // retry loading the banner after 15 seconds
                    Handler retryHandler = new Handler();
                    retryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adView.loadAd(request);
                        }
                    }, 15000);
                }
                // Incremented even when no retry is scheduled, so later failures stay past the
                // limit until init runs again.
                attempt++;
            }

        });
        adView.loadAd(request);
    }

    public static void initInterstitialAd(Context mcontext){

        mInterstitialAd = new InterstitialAd(mcontext);
        mInterstitialAd.setAdUnitId(INTERSTITIAL_AD_ID);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("MMM" + AdMobAdView.class.getName(), "onAdLoaded() fired!");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                if(failedLoadAttempt < 5){
                	// Retries at once with no delay, unlike the banner's 15-second wait.
                	requestNewInterstitial();
                    if(currentActivity != null){
                        // A preference write that fails is ignored, so it does not stop the retry.
                        try {
                            settingPreference = currentActivity.getSharedPreferences("WifiSettingPref", Context.MODE_PRIVATE);
                            settingEditor = settingPreference.edit();
                            settingEditor.putInt("adCount", resetCountOnFail);
                            settingEditor.commit();
                        }catch (Exception e){

                        }
                    }
                    Log.d("MMM" + AdMobAdView.class.getName(), "onAdFailedToLoad() fired!");
                }
                failedLoadAttempt++;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Navigation runs before the count reset, so the reset always uses the same
                // currentActivity that launched the target.
                moveToTargetActivity();
                if (currentActivity != null) {
                    try {
                        settingPreference = currentActivity.getSharedPreferences("WifiSettingPref", Context.MODE_PRIVATE);
                        settingEditor = settingPreference.edit();
                        settingEditor.putInt("adCount", 0);
                        settingEditor.commit();
                        Log.d("MMM" + AdMobAdView.class.getName(), String.valueOf(settingPreference.getInt("adCount", 0)));
                    } catch (Exception e) {

                    }
                }
                Log.d("MMM" + AdMobAdView.class.getName(), "onAdClosed() fired!");
            }

        });
    }

    /**
     * Plain navigation: clears the extras and the result flag so that values from an earlier call
     * do not carry over.
     */
    public static void callActivity(Activity activity, String toGoactivity) {
        AdMobAdView.currentActivity = activity;
        targetActivityClassName = toGoactivity;
        IpAddress = "";
        MacAddress = "";
        Hostname = "";
        Vendor = "";
        startForResultActivity = false;
    }

    public static void callActivity(Activity activity, String toGoactivity, Boolean startForResultAct, String IpAdd, String MacAdd, String Hostnm, String Vendr) {
        AdMobAdView.currentActivity = activity;
        targetActivityClassName = toGoactivity;
        IpAddress = IpAdd;
        MacAddress = MacAdd;
        Hostname = Hostnm;
        Vendor = Vendr;
        // The Boolean is unboxed here, so a null startForResultAct throws NullPointerException.
        startForResultActivity = startForResultAct;
    }

    public static void moveToTargetActivity() {
        Class<?> c = null;
        if (targetActivityClassName != null) {
            try {
                // If the name is unknown, c stays null and the method only hides the ad layout.
                c = Class.forName(targetActivityClassName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (currentActivity != null) {
            // The current activity's layout is expected to hold wifiutil_ADMOBLayout, because the
            // result is used without a null check.
            ViewGroup adMobLayout = (ViewGroup) currentActivity.findViewById(R.id.wifiutil_ADMOBLayout);
            adMobLayout.setVisibility(View.GONE);
            if (c != null) {
                Intent intent = new Intent(currentActivity.getApplicationContext(), c);
                if (startForResultActivity) {

                    if (IpAddress != null && !IpAddress.equals("")) {
                        intent.putExtra("IpAddress", IpAddress);
                    }
                    if (MacAddress != null && !MacAddress.equals("")) {
                        intent.putExtra("MacAddress", MacAddress);
                    }
                    if (Hostname != null && !Hostname.equals("")) {
                        intent.putExtra("Hostname", Hostname);
                    }
                    if (Vendor != null && !Vendor.equals("")) {
                        intent.putExtra("Vendor", Vendor);
                    }
                    // Request code 1 is what the source activity receives in onActivityResult.
                    currentActivity.startActivityForResult(intent, 1);
                } else {
                    currentActivity.startActivity(intent);
                }
            }
        }
    }

    public static void requestNewInterstitial(){
        AdRequest request = new AdRequest.Builder().build();
        // Loads into the instance made by initInterstitialAd, and the listeners on that instance
        // handle the result.
        mInterstitialAd.loadAd(request);
    }

    public static boolean shouldDisplayFullAd(){
        // True only when an interstitial exists, has finished loading, and shouldDisplayAd is
        // still set.
        return mInterstitialAd != null && mInterstitialAd.isLoaded() && shouldDisplayAd;
    }
}
