/*
 * Stand-in for the ad SDK's banner view (an ad service, not served here): a plain view of a
 * banner's own height showing a solid strip. loadAd reports onAdLoaded on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {

	private AdSize adSize = AdSize.SMART_BANNER;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.LTGRAY);
	}

	/**
	 * The id is ignored here; the SDK requires one to be set before loadAd.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Always reports success here; the SDK may call onAdFailedToLoad instead.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (adSize.heightDp * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), height);
	}
}
