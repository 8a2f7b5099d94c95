/*
 * Runs a four-packet ping against the host passed in the launching intent's "IpAddress" extra and
 * shows the summary as label and value rows. onCreate sets up the action bar and starts a
 * background thread that calls pingIp. pingIp reads the ping output, splits its summary into
 * itemList and valueList, then swaps the progress bar for the list and installs CustomPingAdapter
 * on the UI thread. onResume moves the shared ad view into this screen's layout.
 */
package com.drarano.wifihacker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarano.wifihacker.AdmobView.AdMobAdView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class WifiUtilsPingActivity extends Activity {

	/**
	 * Row labels; the adapter pairs entry i here with entry i of valueList, so every label added
	 * needs a matching value.
	 */
	private ArrayList<String> itemList = new ArrayList<String>();
	private ArrayList<String> valueList = new ArrayList<String>();

	private ListView pingListView;
	private ProgressBar pingProgressbar;

	/**
	 * Container that receives the ad view in onResume.
	 */
	private static LinearLayout mainLayout;
	private String IpAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(Html.fromHtml("<font color=#ffffff>" + getString(R.string.ping_ip) + "</font>"));
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			getActionBar().setHomeButtonEnabled(true);
		}
		// Window features must be requested before setContentView, so this runs ahead of it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		}
		getActionBar().setDisplayHomeAsUpEnabled(true);

		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0bd318")));
		setContentView(R.layout.ping_activity);

		Intent intent = getIntent();
		// May be null if the extra is absent; pingIp rejects that before running anything.
		IpAddress = intent.getStringExtra("IpAddress");

		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setSubtitle(Html.fromHtml("<font color=#ffffff>"+IpAddress+"</font>"));
		}
		pingListView = (ListView) findViewById(R.id.pingResponcelistView);
		pingProgressbar = (ProgressBar) findViewById(R.id.pinProgressBar);
		mainLayout = (LinearLayout)findViewById(R.id.mainLayout);
		// ping blocks until its four replies or timeouts end, so it runs off the main thread, and
		// results reach the views only through runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				pingIp(IpAddress);

			}
		}).start();

	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.faderightt, R.anim.fadeleft);
	}

	@Override
	protected void onResume() {
		
		Handler mHandler = new Handler();
		// A view can have only one parent, so the ad is detached from wherever it was last shown
		// before being added here, 200 ms after resume.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (AdMobAdView.adView!=null){
					if (AdMobAdView.adView.getParent() != null){
						ViewGroup tempVg = (ViewGroup)AdMobAdView.adView.getParent();
						tempVg.removeView(AdMobAdView.adView);
					}
					try {
						mainLayout.addView(AdMobAdView.adView);
					}catch (Exception e){
						
					}
				}
			}
		}, 200);
		super.onResume();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {

		// The action-bar up arrow closes the screen with the same transition as Back.
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.faderightt, R.anim.fadeleft);
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void pingIp(String Ip) {

		itemList.clear();
		valueList.clear();
		try {
			String res = "";
			// Blank input or a leading '-' is refused so the host can't be read by ping as an
			// option.
			if (Ip == null || Ip.trim().isEmpty() || Ip.trim().startsWith("-")) {
				throw new IllegalArgumentException("Invalid host: " + Ip);
			}
			// Arguments are passed as an array, so no shell parses the host string.
			Process p = Runtime.getRuntime().exec(new String[] { "ping", "-c", "4", Ip.trim() });
			BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));

			String s = "";
			// Reading to end of stream waits for ping to finish.
			while ((s = stdInput.readLine()) != null) {
				res += s + "\n";
			}
			Log.v("READLINE", res);
			p.destroy();
			Log.d("MMM " + WifiUtilsPingActivity.class.getName(), "******************************************************");
			Log.d("MMM " + WifiUtilsPingActivity.class.getName(), res);
			Log.d("MMM " + WifiUtilsPingActivity.class.getName(), "******************************************************");

			if (res.substring(res.lastIndexOf("-") + 1).length() <= res.length()) {

				// Keeps the text after the last '-'; for a summary like '--- host ping statistics
				// ---\n4 packets transmitted, 4 received, 0% packet loss, time 3004ms\nrtt
				// min/avg/max/mdev = 1.2/3.4/5.6/0.7 ms' it starts at the packet counts.
				String responseString = res.substring(res.lastIndexOf("-") + 1);
				// When errors are reported the comma fields run sent, received, errors, loss, so
				// index 3 is shown as Loss and index 2 as Error.
				if (responseString.contains("errors")) {
					String[] responseArray = responseString.split(",");
					showListView();
					if (responseArray != null && responseArray.length > 0) {
						itemList.add("Sent ");
						itemList.add("Receive ");
						if (responseArray[0] != null && responseArray[0].length() > 0) {
							valueList.add(responseArray[0]);
						}
						if (responseArray[1] != null && responseArray[1].length() > 0) {
							valueList.add(responseArray[1]);
						}
						itemList.add("Loss ");
						itemList.add("Error ");
						if (responseArray[3] != null && responseArray[3].length() > 0) {
							valueList.add(responseArray[3]);
						}
						if (responseArray[2] != null && responseArray[2].length() > 0) {
							valueList.add(responseArray[2]);
						}
					}
				} else {
					// Without errors the fields run sent, received, loss, then time joined to the
					// rtt line; in the example index 3 is ' time 3004ms\nrtt min/avg/max/mdev =
					// 1.2/3.4/5.6/0.7 ms'.
					String[] responseArray = responseString.split(",");
					showListView();
					if (responseArray != null && responseArray.length > 0) {
						itemList.add("Sent ");
						itemList.add("Receive ");
						if (responseArray[0] != null && responseArray[0].length() > 0) {
							valueList.add(responseArray[0]);
						}
						if (responseArray[1] != null && responseArray[1].length() > 0) {
							valueList.add(responseArray[1]);
						}
						itemList.add("Loss ");
						if (responseArray[2] != null && responseArray[2].length() > 0) {
							valueList.add(responseArray[2]);
						}
						String timeSplit = "";
						if (responseArray.length >= 4) {
							if (responseArray[3] != null && responseArray[3].contains("=")) {
								if (responseArray[3].substring(responseArray[3].indexOf("=") + 1).length() <= responseArray[3].length()) {
									// The text after '=' holds the timing figures, here '
									// 1.2/3.4/5.6/0.7 ms'.
									timeSplit = responseArray[3].substring(responseArray[3].indexOf("=") + 1);
								} else {
									timeSplit = responseArray[3].substring(responseArray[3].indexOf("="));
								}
							}
						}
						// Splitting on '/' gives min, avg, max, mdev, the last keeping the
						// trailing ' ms'; if timeSplit stayed empty the array holds one empty
						// string and no timing rows are added.
						String[] timeSplitArray = timeSplit.split("/");
						if (timeSplitArray != null) {
							try {
								if (timeSplitArray.length > 0) {
									if (timeSplitArray[0] != null && timeSplitArray[0].length() > 0) {
										// Min gets ' ms' appended unless it already carries it; in
										// the example ' 1.2' becomes ' 1.2 ms'.
										if (timeSplitArray[0].contains("ms")) {
											itemList.add("Min. Ping ");
											valueList.add(timeSplitArray[0]);
										} else {
											itemList.add("Min. Ping ");
											valueList.add(timeSplitArray[0] + " ms");
										}

									}
									// Max (index 2) is added before Avg (index 1), so the list
									// shows min, max, avg, dev.
									if (timeSplitArray[2] != null && timeSplitArray[2].length() > 0) {
										itemList.add("Max. Ping ");
										valueList.add(timeSplitArray[2] + " ms");
									}
									if (timeSplitArray[1] != null && timeSplitArray[1].length() > 0) {
										itemList.add("Avg. Ping ");
										valueList.add(timeSplitArray[1] + " ms");
									}
									// Dev is shown as is because it already ends with the unit.
									if (timeSplitArray[3] != null && timeSplitArray[3].length() > 0) {
										itemList.add("Dev. Ping ");
										valueList.add(timeSplitArray[3]);
									}
								}
							} catch (Exception e) {
							}
						}

					}
				}
				// The adapter is built only after both lists are filled, so the list view never
				// reads them part-written.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						CustomPingAdapter listAdapter = new CustomPingAdapter();
						pingListView.setAdapter(listAdapter);
					}
				});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void showListView() {
		// Views may be touched only on the UI thread, and pingIp calls this from the worker
		// thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				pingProgressbar.setVisibility(View.GONE);
				pingListView.setVisibility(View.VISIBLE);
			}
		});
	}

	class CustomPingAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public CustomPingAdapter() {
			// The inflater comes from the enclosing activity.
			mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public int getViewTypeCount() {
			return getCount();
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public String getItem(int index) {
			return itemList.get(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled; the holder caches the two text views so findViewById runs once
			// per inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.ping_list_item, null);
				holder.itemText = (TextView) convertView
						.findViewById(R.id.itemtextView);
				holder.valuetext = (TextView) convertView
						.findViewById(R.id.valuetextView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.itemText.setText(itemList.get(position));
			holder.valuetext.setText(valueList.get(position));
			return convertView;
		}

		public class ViewHolder {
			TextView itemText;
			TextView valuetext;

		}
	}

}
