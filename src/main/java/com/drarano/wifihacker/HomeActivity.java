/*
 * Scans the phone's current Wi-Fi /24 subnet for reachable hosts and lists them, together with
 * devices remembered from earlier scans on the same router, in one sectioned ListView. Startup
 * waits for the SQLite store, initialising it through copyDatabase when it is not ready, and loads
 * the stored rows into four parallel static lists. getCurrentNetworkInfo then seeds
 * newIpAddressList with the gateway and this phone and starts a master thread that spawns one
 * probe thread per address. Each probe tests reachability, raises a shared progress counter and
 * posts hits to the UI thread, where addipInListView merges them, stores new MACs and re-sorts
 * connected rows before disconnected ones. A preferences counter and foreground callbacks decide
 * when an ad screen comes before navigation.
 */
package com.drarano.wifihacker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarano.wifihacker.AdmobView.AdMobAdView;
import com.drarano.wifihacker.f_util.ConnectivityReceiver;
import com.drarano.wifihacker.f_util.MyApplication;
import com.drarano.wifihacker.storage.DatabaseConfig;
import com.drarano.wifihacker.storage.DatabaseUtil;
import com.drarano.wifihacker.storage.DbException;
import com.drarano.wifihacker.wifiusesUtils.HardwareAddress;
import com.drarano.wifihacker.wifiusesUtils.Node;
import com.sjl.foreground.Foreground;

import org.apache.commons.net.util.SubnetUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import jcifs.netbios.NbtAddress;

/**
 * Receives app foreground and background callbacks from Foreground and connectivity changes from
 * ConnectivityReceiver. Most state is static, so it is shared by every instance and outlives a
 * recreated activity.
 */
