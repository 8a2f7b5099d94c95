/*
 * Shows an about screen. The action bar gets a white HTML title, a home-as-up arrow and a fixed
 * background colour. The two text views of the layout are then filled with the app name and the
 * installed version name. Leaving by back or by the up arrow plays the same pair of transition
 * animations.
 */
package com.drarano.wifihacker;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Shows the app's name and version.
 */
public class WifiUtilsAboutAppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(Html.fromHtml("<font color=#ffffff>" + getString(R.string.settings_about_app) + "</font>"));
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0bd318")));
		setContentView(R.layout.about_app_activity);

		((TextView) findViewById(R.id.about_appName)).setText(getString(R.string.app_name));
		// Stays empty if the package lookup fails, so the label then reads the version text
		// followed by a trailing space.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version) + " " + version);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.faderightt, R.anim.fadeleft);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow finishes the screen the way back does and plays the same transition, and
		// the item is still passed on to the superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
			overridePendingTransition(R.anim.faderightt, R.anim.fadeleft);
		}
		return super.onOptionsItemSelected(item);
	}
}
