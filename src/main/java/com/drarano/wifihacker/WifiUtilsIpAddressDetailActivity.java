/*
 * Shows one scanned device from the four string extras the screen is started with, and opens the
 * ping screen for that address. The address is kept in a field so the ping button's listener can
 * forward it under the same extra name. On every resume a delayed task moves the single shared
 * banner ad view into this screen's main layout.
 */
package com.drarano.wifihacker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarano.wifihacker.AdmobView.AdMobAdView;

/**
 * Shows the address, MAC, name and vendor of a device that HomeActivity hands on as extras, and
 * offers a ping of its address.
 */
public class WifiUtilsIpAddressDetailActivity extends Activity {

	/**
	 * Static so the delayed resume task can reach it. It is reassigned in every onCreate, so it
	 * holds the layout of the most recently created detail screen.
	 */
	private static LinearLayout mainLayout;
	private String IpAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(Html.fromHtml("<font color=#ffffff>" + getString(R.string.detail_title) + "</font>"));
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0bd318")));
		setContentView(R.layout.ip_address_detail_activity);

		Intent intent = getIntent();
		// A missing extra comes back null and is shown as the text null after its label.
		IpAddress = intent.getStringExtra("IpAddress");
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);

		((TextView) findViewById(R.id.detail_ip)).setText(getString(R.string.detail_ip) + ": " + IpAddress);
		((TextView) findViewById(R.id.detail_mac)).setText(getString(R.string.detail_mac) + ": " + intent.getStringExtra("MacAddress"));
		((TextView) findViewById(R.id.detail_hostname)).setText(getString(R.string.detail_hostname) + ": " + intent.getStringExtra("Hostname"));
		((TextView) findViewById(R.id.detail_vendor)).setText(getString(R.string.detail_vendor) + ": " + intent.getStringExtra("Vendor"));

		findViewById(R.id.detail_ping).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ping screen gets only the address, under the same IpAddress key this screen
				// read it from.
				Intent pingIntent = new Intent(WifiUtilsIpAddressDetailActivity.this, WifiUtilsPingActivity.class);
				pingIntent.putExtra("IpAddress", IpAddress);
				startActivity(pingIntent);
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.faderightt, R.anim.fadeleft);
	}

	@Override
	protected void onResume() {
		// The task runs 200 ms after resume on this thread's looper. Any failure while adding the
		// view is swallowed, and the screen then shows no ad.
		Handler mHandler = new Handler();
		// The shared ad view is detached from its old layout before being added here.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AdMobAdView.adView != null) {
					if (AdMobAdView.adView.getParent() != null) {
						((ViewGroup) AdMobAdView.adView.getParent()).removeView(AdMobAdView.adView);
					}
					try {
						mainLayout.addView(AdMobAdView.adView);
					} catch (Exception e) {
					}
				}
			}
		}, 200);
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			overridePendingTransition(R.anim.faderightt, R.anim.fadeleft);
		}
		return super.onOptionsItemSelected(item);
	}
}