public class HomeActivity extends Activity implements Foreground.Listener,
		ConnectivityReceiver.ConnectivityReceiverListener {
	public static String PKG ;
	
	ProgressDialog dialog;
	public static RelativeLayout wifiutil_ADMOBLayout;
	/**
	 * Adapter position whose row shows the banner link; -1 matches no row because positions start
	 * at 0.
	 */
	private int indexForBanner = -1;
	/**
	 * True once a scan step has chosen indexForBanner; hideProgressBar only computes its own index
	 * while this is still false.
	 */
	private boolean bannerAdded = false;

	/**
	 * The /24 range built from the gateway address; its low and high addresses bound the sweep.
	 */
	public static SubnetUtils.SubnetInfo subnetInfo;
	public static ListView whoUsesWifiListView;
	public static int counterForMainList = 0;
	/**
	 * Big-endian ints from ipToInt; the sweep walks start through end inclusive. For 192.168.1.x
	 * both are negative because the top octet sets the sign bit, yet end still stays above start.
	 */
	int end, start;

	String IPForStart, IPForEnd;
	/**
	 * Thread running startEachIpScanInNetwork; each rescan interrupts the previous one before
	 * starting a new one.
	 */
	Thread master;

	private static TextView wifiName;
	private static TextView wifiSpeed;
	private static ProgressBar scanProgressBar;
	private static LinearLayout mainLayout;

	/**
	 * Written into SD_RouterMacaddress of every inserted row, so stored devices are grouped by the
	 * router they were seen on.
	 */
	private static String routerMacAddr;

	/**
	 * Holds the most recent probe started for a stored address; the settings action interrupts it.
	 */
	Thread deviceMaster;
	SQLiteDatabase scanDeviceDB;
	/**
	 * Returns every stored row for one router; openDatabase reads its columns by index 1 to 4, so
	 * the column order of scandevice matters.
	 */
	private static final String REQ_COUNT = "select * from scandevice where SD_RouterMacaddress=?";

	/**
	 * Checks a MAC across all routers, so a device already stored under another router is not
	 * inserted again.
	 */
	private static final String REQ_DEVICE = "select SD_Macaddress from scandevice where SD_Macaddress=?";

	private static final String INS_DEVICE = "insert into scandevice(SD_Ipaddress,SD_Macaddress,SD_Vendor,SD_Hostname,SD_RouterMacaddress) Values(?,?,?,?,?)";

	/**
	 * Looked up by the first eight characters of a MAC, ignoring case; getDeviceVendor reads
	 * columns 1 and 2 of the match.
	 */
	private static final String REQ_VENDOR = "select * from new_mac_CSV where col_1=? COLLATE NOCASE";

	/**
	 * Rows shown by the adapter. Each device map has the keys IPADDRESS, MACADDRESS, DEVICENAME,
	 * VENDORNAME and CONNECTED ("YES" or "NO"); code tells device maps apart with size() > 1.
	 * sortArray replaces this reference rather than editing it.
	 */
	public static ArrayList<HashMap<String, String>> newIpAddressList = new ArrayList<HashMap<String, String>>();

	/**
	 * Parallel to running: nodeFinished removes the thread at the same index as the finished IP,
	 * which holds only because both lists are appended in the same order by the one sweep thread.
	 */
	public List<Thread> runningThread = Collections.synchronizedList(new ArrayList<Thread>());
	public List<String> running = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Gateway hardware address found in onCreate; it is the router key handed to openDatabase. It
	 * stays "" when Wi-Fi was down at startup.
	 */
	String macAddr = "";
	NetworkInfo activeNetwork;

	public static String MyDefaultGateWay = "";

	/**
	 * Filled together by openDatabase, so index i of all four lists describes the same stored row;
	 * addDisconnectedDevices depends on that.
	 */
	public static ArrayList<String> dbIpAddressList = new ArrayList<String>();
	public static ArrayList<String> dbMacAddressList = new ArrayList<String>();

	public static ArrayList<String> dbDevicenameList = new ArrayList<String>();
	public static ArrayList<String> dbVendornameList = new ArrayList<String>();

	/**
	 * Row count from REQ_COUNT for the current router.
	 */
	private static int totalDevices = 0;
	/**
	 * Recomputed as actualconnectedDevice + disconnectedDevice and shown as the denominator of the
	 * section row's count.
	 */
	private static int connectedDevice = 0;
	private static int disconnectedDevice = 0;
	private static int actualconnectedDevice = 0;

	public static CustomWhoUsesWifiListAdapter listAdapter = null;

	private static String txtSSID, txtWiFiSpeed;
	/**
	 * Progress counter; reset to 2 before each scan and raised by one per finished probe under the
	 * class lock in ScanNetwork.
	 */
	private static int scanIncrement = 1;
	/**
	 * 1 while the Wi-Fi detail header is in the list; it shifts click positions by one in
	 * listItemClickListener.
	 */
	private static int isHeaderShow = 0;
	/**
	 * Gates the connectivity receiver: 1 means the next connected broadcast only records state, 0
	 * or 2 lets it start a scan.
	 */
	private static int netState = 1;

	SharedPreferences settingPreference;
	SharedPreferences.Editor settingEditor;
	/**
	 * adCount stops rising at this value, and from this value on navigation may go through an ad
	 * screen; resetCountOnFail is derived from it.
	 */
	public static int activityTotalCount = 4;	
	
	private Foreground.Binding listenerBinding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The HTML font tag draws the app name in white.
		setTitle(Html.fromHtml("<font color=#ffffff>" + getString(R.string.app_name) + "</font>"));

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.wifi_hacker_activity);

		Log.d("MMM" + HomeActivity.class.getName(), " onCreate() fired!");

		PKG = getPackageName();

		Log.v("PACKAGENAME", PKG);

		
		settingPreference = getSharedPreferences("WifiSettingPref", MODE_PRIVATE);
		settingEditor = settingPreference.edit();		

		scanProgressBar = (ProgressBar) findViewById(R.id.who_scanProgress);
		noInternetTextView = (TextView) findViewById(R.id.noInternetTextView);
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		ProgressLayout = (LinearLayout) findViewById(R.id.ProgressLayout);
		whoUsesWifiListView = (ListView) findViewById(R.id.who_uses_listview);
		whoUsesWifiListView.setOnItemClickListener(listItemClickListener);
		// The list is static, so clearing it drops rows left by an earlier instance of this
		// screen.
		newIpAddressList.clear();
		
		// The runnable runs on the main thread 400 ms after onCreate, after the layout and header
		// below are in place.
		Handler dbhandler = new Handler();
		dbhandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				// permitAll lifts the thread policy's network-on-main-thread check; this runnable
				// and later UI-thread code such as the gateway name lookups in
				// getCurrentNetworkInfo and the MAC and vendor lookups in addipInListView do
				// network or file work on the main thread.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
					StrictMode.setThreadPolicy(policy);
				}

				activeNetwork = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
						.getActiveNetworkInfo();

				// Only a connected Wi-Fi network counts; any other state hides the list and dims
				// the first menu item.
				if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI
						&& activeNetwork.isConnected()) {
					netState = 1;
					whoUsesWifiListView.setVisibility(View.VISIBLE);
					ProgressLayout.setVisibility(View.VISIBLE);

					WifiManager myWifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
					WifiInfo connInfo = myWifiMgr.getConnectionInfo();

					if (connInfo.getSSID() != null) {
						DhcpInfo d = myWifiMgr.getDhcpInfo();
						MyDefaultGateWay = intToIP(d.gateway);

						// The gateway's hardware address becomes the router key for loading stored
						// devices.
						macAddr = HardwareAddress.getHardwareAddress(intToIP(d.gateway));
					}
				} else {
					netState = 0;
					whoUsesWifiListView.setVisibility(View.GONE);
					ProgressLayout.setVisibility(View.GONE);
					noInternetTextView.setVisibility(View.VISIBLE);

					if (optionsMenu != null) {
						optionsMenu.getItem(0).setEnabled(false);
						optionsMenu.getItem(0).getIcon().setAlpha(125);
					}

				}

				// Start value of the progress counter; see the threshold check in ScanNetwork.
				scanIncrement = 2;

				// Runs on both branches, so stored rows load even without Wi-Fi;
				// getCurrentNetworkInfo then returns early on its own checks.
				openDBFirstTime(macAddr);

			}
		}, 400);

		// Runs before the delayed runnable, so the header's TextViews exist when
		// getCurrentNetworkInfo writes the SSID into them.
		addHeaderView();

		// get admob
		wifiutil_ADMOBLayout = (RelativeLayout) findViewById(R.id.wifiutil_ADMOBLayout);
		wifiutil_ADMOBLayout.setVisibility(View.GONE);
		AdMobAdView.init(getApplicationContext());
		// With activityTotalCount 4 this sets 3.
		AdMobAdView.resetCountOnFail = activityTotalCount - 1;

		// Binding released in onDestroy.
		listenerBinding = Foreground.get(getApplication()).addListener(this);

	}

	/**
	 * Loads stored devices and starts the scan if the database is ready. Otherwise copyDatabase
	 * does both after init.
	 */
	private void openDBFirstTime(String mac) {

		try {

			// Called only so that a DbException skips openDatabase and getCurrentNetworkInfo and
			// sends control to the catch block.
			DatabaseUtil.getDatabaseInstance();
			openDatabase(mac);
			getCurrentNetworkInfo();

		} catch (DbException e) {
			// database not initialised yet: set it up, then load
			Handler dbhandler = new Handler();
			dbhandler.postDelayed(new Runnable() {
				@Override
				public void run() {

					// The router MAC passes through copyDatabase unchanged and comes back in
					// onPostExecute.
					new copyDatabase().execute(mac);

				}
			}, 800);

		}

	}

	@Override
	public void onBackPressed() {
		// The flag is set before interrupting because probes check it before pinging and before
		// reporting, which stops probes that never see the interrupt.
		wantsToQuit = true;
		if (master != null) {
			master.interrupt();
		}
		quitScanning();
		// Leaving the screen counts as one step toward the ad threshold.
		calculate_admob_count();
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.d("MMM" + HomeActivity.class.getName(), " onResume() fired!");
		
		wifiutil_ADMOBLayout.setVisibility(View.GONE);	
		
		// Paired with unregisterReceiver in onPause; the connectivity broadcast is sticky, so this
		// registration gets the current state at once.
		registerReceiver(WifiNetworkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));		

		showAds();
				
		// The settings screen may have changed the "wifidetail" preference, so the header is added
		// or removed to match.
		addHeaderViewIfNotAdded();

		AdMobAdView.initInterstitialAd(getApplicationContext());
		AdMobAdView.requestNewInterstitial();
				
		MyApplication.getInstance().setConnectivityListener(this);
		
		// Restarts the scan when the no-network text is showing but a connection is now up.
		refreshListView();
		
	}
	
	/**
	 * The ad view is one static view shared across screens. A view can have only one parent, so
	 * after 200 ms it is detached from its old layout before being added here; an exception from
	 * addView is ignored.
	 */
	private void showAds() {

		Handler adHandler = new Handler();
		adHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AdMobAdView.adView != null) {
					if (AdMobAdView.adView.getParent() != null) {
						ViewGroup tempVg = (ViewGroup) AdMobAdView.adView.getParent();
						tempVg.removeView(AdMobAdView.adView);
					}
					try {
						mainLayout.addView(AdMobAdView.adView);
					} catch (Exception e) {

					}
				}
			}
		}, 200);

	}
	
	@Override
	protected void onPause() {
		super.onPause();		

		// Restores 1 so the sticky broadcast delivered on the next registration is absorbed by the
		// netState == 1 branch and does not start a second scan.
		netState = 1;
		unregisterReceiver(WifiNetworkStateReceiver);
		
		Log.d("MMM" + HomeActivity.class.getName(), " onPause() fired!");
		
	}

	/**
	 * Interrupts every live probe thread and empties both lists. i is never incremented, so each
	 * pass takes and removes the head until the list is empty; any exception, for example from
	 * another thread shrinking a list, ends the work silently.
	 */
	private void quitScanning() {
		try {
			if (runningThread.size() > 0) {

				for (int i = 0; i < runningThread.size();) {
					if (running.size() < i && running.size() > 0) {
						running.remove(i);
					}

					Thread thr = runningThread.get(i);
					if (thr.isAlive()) {
						thr.interrupt();
					}
					runningThread.remove(i);
				}

			}

			if (running.size() > 0) {
				for (int i = 0; i < running.size();) {
					running.remove(i);
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Runs on the UI thread through nodeFinishRunnable. It removes every entry equal to ip,
	 * ignoring case, along with the thread at the same index, and advances i only when nothing was
	 * removed, so consecutive matches are all caught.
	 */
	private void nodeFinished(String ip) {

		for (int i = 0; i < running.size();) {

			String run = running.get(i);

			if (run != null && run.equalsIgnoreCase(ip)) {
				running.remove(i);

				if (i < runningThread.size()) {
					runningThread.remove(i);
				}

			} else {
				i++;
			}
		}

	}

	private void openDatabase(String mac) {
		Cursor cursor = null;
		try {

			// Cleared first so a second load does not duplicate stored rows.
			dbIpAddressList.clear();
			dbMacAddressList.clear();
			dbDevicenameList.clear();
			dbVendornameList.clear();

			scanDeviceDB = DatabaseUtil.getDatabaseInstance();
			// Rows are selected by router MAC, so a phone used on several networks only sees
			// devices from the current one.
			cursor = scanDeviceDB.rawQuery(REQ_COUNT, new String[] { mac });
			totalDevices = cursor.getCount();

			if (cursor.moveToFirst()) {
				do {

					try {

						dbIpAddressList.add(cursor.getString(1)); // SD_Ipaddress
						dbMacAddressList.add(cursor.getString(2)); // SD_Macaddress
						dbDevicenameList.add(cursor.getString(4)); // SD_Hostname
						dbVendornameList.add(cursor.getString(3)); // SD_Vendor
					} catch (PatternSyntaxException e) {

					}
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Log.v("Close", "Yes");
			// No statement is open here, hence the null first argument.
			DatabaseUtil.closeResource(null, cursor);
		}
	}

	private void addHeaderView() {
		Log.d("MMM" + HomeActivity.class.getName(), " addHeaderView() fired!");
		// An unset preference counts as "show".
		if (settingPreference.getString("wifidetail", "show").equals("show")) {
			isHeaderShow = 1;
			Log.d("MMM" + HomeActivity.class.getName(),
					" addHeaderView() => if (settingPreference.getString(wifidetail, show).equals(show)) {");
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View headerView = inflater.inflate(R.layout.wifi_hacker_list_header, null, false);
			// The tag lets removeHeader find this view later with findViewWithTag.
			headerView.setTag(this.getClass().getSimpleName() + "header");

			wifiName = (TextView) headerView.findViewById(R.id.who_wifiname);
			wifiSpeed = (TextView) headerView.findViewById(R.id.who_wifiSpeed);
			// The header is added before setAdapter because older ListView versions reject
			// addHeaderView once an adapter is set; the one-item placeholder adapter lets the
			// header appear before any scan result.
			whoUsesWifiListView.addHeaderView(headerView);

			String[] numbers = new String[] { "" };

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, numbers);
			whoUsesWifiListView.setAdapter(adapter);
			whoUsesWifiListView.setDividerHeight(0);
		} else {
			Log.d("MMM" + HomeActivity.class.getName(), " addHeaderView() => else");
			isHeaderShow = 0;
		}
	}

	private void addHeaderViewIfNotAdded() {

		Log.d("MMM" + HomeActivity.class.getName(), " addHeaderViewIfNotAdded() fired!");
		if (settingPreference != null) {
			// "hide" always removes the header; otherwise a header is added only if none is shown
			// and a scan adapter already exists.
			if (settingPreference.getString("wifidetail", "show").equals("hide")) {
				if (isHeaderShow == 1) {
					Log.d("MMM" + HomeActivity.class.getName(),
							" addHeaderViewIfNotAdded() => if (settingPreference.getString(wifidetail, show).equals(hide)) {");
				}
				removeHeader();
				
			} else if (isHeaderShow == 0 && listAdapter != null) {
				Log.d("MMM" + HomeActivity.class.getName(), " addHeaderViewIfNotAdded() => else");

				isHeaderShow = 1;
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View headerView = inflater.inflate(R.layout.wifi_hacker_list_header, null, false);
				headerView.setTag(this.getClass().getSimpleName() + "header");

				wifiName = (TextView) headerView.findViewById(R.id.who_wifiname);
				wifiSpeed = (TextView) headerView.findViewById(R.id.who_wifiSpeed);

				// Fills the new header from the SSID and speed cached by the last
				// getCurrentNetworkInfo call.
				wifiName.setText(txtSSID);
				wifiSpeed.setText(getString(R.string.who_use_wifi_speed) + txtWiFiSpeed);

				// Skips adding when the list already has a header, so a second header never stacks
				// on the first.
				if (whoUsesWifiListView.getHeaderViewsCount() == 0) {
					whoUsesWifiListView.addHeaderView(headerView);
				}

				listAdapter.notifyDataSetChanged();

			}
		}
				
	}

	private void removeHeader() {

		Log.d("MMM" + HomeActivity.class.getName(), " removeHeader() fired!");
		// Without a scan adapter nothing is removed and isHeaderShow keeps its value.
		if (listAdapter != null) {
			Log.d("MMM" + HomeActivity.class.getName(), " removeHeader() => if (listAdapter != null) {");
			View oldView = whoUsesWifiListView.findViewWithTag(this.getClass().getSimpleName() + "header");
			if (oldView != null) {
				whoUsesWifiListView.removeHeaderView(oldView);
			}
			
			// Click positions drop back by one once the header is gone.
			isHeaderShow = 0;

			listAdapter.notifyDataSetChanged();
		
		}
		

	}

	/**
	 * Carries one address into a probe thread.
	 */
	public class scanNetworkRunnable implements Runnable {
		final Node ip;

		scanNetworkRunnable(Node ip) {
			this.ip = ip;

		}

		@Override
		public void run() {
			ScanNetwork(ip);
		}
	}

	/**
	 * Body of the master sweep thread.
	 */
	class startScanRunnable implements Runnable {
		@Override
		public void run() {
			startEachIpScanInNetwork();
		}
	}

	/**
	 * Posted to the UI thread so the running lists are trimmed there.
	 */
	class nodeFinishRunnable implements Runnable {
		final String finishIp;

		nodeFinishRunnable(String ip) {
			this.finishIp = ip;
		}

		@Override
		public void run() {
			nodeFinished(finishIp);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.

		getMenuInflater().inflate(R.menu.who_uses_main, menu);

		// A connected network means a scan is expected to run, so the first item starts disabled
		// and dimmed; hideProgressBar restores it at full alpha.
		if (activeNetwork != null && activeNetwork.isConnected()) {
			menu.getItem(0).setEnabled(false);
			menu.getItem(0).getIcon().setAlpha(125);
		}

		// Stored statically for the other methods; it stays null until the menu is created, which
		// is why several callers check it.
		optionsMenu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_refresh:

			// Clears the quit flag left by back or settings and stops the old sweep before
			// rescanning.
			wantsToQuit = false;
			if (master != null) {
				master.interrupt();
			}

			activeNetwork = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();

			// Any connected network passes here; getCurrentNetworkInfo itself only scans on Wi-Fi.
			if (activeNetwork != null && activeNetwork.isConnected()) {
				scanIncrement = 2;
				getCurrentNetworkInfo();
			}

			break;
		case R.id.menu_seting:

			// Stops the sweep and the latest probe before leaving for settings.
			wantsToQuit = true;
			if (master != null) {
				master.interrupt();
			}
			if (deviceMaster != null) {
				deviceMaster.interrupt();
			}
			calculate_admob_count();
			
			// Once adCount has reached activityTotalCount and a network is up, AdMobAdView decides
			// whether the settings screen opens through an ad; otherwise it opens directly.
			if (get_adCount() >= activityTotalCount) {

				if (isNetworkAvailable()) {				
					if (AdMobAdView.shouldDisplayFullAd()) {
						
						load_interstitial_ad();
						AdMobAdView.callActivity(this, WifiUsesSettingActivity.class.getName());
						
					}else{
						
						startActivity(new Intent(HomeActivity.this, WifiUsesSettingActivity.class));
											   
					}
				}else{
					
					startActivity(new Intent(HomeActivity.this, WifiUsesSettingActivity.class));
				}
			}else{
				startActivity(new Intent(HomeActivity.this, WifiUsesSettingActivity.class));
			}

			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private static Menu optionsMenu;

	private void hideProgressBar() {

		// Reached through invisibleProgress once the counter passes its threshold; the visibility
		// check makes every later call a no-op until the next scan shows the bar again.
		if (scanProgressBar != null) {
			if (scanProgressBar.getVisibility() == View.VISIBLE) {

				scanProgressBar.setVisibility(View.INVISIBLE);

				optionsMenu.getItem(0).setEnabled(true);
				optionsMenu.getItem(0).getIcon().setAlpha(255);

				if (!bannerAdded) {

					// Number of rows before stored devices are appended; it decides the banner
					// position.
					int tempForCountingConnectedDevices = newIpAddressList.size();

					addDisconnectedDevices();

					// Example: no rows before and three stored devices appended gives index 3;
					// with five rows before, the index is 5, which the adapter maps to list index
					// 4.
					if (tempForCountingConnectedDevices == 0) {

						if (newIpAddressList.size() >= 3) {
							indexForBanner = 3;
						} else if (newIpAddressList.size() >= 2) {
							indexForBanner = 2;
						} else if (newIpAddressList.size() >= 1) {
							indexForBanner = 1;
						}

					} else {
						indexForBanner = tempForCountingConnectedDevices;
					}

				} else {
					addDisconnectedDevices();
				}

				try {

					// Sorting failures are ignored and leave the order as it was.
					sortArray();

				} catch (Exception e) {
				}

				Log.d("MMM", "BANNER INDEX = " + indexForBanner);

				for (int i = 0; i < newIpAddressList.size(); i++) {

					HashMap<String, String> device = newIpAddressList.get(i);

					Log.d("MMM", "==============================================================");
					Log.d("MMM", "PRINT DEVICE INFO");
					printHashmap(device);
				}
			}

		}

	}

	private void getCurrentNetworkInfo() {

		// Every rescan stops the old sweep and clears a quit flag left by back or settings, so
		// the new sweep launches its probes.
		wantsToQuit = false;
		if (master != null) {
			master.interrupt();
		}

		// Rows added below set bannerAdded again, so hideProgressBar keeps their banner index.
		bannerAdded = false;

		disconnectedDevice = 0;
		connectedDevice = 0;
		actualconnectedDevice = 0;

		NetworkInfo netInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

		if (netInfo != null && netInfo.isConnected()) {

			if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {

				try {

					// optionsMenu may still be null before the menu is created; the try swallows
					// that.
					optionsMenu.getItem(0).setEnabled(false);
					optionsMenu.getItem(0).getIcon().setAlpha(125);

				} catch (Exception e) {
				}

				scanProgressBar.setProgress(0);
				scanProgressBar.setVisibility(View.VISIBLE);

				WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();

				if (wifiInfo.getSSID() != null) {
					// The SSID arrives wrapped in double quotes, which are stripped for display.
					txtSSID = wifiInfo.getSSID().replace("\"", "");
					// Example text: "72% - 65 mb", the signal level on a 0 to 99 scale followed by
					// the link speed.
					txtWiFiSpeed = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 100) + "% - " + wifiInfo.getLinkSpeed() + " mb";

					if (wifiName != null) {
						wifiName.setText(txtSSID);
						wifiSpeed.setText(getString(R.string.who_use_wifi_speed) + txtWiFiSpeed);
					}

					// A fresh list and adapter per scan; the old list object stays with anything
					// that still holds it.
					newIpAddressList = new ArrayList<HashMap<String, String>>();

					counterForMainList = 0;
					listAdapter = new CustomWhoUsesWifiListAdapter();

					whoUsesWifiListView.setAdapter(null);
					whoUsesWifiListView.setAdapter(listAdapter);

					listAdapter.notifyDataSetChanged();

					// Adds a placeholder map and records position 0 in sectionHeader.
					listAdapter.addSectionHeaderItem("Active Users");

					DhcpInfo d = wifiManager.getDhcpInfo();

					MyDefaultGateWay = intToIP(d.gateway);

					Cursor cursor = null;
					SQLiteStatement st = null;
					try {

						// start is set here from the gateway but is overwritten from subnetInfo
						// before the sweep starts.
						InetAddress ia = InetAddress.getByName(intToIP(d.gateway));
						start = ipToInt(ia.getHostAddress());

						Log.e("dhcp.gateway", "" + HardwareAddress.getHardwareAddress(intToIP(d.gateway)));

						routerMacAddr = HardwareAddress.getHardwareAddress(intToIP(d.gateway));
						String vendor = getDeviceVendor(intToIP(d.gateway), routerMacAddr);

						// Drops the placeholder map from addSectionHeaderItem while sectionHeader
						// keeps position 0, so position 0 draws as the section row and list index
						// i sits at position i + 1.
						newIpAddressList.clear();
						HashMap<String, String> networkInfo = new HashMap<String, String>();
						networkInfo.put("IPADDRESS", intToIP(d.gateway));
						networkInfo.put("MACADDRESS", routerMacAddr);
						// The canonical name may need a reverse lookup; it runs on the UI thread
						// under the StrictMode policy set in onCreate.
						networkInfo.put("DEVICENAME", ia.getCanonicalHostName());
						networkInfo.put("VENDORNAME", vendor);
						networkInfo.put("CONNECTED", "YES");
						newIpAddressList.add(networkInfo);

						listAdapter.notifyDataSetChanged();

						bannerAdded = true;
						// With only the gateway listed this is 1, so the gateway's row carries the
						// banner link.
						indexForBanner = newIpAddressList.size();

						listAdapter.addItem("");					

						try {
							scanDeviceDB = DatabaseUtil.getDatabaseInstance();
							int count = 0;
							try {

								// If the query throws, count stays 0 and an insert is attempted.
								cursor = scanDeviceDB.rawQuery(REQ_DEVICE, new String[] { routerMacAddr });
								count = cursor.getCount();

							} catch (Exception e) {

							}

							if (count <= 0) {
								st = scanDeviceDB.compileStatement(INS_DEVICE);
								st.bindString(
										1,
										intToIP(d.gateway)/* Ipaddress */);
								st.bindString(2, HardwareAddress.getHardwareAddress(intToIP(d.gateway)) // Macaddress
								);
								st.bindString(3, vendor // vendor
								);
								st.bindString(4, ia.getHostName() /* nodeName */);
								st.bindString(5, routerMacAddr);
								st.executeInsert();
							}

						} catch (Exception e) {

						} finally {

							DatabaseUtil.closeResource(st, cursor);
						}
					} catch (UnknownHostException e) {
					}


					cursor = null;
					st = null;

					// Vendor for this phone's own address, found from its Wi-Fi MAC.
					String vendorName = getDeviceVendor(intToIP(wifiInfo.getIpAddress()), wifiInfo.getMacAddress());

					HashMap<String, String> networkInfo = new HashMap<String, String>();
					networkInfo.put("IPADDRESS", intToIP(wifiInfo.getIpAddress()));
					networkInfo.put("MACADDRESS", wifiInfo.getMacAddress());
					networkInfo.put("DEVICENAME", android.os.Build.MODEL);
					networkInfo.put("VENDORNAME", vendorName);
					networkInfo.put("CONNECTED", "YES");
					newIpAddressList.add(networkInfo);
					listAdapter.addItem("");
					listAdapter.notifyDataSetChanged();
					bannerAdded = true;
					// Now 2, moving the banner link to this phone's row.
					indexForBanner = newIpAddressList.size();

					try {

						scanDeviceDB = DatabaseUtil.getDatabaseInstance();

						cursor = scanDeviceDB.rawQuery(REQ_DEVICE, new String[] { "" + wifiInfo.getMacAddress() });

						if (cursor.getCount() <= 0) {

							st = scanDeviceDB.compileStatement(INS_DEVICE);
							st.bindString(
									1,
									intToIP(wifiInfo.getIpAddress())/* Ipaddress */);
							st.bindString(2, wifiInfo.getMacAddress() // Macaddress
							);
							st.bindString(3, vendorName // vendor
							);
							st.bindString(4, android.os.Build.MODEL /* nodeName */);
							st.bindString(5, routerMacAddr);
							st.executeInsert();
						}

					} catch (Exception e) {

					} finally {
						DatabaseUtil.closeResource(st, cursor);
					}

					subnetInfo = new SubnetUtils(intToIP(d.gateway), "255.255.255.0").getInfo();

					IPForEnd = subnetInfo.getHighAddress();
					end = ipToInt(IPForEnd);

					IPForStart = subnetInfo.getLowAddress();
					start = ipToInt(IPForStart);

				}

				// Set again because the UnknownHostException path may skip the block above.
				whoUsesWifiListView.setAdapter(listAdapter);

				whoUsesWifiListView.setDividerHeight(1);

				try {

					sortArray();

				} catch (Exception e) {
				}

				// Stored rows not yet listed are appended as "NO", so they show dimmed until a
				// probe finds them and flips them to "YES".
				addDisconnectedDevices();

				// The sweep runs off the UI thread, while each hit is merged back on it through
				// addipInListView.
				master = new Thread(new startScanRunnable());
				master.start();

			}

		}

	}

	/**
	 * Looks up keys 0 to size - 1 with get, which looks up by key rather than by position.
	 */
	private void printArrayLog(SparseArray sparseArray) {

		final int listSize = sparseArray.size();

		Log.i("MMM ", "*****************************************************************");
		Log.i("MMM ", "SparseArray size = " + sparseArray.size());
		Log.i("MMM ", "*****************************************************************");

		for (int i = 0; i < listSize; i++) {

			Log.i("MMM ", "------- Sub Items --------");

			Object obj = sparseArray.get(i);

			Log.i("MMM ", "obj = " + obj);
			Log.i("MMM ", "--------------------------");

		}

	}

	private void printHashmap(HashMap<String, String> members) {

		for (Map.Entry<String, String> e : members.entrySet()) {
			Log.d("MMM", "Key:>>" + e.getKey() + " VALUE:>> " + e.getValue());
		}

	}

	public int ipToInt(String ipAddress) {
		int result = 0;
		String[] ipAddressInArray = ipAddress.split("\\.");

		for (int i = 3; i >= 0; i--) {

			int ip = Integer.parseInt(ipAddressInArray[3 - i]);

			// left shifting 24,16,8,0 and bitwise OR
			result |= ip << (i * 8);

		}

		return result;
	}

	private String intToIP(int i) {

		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 24) & 0xFF);
	}

	private String flipIP(String ip) {

		String[] dup = ip.split("\\.");

		String holder = dup[0];
		dup[0] = dup[3];
		dup[3] = holder;

		holder = dup[1];
		dup[1] = dup[2];
		dup[2] = holder;

		return (dup[0] + "." + dup[1] + "." + dup[2] + "." + dup[3]);
	}

	/**
	 * Two phases: stored addresses are probed first, then the /24 sweep skips the first two rows'
	 * addresses and every stored address, so each address is probed once per scan.
	 */
	private void startEachIpScanInNetwork() {

		for (int j = 0; j < dbIpAddressList.size(); j++) {

			if (Thread.interrupted()) {
				continue;
			}

			if (wantsToQuit) {
				continue;
			}

			// Probes start only while rows 0 and 1 are device maps, which after
			// getCurrentNetworkInfo are the gateway and this phone.
			if (newIpAddressList.size() >= 2) {

				HashMap<String, String> checkIpAddressList1 = newIpAddressList.get(0);
				HashMap<String, String> checkIpAddressList2 = newIpAddressList.get(1);

				if (checkIpAddressList1 != null && checkIpAddressList2 != null) {
					if (checkIpAddressList1.size() > 1 && checkIpAddressList2.size() > 1) {

						Node toAdd = new Node();
						toAdd.setIp(dbIpAddressList.get(j));
						running.add(dbIpAddressList.get(j));

						deviceMaster = new Thread(new scanNetworkRunnable(toAdd));
						deviceMaster.start();
						runningThread.add(deviceMaster);

					}
				}

			} else if (newIpAddressList.size() >= 1) {

				HashMap<String, String> checkIpAddressList1 = newIpAddressList.get(0);

				if (checkIpAddressList1 != null) {
					if (checkIpAddressList1.size() > 1) {

						Node toAdd = new Node();
						toAdd.setIp(dbIpAddressList.get(j));
						running.add(dbIpAddressList.get(j));

						deviceMaster = new Thread(new scanNetworkRunnable(toAdd));
						deviceMaster.start();
						runningThread.add(deviceMaster);

					}
				}

			}

		}

		// The i >= start test ends the loop if i ever wrapped past Integer.MAX_VALUE.
		for (int i = start; i >= start && i <= end; i++) {

			// Thread.interrupted also clears the flag; the sweep returns at once.
			if (Thread.interrupted()) {
				return;
			}

			if (wantsToQuit) {
				return;
			}

			String ip = flipIP(intToIP(i)).trim();

			if (newIpAddressList != null) {

				if (newIpAddressList.size() >= 2) {

					HashMap<String, String> checkIpAddressList1 = newIpAddressList.get(0);
					HashMap<String, String> checkIpAddressList2 = newIpAddressList.get(1);

					if (checkIpAddressList1 != null && checkIpAddressList2 != null) {
						if (checkIpAddressList1.size() > 1 && checkIpAddressList2.size() > 1) {
							if (!ip.equals(checkIpAddressList1.get("IPADDRESS"))
									&& !ip.equals(checkIpAddressList2.get("IPADDRESS"))) {

								if (!dbIpAddressList.contains(ip)) {

									Node toAdd = new Node();
									toAdd.setIp(ip);
									running.add(ip);

									Thread thread = new Thread(new scanNetworkRunnable(toAdd));
									thread.start();
									runningThread.add(thread);
								}

							}
						}
					}

				} else if (newIpAddressList.size() >= 1) {

					HashMap<String, String> checkIpAddressList1 = newIpAddressList.get(0);

					if (checkIpAddressList1 != null) {
						if (checkIpAddressList1.size() > 1) {
							if (!ip.equals(checkIpAddressList1.get("IPADDRESS"))) {

								if (!dbIpAddressList.contains(ip)) {

									Node toAdd = new Node();
									toAdd.setIp(ip);
									running.add(ip);

									Thread thread = new Thread(new scanNetworkRunnable(toAdd));
									thread.start();
									runningThread.add(thread);
								}

							}
						}
					}

				}
			}

		}

	}

	/**
	 * A quick reachability test, then a one-packet ping if that failed; after either, the shared
	 * counter advances and the address is reported when found.
	 */
	private void ScanNetwork(Node ipAdr) {
		boolean found = false;
		try {

			// Waits up to 1000 ms.
			if (InetAddress.getByName(ipAdr.getIp()).isReachable(1000)) {
				found = true;
			}

			if (!found && !Thread.interrupted() && !wantsToQuit) {

				// One packet, waiting at most two seconds for the reply.
				String pingCmd = "ping -c 1 -W 2 " + ipAdr.getIp();

				Process p = Runtime.getRuntime().exec(pingCmd);
				BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));

				// Matches ping reply text such as "time=3.41 ms".
				Pattern pattern = Pattern.compile("time=(\\d+.\\d+)\\sms");

				// Output is polled with ready(), so the loop never blocks on a read and gives up
				// 1500 ms after this point even if ping is still waiting.
				long endTime = System.currentTimeMillis() + 1500;
				while (true) {

					if (in.ready()) {
						String inputLine = in.readLine();

						if (inputLine == null || inputLine.contains("\0")) {
							break;
						}

						Matcher m = pattern.matcher(inputLine);
						if (inputLine.contains("Destination Host Unreachable")
								|| inputLine.contains("100.0% packet loss")) {
							break;
						}
						if (m.find()) {
							found = true;
						}

					}

					if (found || System.currentTimeMillis() >= endTime) {
						break;
					}

				}
				// Stops the ping process if it is still running after the loop.
				p.destroy();
			}
		} catch (UnknownHostException e) {

		} catch (IOException e) {

		}

		// The class lock serialises the counter across all probe threads.
		synchronized (HomeActivity.class) {

			scanProgressBar.setProgress(scanIncrement);

			// The counter starts at 2 and the k-th finished probe sees k + 1, so the 251st and
			// every later probe request hiding the bar; hideProgressBar acts only on the first.
			if (scanIncrement >= 252) {
				invisibleProgress();
			}

			scanIncrement++;
		}

		// A host found after a quit or interrupt is not reported.
		if (found && !Thread.interrupted() && !wantsToQuit) {

			// The MAC and NetBIOS name lookups run on this probe thread before the UI hop.
			addipInListView(ipAdr.getIp(), HardwareAddress.getHardwareAddress(ipAdr.getIp()),
					getHostnameForDevice(ipAdr.getIp()));

			runOnUiThread(new nodeFinishRunnable(ipAdr.getIp()));

			// The probe ends right after; this only sets its own interrupt flag.
			Thread.currentThread().interrupt();

		} else {
			runOnUiThread(new nodeFinishRunnable(ipAdr.getIp()));
			Thread.currentThread().interrupt();

		}

	}

	/**
	 * Returns null when the NetBIOS lookup throws UnknownHostException.
	 */
	private String getHostnameForDevice(String hostIP) {

		String hostname = null;

		try {

			hostname = NbtAddress.getByName(hostIP).getHostName();

		} catch (UnknownHostException e) {
		}

		return hostname;
	}

	private void addipInListView(String Ip, String mac, String device) {

		// All list edits happen on the UI thread, the same thread as sortArray and the adapter.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				boolean contain = false;

				if (newIpAddressList != null && newIpAddressList.size() > 0) {
					for (int i = 0; i < newIpAddressList.size(); i++) {
						HashMap<String, String> device = newIpAddressList.get(i);

						if (device != null && device.size() > 1) {
							// A row already holding this IP, a stored device or one of the first
							// two, is flipped to "YES" instead of being added twice.
							if (device.get("IPADDRESS").equalsIgnoreCase(Ip)) {
								device.put("CONNECTED", "YES");
								listAdapter.notifyDataSetChanged();
								contain = true;
								Log.d("MMM ", "Currently Activated Ip = " + Ip);
								break;
							}
						}

					}
				}

				if (!contain) {

					// retry the MAC lookup when the first one came back empty
					String macAddress = "";
					if (mac.equals("00:00:00:00:00:00")) {
						macAddress = HardwareAddress.getHardwareAddress(Ip);
					} else {
						macAddress = mac;
					}

					String vendor = getDeviceVendor(Ip, macAddress);
	
					// With three or fewer rows the banner moves to the row that is now last.
					if (newIpAddressList.size() <= 3) {
						bannerAdded = true;
						indexForBanner = newIpAddressList.size();
					}

					HashMap<String, String> networkInfo = new HashMap<String, String>();
					networkInfo.put("IPADDRESS", Ip);
					networkInfo.put("MACADDRESS", macAddress);
					networkInfo.put("DEVICENAME", device);
					networkInfo.put("VENDORNAME", vendor);
					networkInfo.put("CONNECTED", "YES");
					newIpAddressList.add(networkInfo);

					listAdapter.notifyDataSetChanged();

					if (!macAddress.equals("00:00:00:00:00:00")) {

						Cursor cursor = null;
						SQLiteStatement st = null;

						try {

							scanDeviceDB = DatabaseUtil.getDatabaseInstance();

							cursor = scanDeviceDB.rawQuery(REQ_DEVICE, new String[] { "" + macAddress });

							// The insert happens only when no row with this MAC exists.
							if (cursor.getCount() <= 0) {

								st = scanDeviceDB.compileStatement(INS_DEVICE);
								st.bindString(1, Ip // Ipaddress
								);
								st.bindString(2, macAddress // Macaddress
								);
								st.bindString(3, vendor // vendor
								);
								st.bindString(4, device /* nodeName */);
								st.bindString(5, routerMacAddr);
								st.executeInsert();
							}

						} catch (Exception e) {

						} finally {
							DatabaseUtil.closeResource(st, cursor);
						}
					}

					// The adapter reads the list directly, so this only triggers a redraw.
					addScanIpToListView();
				}

				if (newIpAddressList.size() <= 3) {
					bannerAdded = true;
					indexForBanner = newIpAddressList.size();
				}

				try {

					sortArray();

				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * The empty string is ignored by addItem; only the redraw matters.
	 */
	private void addScanIpToListView() {

		listAdapter.addItem("");

		listAdapter.notifyDataSetChanged();

	}

	/**
	 * Splits the rows into "YES" and "NO" groups, sorts each by address and joins them connected
	 * first. Maps that are null, have one key, or carry another CONNECTED value are dropped.
	 */
	private void sortArray() {

		ArrayList<HashMap<String, String>> newIpAddressList_CONNECTED = new ArrayList<>();
		ArrayList<HashMap<String, String>> newIpAddressList_DISCONNECTED = new ArrayList<>();

		// Counts are rebuilt on each sort.
		actualconnectedDevice = 0;
		disconnectedDevice = 0;

		for (int i = 0; i < newIpAddressList.size(); i++) {

			HashMap<String, String> device = newIpAddressList.get(i);

			if (device != null && device.size() > 1) {

				if (device.get("CONNECTED").equalsIgnoreCase("YES")) {

					newIpAddressList_CONNECTED.add(newIpAddressList.get(i));
					actualconnectedDevice++;

					Log.d("MMM ", "Currently actualconnectedDevice Ip = " + device.get("IPADDRESS"));

				} else if (device.get("CONNECTED").equalsIgnoreCase("NO")) {

					newIpAddressList_DISCONNECTED.add(newIpAddressList.get(i));
					disconnectedDevice++;

					Log.d("MMM ", "Currently disconnectedDevice Ip = " + device.get("IPADDRESS"));

				}

			}

		}

		// Example: 5 connected and 3 disconnected gives 8, shown as "5/8".
		connectedDevice = actualconnectedDevice + disconnectedDevice;

		// Each octet is left-padded to three characters so that a string compare gives numeric
		// order. "192.168.  1.  9" sorts before "192.168.  1. 10" because a space sorts before any
		// digit. An address without four dot parts throws before the list is replaced, and callers
		// catch that, so the list is left unsorted.
		Collections.sort(newIpAddressList_CONNECTED, new Comparator<HashMap<String, String>>() {
			@Override
			public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {

				String str1 = lhs.get("IPADDRESS");
				String str2 = rhs.get("IPADDRESS");

				String[] ips1 = str1.split("\\.");
				String updatedIp1 = String.format("%3s.%3s.%3s.%3s", ips1[0], ips1[1], ips1[2], ips1[3]);

				String[] ips2 = str2.split("\\.");
				String updatedIp2 = String.format("%3s.%3s.%3s.%3s", ips2[0], ips2[1], ips2[2], ips2[3]);

				return updatedIp1.compareTo(updatedIp2);

			}
		});

		Collections.sort(newIpAddressList_DISCONNECTED, new Comparator<HashMap<String, String>>() {
			@Override
			public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {

				String str1 = lhs.get("IPADDRESS");
				String str2 = rhs.get("IPADDRESS");

				String[] ips1 = str1.split("\\.");
				String updatedIp1 = String.format("%3s.%3s.%3s.%3s", ips1[0], ips1[1], ips1[2], ips1[3]);

				String[] ips2 = str2.split("\\.");
				String updatedIp2 = String.format("%3s.%3s.%3s.%3s", ips2[0], ips2[1], ips2[2], ips2[3]);

				return updatedIp1.compareTo(updatedIp2);

			}
		});

		// The sorted list replaces the old one in a single assignment, so the sweep thread, which
		// reads entries 0 and 1 while the UI thread sorts, never sees an empty list.
		newIpAddressList_CONNECTED.addAll(newIpAddressList_DISCONNECTED);
		newIpAddressList = newIpAddressList_CONNECTED;

		// Redraws from the replacing list.
		listAdapter.notifyDataSetChanged();

	}

	/**
	 * One neutral button, and touching outside does not dismiss the dialog.
	 */
	protected void commonAlert(String message) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

		String alertTitle = "Alert";
		dialogBuilder.setTitle(alertTitle);
		dialogBuilder.setMessage(message);

		String ok_button = getString(R.string.vendor_model_details_copy_alert_ok_button);
		dialogBuilder.setNeutralButton(ok_button, null);

		AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.setCanceledOnTouchOutside(false);

		alertDialog.show();
	}

	/**
	 * Probe threads call this; the progress-bar and list work must run on the UI thread.
	 */
	private void invisibleProgress() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideProgressBar();
			}
		});

	}

	/**
	 * Adds each stored device whose MAC has no row yet as "NO", taking IP, name and vendor from
	 * the same index of the parallel stored lists.
	 */
	private void addDisconnectedDevices() {

		for (int i = 0; i < dbMacAddressList.size(); i++) {

			int match = 0;

			for (int j = 0; j < newIpAddressList.size(); j++) {
				if (newIpAddressList != null && newIpAddressList.size() > 0) {
					HashMap<String, String> device = newIpAddressList.get(j);
					if (device != null && device.size() > 1) {

						if (dbMacAddressList.get(i).equals(device.get("MACADDRESS"))) {
							match = 1;
							break;
						}
					}
				}

			}

			if (match == 0) {

				// While the list is short, the banner follows the last row.
				if (newIpAddressList.size() <= 3) {
					bannerAdded = true;
					indexForBanner = newIpAddressList.size();
				}

				HashMap<String, String> networkInfo = new HashMap<String, String>();
				networkInfo.put("IPADDRESS", dbIpAddressList.get(i));
				networkInfo.put("MACADDRESS", dbMacAddressList.get(i));
				networkInfo.put("DEVICENAME", dbDevicenameList.get(i));
				networkInfo.put("VENDORNAME", dbVendornameList.get(i));
				networkInfo.put("CONNECTED", "NO");
				newIpAddressList.add(networkInfo);

				
				try {
					// Sorting after each append keeps disconnected rows behind connected ones.
					sortArray();
				} catch (Exception e) {

				}				

				listAdapter.addItem("disconnected");

				listAdapter.notifyDataSetChanged();

			}
		}

	}

	/**
	 * Reads the newIpAddressList field on every call, so replacing the list in sortArray takes
	 * effect on the next redraw.
	 */
	class CustomWhoUsesWifiListAdapter extends BaseAdapter {

		/**
		 * Positions drawn as section rows; getCurrentNetworkInfo records only position 0.
		 */
		private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();

		private LayoutInflater mInflater;

		public CustomWhoUsesWifiListAdapter() {
			mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			// One extra for the section row at position 0.
			return newIpAddressList.size() + 1;
		}

		/**
		 * Two view types let ListView recycle section rows and device rows separately.
		 */
		public int getViewTypeCount() {
			return 2;
		}

		public int getItemViewType(int position) {
			return sectionHeader.contains(position) ? 0 : 1;
		}

		/**
		 * Position p maps to list index p - 1; a disconnected device returns null.
		 */
		public String getItem(int position) {
			HashMap<String, String> device = newIpAddressList.get(position - 1);

			if (device.get("CONNECTED").equals("YES")) {
				return device.get("IPADDRESS");
			}

			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * The argument is ignored; only the redraw happens.
		 */
		public void addItem(final String item) {
			notifyDataSetChanged();
		}

		/**
		 * The placeholder map has two keys, so size() > 1 checks treat it as a device with an
		 * empty address.
		 */
		public void addSectionHeaderItem(final String item) {

			HashMap<String, String> networkInfo = new HashMap<String, String>();

			networkInfo.put("IPADDRESS", "");
			networkInfo.put("CONNECTED", "NO");
			newIpAddressList.add(networkInfo);
			sectionHeader.add(newIpAddressList.size() - 1);
			notifyDataSetChanged();
		}

		public class ViewHolder {
			TextView scanIptext;
			TextView scanmactext;
			TextView scanDevicetext;
			TextView scanModeltext;
			ImageButton bannerLink;
			RelativeLayout banner_upperLayout;

			TextView deviceCountTextView;

		}

		/**
		 * Recycled views keep their holder in the tag; only newly inflated ones look up their
		 * child views.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			int type = getItemViewType(position);
			if (convertView == null) {

				holder = new ViewHolder();
				if (type == 0) {

					convertView = mInflater.inflate(R.layout.wifi_hacker_section, null);

					holder.scanIptext = (TextView) convertView.findViewById(R.id.textSeparator);
					holder.deviceCountTextView = (TextView) convertView.findViewById(R.id.deviceCount);

				} else {

					convertView = mInflater.inflate(R.layout.wifi_hacker_list_item, null);

					holder.scanIptext = (TextView) convertView.findViewById(R.id.scan_iptxt);
					holder.scanmactext = (TextView) convertView.findViewById(R.id.scan_mactxt);
					holder.scanDevicetext = (TextView) convertView.findViewById(R.id.scan_devicenametxt);
					holder.scanModeltext = (TextView) convertView.findViewById(R.id.scan_modeltxt);
					holder.bannerLink = (ImageButton) convertView.findViewById(R.id.bannerLink);
					holder.banner_upperLayout = (RelativeLayout) convertView.findViewById(R.id.banner_upperLayout);

					// Set on inflation and again on every bind below, because a recycled row keeps
					// the listener and visibility of its previous position.
					if (position == indexForBanner) {
						// Set the listener
						holder.bannerLink.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Handle the banner click here.

								startActivity(new Intent(HomeActivity.this, HowToBlockActivity.class));

							}
						});

						holder.bannerLink.setVisibility(View.VISIBLE);

					} else {
						holder.bannerLink.setVisibility(View.GONE);
					}

				}

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (type == 0) {

				holder.scanIptext.setText(getString(R.string.who_use_wifi_active_user));

				Log.d("MMM ", "====================================================================");
				Log.d("MMM ", "if actualconnectedDevice > totalDevices then");
				Log.d("MMM ", "--------------------------------------------------------------------");
				Log.d("MMM ", "connectedDevice = " + connectedDevice);
				Log.d("MMM ", "actualconnectedDevice = " + actualconnectedDevice);
				Log.d("MMM ", "disconnectedDevice = " + disconnectedDevice);
				Log.d("MMM ", "====================================================================");

				connectedDevice = actualconnectedDevice + disconnectedDevice;
				// Example: 3 connected and 2 disconnected show "3/5".
				holder.deviceCountTextView.setText(actualconnectedDevice + "/" + connectedDevice);

			} else {

				try {

					if (newIpAddressList != null && newIpAddressList.size() > 0) {

						HashMap<String, String> device = newIpAddressList.get(position - 1);

						if (device != null && device.size() > 1) {

							holder.scanIptext.setText(device.get("IPADDRESS"));
							holder.scanmactext.setText(device.get("MACADDRESS"));
							holder.scanDevicetext.setText(device.get("DEVICENAME"));
							holder.scanModeltext.setText(device.get("VENDORNAME"));
							if (device.get("CONNECTED").equals("YES")) {
								// Disconnected rows dim only the inner layout to half alpha; the
								// row itself stays opaque.
								convertView.setAlpha(1.0f);
								holder.banner_upperLayout.setAlpha(1.0f);
							} else if (device.get("CONNECTED").equals("NO")) {
								convertView.setAlpha(1.0f);
								holder.banner_upperLayout.setAlpha(0.5f);
							}

						}

					}

					if (position == indexForBanner) {

						// Set the listener
						holder.bannerLink.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Handle the banner click here.

								startActivity(new Intent(HomeActivity.this, HowToBlockActivity.class));

							}
						});

						holder.bannerLink.setVisibility(View.VISIBLE);

					} else {
						holder.bannerLink.setVisibility(View.GONE);

					}

				} catch (Exception e) {
				}

			}

			return convertView;
		}

	}

	/**
	 * Example: "aa:bb:cc:11:22:33" is looked up as "aa:bb:cc". Column 2 is preferred when not
	 * empty, else column 1; a null MAC, one shorter than eight characters or no match gives "".
	 */
	private String getDeviceVendor(String ip, String Macaddr) {

		Cursor cur = null;
		String vendorName = "";
		try {
			scanDeviceDB = DatabaseUtil.getDatabaseInstance();

			cur = scanDeviceDB.rawQuery(REQ_VENDOR,
					new String[] { "" + Macaddr.substring(0, 8) });
			if (cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					if (!cur.getString(2).equals("")) {
						vendorName = cur.getString(2);
					} else {
						vendorName = cur.getString(1);
					}
				}
			}

		} catch (Exception e) {

		} finally {

			DatabaseUtil.closeResource(null, cur);
		}

		return vendorName;

	}

	/**
	 * doInBackground returns its argument unchanged, so all real work happens in onPostExecute on
	 * the UI thread.
	 */
	private class copyDatabase extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			return params[0];
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

		@Override
		protected void onPostExecute(String result) {
			Log.v("params[0]", result);
			// Initialises the store named "probes" at version 1 with empty create and upgrade
			// callbacks; openDBFirstTime's getDatabaseInstance call failing is what leads here.
			DatabaseUtil.init(HomeActivity.this, "probes", 1, new DatabaseConfig() {
				@Override
				public void onUpgrade(SQLiteDatabase db) throws Exception {

				}

				@Override
				public void onCreate(SQLiteDatabase db) throws Exception {

				}
			});
			// The same load-then-scan order as openDBFirstTime's success path.
			openDatabase(result);
			getCurrentNetworkInfo();
		}
	}

	private static LinearLayout ProgressLayout;
	private static TextView noInternetTextView;
	/**
	 * Set by back and settings, cleared by refresh and getCurrentNetworkInfo; the sweep and the
	 * probe threads read it.
	 */
	boolean wantsToQuit;

	private BroadcastReceiver WifiNetworkStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();

			Log.v("Network", "Come Here");

			if (networkInfo != null) {
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					// CONNECTIVITY_ACTION is a sticky broadcast, so registering in onResume
					// delivers the current state at once. With netState 1, that first delivery
					// only moves it to 2; a later connected broadcast, or the first one after the
					// screen opened without Wi-Fi (netState 0), then starts a new scan.
					if (networkInfo.isConnected() && netState == 1) {
						netState = 2;

					} else if (networkInfo.isConnected()) {

						// Wi-Fi connected after netState left 1: the list is shown again and a new
						// scan starts.
						whoUsesWifiListView.setVisibility(View.VISIBLE);
						ProgressLayout.setVisibility(View.VISIBLE);
						noInternetTextView.setVisibility(View.GONE);

						if (optionsMenu != null) {
							optionsMenu.getItem(0).setEnabled(true);
							optionsMenu.getItem(0).getIcon().setAlpha(255);
						}

						scanIncrement = 2;
						getCurrentNetworkInfo();

					} else {

						// Recording 2 on disconnect lets the next connected broadcast rescan.
						netState = 2;

						whoUsesWifiListView.setVisibility(View.GONE);
						ProgressLayout.setVisibility(View.GONE);
						noInternetTextView.setVisibility(View.VISIBLE);

						if (optionsMenu != null) {
							optionsMenu.getItem(0).setEnabled(false);
							optionsMenu.getItem(0).getIcon().setAlpha(125);
						}

					}
				} else {

					// A non-Wi-Fi network hides the list just as no network does.
					whoUsesWifiListView.setVisibility(View.GONE);
					ProgressLayout.setVisibility(View.GONE);
					noInternetTextView.setVisibility(View.VISIBLE);

					if (optionsMenu != null) {
						optionsMenu.getItem(0).setEnabled(false);
						optionsMenu.getItem(0).getIcon().setAlpha(125);
					}

				}
			} else {

				whoUsesWifiListView.setVisibility(View.GONE);
				ProgressLayout.setVisibility(View.GONE);
				noInternetTextView.setVisibility(View.VISIBLE);

				if (optionsMenu != null) {
					optionsMenu.getItem(0).setEnabled(false);
					optionsMenu.getItem(0).getIcon().setAlpha(125);
				}

			}

		}
	};

	AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// With the header, position 0 is the header view and position 1 the section row, so a
			// device row maps to list index position - 2; without it the offset is 1. Clicks at or
			// below conditionValue are ignored.
			int pos = 1;
			int conditionValue = 0;

			if (isHeaderShow == 1) {
				pos = 2;
				conditionValue = 1;
			}

			if (position > conditionValue) {

				// Details open only after the scan finished, when the bar is INVISIBLE; earlier
				// clicks show a wait alert.
				if (scanProgressBar.getVisibility() == View.INVISIBLE) {

					calculate_admob_count();							
					Intent intent = new Intent(HomeActivity.this, WifiUtilsIpAddressDetailActivity.class);
					if (newIpAddressList != null && newIpAddressList.size() > 0) {

						HashMap<String, String> device = newIpAddressList
								.get((position - pos));

						if (device != null && device.size() > 1) {

							intent.putExtra("IpAddress", device.get("IPADDRESS"));
							intent.putExtra("MacAddress", device.get("MACADDRESS"));
							intent.putExtra("Hostname", device.get("DEVICENAME"));
							intent.putExtra("Vendor", device.get("VENDORNAME"));

						}

					}

					// Past the threshold, AdMobAdView decides whether details open through an ad
					// screen carrying the device fields.
					if (get_adCount() >= activityTotalCount) {
						if (AdMobAdView.shouldDisplayFullAd()) {
							
							load_interstitial_ad();
							if (newIpAddressList != null && newIpAddressList.size() > 0) {				
								HashMap<String, String> device = newIpAddressList.get((position - pos));
								
								if (device != null && device.size() > 1) {	
									AdMobAdView.callActivity(HomeActivity.this,
											WifiUtilsIpAddressDetailActivity.class.getName(), true, device.get("IPADDRESS"),
											device.get("MACADDRESS"), device.get("DEVICENAME"),
											device.get("VENDORNAME"));

								}

							}else{
								// Empty strings stand in for the device fields when the list is
								// empty.
								AdMobAdView.callActivity(HomeActivity.this,
										WifiUtilsIpAddressDetailActivity.class.getName(), true, "", "", "", "");
							}
						   					   
						}else{
							// Request code 1 with a fade transition.
							startActivityForResult(intent, 1);
							HomeActivity.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);				
						}
					} else {

						startActivityForResult(intent, 1);
						HomeActivity.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);					
					}

				} else {
					commonAlert(getString(R.string.scan_device_please_wait));
				}

			}

		}
	};
	

	@Override
	public void onDestroy() {
		
		// Releases the binding made in onCreate.
		listenerBinding.unbind();
		super.onDestroy();
		
		Log.d("MMM" + HomeActivity.class.getName(), " onDestroy() fired!");			
		
	}
	
	@Override
	public void onBecameForeground() {
		
		Log.i("MMM" + Foreground.TAG, getClass().getName() + " became foreground log before calculate_admob_count();");
		// Returning to the foreground counts as one step toward the ad threshold.
		calculate_admob_count();
		Log.i("MMM" + Foreground.TAG, getClass().getName() + " became foreground");
			  
	}
	@Override
	public void onBecameBackground() {
		
		// Going to the background re-enables ads and clears the failed-load count in AdMobAdView.
		AdMobAdView.shouldDisplayAd =  true;
		AdMobAdView.failedLoadAttempt =0;
		Log.i("MMM" + Foreground.TAG, getClass().getName() + " went background");
	}
	
	/***************
	 * 
	 * Function to calculate the count for admob
	 */
	private void calculate_admob_count() {
		// Raises the stored "adCount" by one until it reaches activityTotalCount: with 4 it goes
		// 0, 1, 2, 3, 4 and then stays.
		if (get_adCount() < activityTotalCount) {
			Log.i("MMM" + Foreground.TAG, getClass().getName() + "calculate_admob_count() => if(get_adCount() < activityTotalCount){");
			settingPreference = getSharedPreferences("WifiSettingPref", MODE_PRIVATE);
			settingEditor = settingPreference.edit();
			settingEditor.putInt("adCount", get_adCount() + 1);
			settingEditor.commit();

		}
	}
	
	
	
	/**
	 * Re-reads the preference each call, defaulting to 0 when unset.
	 */
	public int get_adCount() {
		settingPreference = getSharedPreferences("WifiSettingPref", MODE_PRIVATE);
		return settingPreference.getInt("adCount", 0);

	}
	
	/**
	 * A loaded interstitial and an active network open custom_ad_class; otherwise nothing is
	 * shown.
	 */
	private void load_interstitial_ad() {
		if (AdMobAdView.mInterstitialAd != null) {
			Log.d("MMM" + HomeActivity.class.getName(), "load_interstitial_ad() if(AdMobAdView.mInterstitialAd != null){");
			if (AdMobAdView.mInterstitialAd.isLoaded()) {
				Log.d("MMM" + HomeActivity.class.getName(), "load_interstitial_ad() if (AdMobAdView.mInterstitialAd.isLoaded()) {");
				if (isNetworkAvailable()) {
					Intent intent = new Intent(this, custom_ad_class.class);
					startActivity(intent);
				}

			} else {
				if (get_adCount() == activityTotalCount) {
					settingEditor = settingPreference.edit();
					settingEditor.putInt("adCount", activityTotalCount);
					settingEditor.commit();

				}
			}
		}

	}

	/**
	 * Any connected network counts, not only Wi-Fi.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	
	
	private boolean isWifiAvailable() {
		   return (ConnectivityReceiver.isConnected());
	}
	 
	 /**
	  * The isConnected argument is ignored; refreshListView checks state itself.
	  */
	 @Override
		public void onNetworkConnectionChanged(boolean isConnected) {
		 refreshListView();
		
		}

	 private void refreshListView() {
		 
		 // Acts only when ConnectivityReceiver reports a connection while the no-network text is
		 // showing, then resets the counter and rescans.
		 if (isWifiAvailable() && noInternetTextView.getVisibility() == View.VISIBLE) {
          	
			 	whoUsesWifiListView.setVisibility(View.VISIBLE);
			 	ProgressLayout.setVisibility(View.VISIBLE);
			 	noInternetTextView.setVisibility(View.GONE);

				if (optionsMenu != null) {
					optionsMenu.getItem(0).setEnabled(true);
					optionsMenu.getItem(0).getIcon().setAlpha(255);
				}

				scanIncrement = 2;
				getCurrentNetworkInfo();
         
		 }
	 }
}
