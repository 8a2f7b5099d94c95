/*
 * Plays the device and the process around the app under Robolectric. connectWifi and disconnect
 * set the shadow connectivity and Wi-Fi state. reset clears the static state that a process
 * restart would lose. startApp launches through the manifest's launcher and follows it to
 * HomeActivity. The wait methods alternate real sleeps with draining the main looper, so both
 * other threads and posted tasks move forward. rows flattens list rows to text for assertions.
 */
package com.drarano.wifihacker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarano.wifihacker.AdmobView.AdMobAdView;
import com.drarano.wifihacker.storage.DatabaseConfig;
import com.drarano.wifihacker.storage.DatabaseUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The host's part: the Wi-Fi the phone is on, the app's start, and waiting for its work. */
public class AppHost {

	/**
	 * Both addresses are read once from the gateway and device system properties, with fixed
	 * defaults.
	 */
	public static final String GATEWAY = System.getProperty("gateway", "127.0.0.1");
	public static final String DEVICE = System.getProperty("device", "127.0.0.2");
	public static final String DEVICE_MAC = "00:22:72:00:00:02";

	/** A new process: the app's database is opened afresh. */
	public static void reset() throws Exception {
		// DatabaseUtil keeps its handle in a private static field. Setting it to null makes
		// getDatabaseInstance throw until init runs again.
		java.lang.reflect.Field database = DatabaseUtil.class.getDeclaredField("database");
		database.setAccessible(true);
		database.set(null, null);
		HomeActivity.listAdapter = null;
		AdMobAdView.shouldDisplayAd = true;
		AdMobAdView.failedLoadAttempt = 0;
	}

	/** Whether the home screen's refresh item is enabled. */
	public static boolean refreshEnabled() throws Exception {
		java.lang.reflect.Field menu = HomeActivity.class.getDeclaredField("optionsMenu");
		menu.setAccessible(true);
		// Item 0 of HomeActivity's static optionsMenu is taken as the refresh item. The menu must
		// already exist, or this throws.
		return ((android.view.Menu) menu.get(null)).getItem(0).isEnabled();
	}

	/** Runs the home screen's queued work one task at a time until its scan has set up the list. */
	public static void runUntilScanStarts() {
		// The loop stops on the first task after which HomeActivity's static listAdapter is set,
		// so it ends as the scan begins, before later sweep work runs.
		while (HomeActivity.listAdapter == null) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	/** Opens the app's database the way HomeActivity does, before the app has run. */
	public static void openDatabase() {
		// Uses the same database name and version with empty hooks. A missing file is therefore
		// copied from the asset and stamped version 1 before the app starts.
		DatabaseUtil.init(app(), "probes", 1, new DatabaseConfig() {
			@Override
			public void onCreate(SQLiteDatabase database) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase database) {
			}
		});
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void connectWifi() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiManager wm = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HomeNet");
		shadowOf(info).setInetAddress(InetAddress.getByName(DEVICE));
		shadowOf(info).setMacAddress(DEVICE_MAC);
		shadowOf(info).setLinkSpeed(72);
		shadowOf(wm).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		byte[] g = InetAddress.getByName(GATEWAY).getAddress();
		dhcp.gateway = (g[0] & 0xff) | (g[1] & 0xff) << 8 | (g[2] & 0xff) << 16 | (g[3] & 0xff) << 24;
		shadowOf(wm).setDhcpInfo(dhcp);
	}

	public static void disconnect() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Starts the LAUNCHER activity and follows what it starts to the home screen. */
	public static ActivityController<HomeActivity> startApp() throws Exception {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Class<? extends Activity> first = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> splash = Robolectric.buildActivity(first, launch).setup();
		Intent next = waitForStart(splash.get());
		// The launcher screen is paused before the home screen is set up and stopped only
		// afterwards, matching the order of calls when one activity starts another.
		splash.pause();
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
		splash.stop().destroy();
		return home;
	}

	public static Intent waitForStart(Activity activity) throws Exception {
		// Gives up after ten seconds of real time and then returns null.
		long end = System.currentTimeMillis() + 10000;
		Intent next;
		while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			idle(10);
		}
		return next;
	}

	/** Lets the home screen's delayed start and its whole sweep run, every probe finished. */
	public static void waitForScan(HomeActivity home) throws Exception {
		// Advances the looper clock 1300 ms so the delayed start fires. It then waits up to a
		// minute of real time until the progress bar is no longer visible and home.running is
		// empty. A final idle delivers whatever was posted at the end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		View bar = home.findViewById(R.id.who_scanProgress);
		long end = System.currentTimeMillis() + 60000;
		while ((bar.getVisibility() == View.VISIBLE || !home.running.isEmpty()) && System.currentTimeMillis() < end) {
			idle(20);
		}
		idle(0);
	}

	/** Lets the home screen's delayed start set up the app's database. */
	public static void waitForDatabase() throws Exception {
		// Polls getDatabaseInstance until it stops throwing, for at most ten seconds, and returns
		// silently when time runs out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			try {
				DatabaseUtil.getDatabaseInstance();
				return;
			} catch (com.drarano.wifihacker.storage.DbException e) {
				idle(10);
			}
		}
	}

	/** Makes market:// links unresolvable, as on a phone without the store app, and lets a browser open web pages. */
	public static void browserOnly() {
		// With checkActivities on, starting an intent that no activity resolves throws instead of
		// being recorded. Only the added http and https filter can then open links.
		shadowOf(app()).checkActivities(true);
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		ShadowPackageManager pm = shadowOf(app().getPackageManager());
		pm.addActivityIfNotPresent(browser);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		filter.addDataScheme("https");
		try {
			pm.addIntentFilterForActivity(browser, filter);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The link that the click asked to open. */
	public static String linkOpenedBy(Activity activity, View view) {
		view.performClick();
		// Takes the next recorded started intent. If the click started nothing, this is null and
		// the call throws NullPointerException.
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	public static void idle(long sleepMillis) throws InterruptedException {
		// The real sleep lets other threads progress. idle then runs every task already due on the
		// main looper without moving its clock.
		Thread.sleep(sleepMillis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts each row of a list shows, row by row. */
	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh from the adapter with no recycled view, so only what getView
			// sets is read.
			rows.add(texts(adapter.getView(i, null, list)));
		}
		return rows;
	}

	static String texts(View view) {
		// A TextView gives its text even when hidden, but groups are searched only when visible.
		// Non-empty child texts are joined with " | ", so children showing A and B give "A | B".
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String text = texts(((ViewGroup) view).getChildAt(i));
				if (text.length() > 0) {
					all.append(all.length() > 0 ? " | " : "").append(text);
				}
			}
		}
		return all.toString();
	}
}
