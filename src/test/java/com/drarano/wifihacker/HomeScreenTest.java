package com.drarano.wifihacker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.drarano.wifihacker.AdmobView.AdMobAdView;
import com.drarano.wifihacker.storage.DatabaseUtil;
import com.drarano.wifihacker.wifiusesUtils.HardwareAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	/**
	 * Runs before each test, so no database handle, adapter or ad counter left by an earlier test
	 * carries over.
	 */
	@Before
	public void newProcess() throws Exception {
		AppHost.reset();
	}

	private static ListView list(Activity home) {
		return (ListView) home.findViewById(R.id.who_uses_listview);
	}

	@Test
	public void launcherOpensHomeAndFinishes() throws Exception {
		Intent launch = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
		// The splash screen must be the manifest's launcher, must hand on to HomeActivity, and
		// must finish itself within AppHost's ten-second wait.
		assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
		Intent next = AppHost.waitForStart(splash);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void scanListsGatewayDeviceAndAnsweringHostsAndStoresThem() throws Exception {
		AppHost.connectWifi();
		HomeActivity home = AppHost.startApp().get();
		AppHost.waitForScan(home);

		List<String> rows = AppHost.rows(list(home));
		// Row 0 is the network header: the SSID, a signal percentage that varies, then the link
		// speed of 72 set by connectWifi.
		assertTrue(rows.get(0), rows.get(0).startsWith("HomeNet | Speed: "));
		assertTrue(rows.get(0), rows.get(0).endsWith("% - 72 mb"));
		// The header and count rows come first, so address n sits at row n + 1 and the list holds
		// 2 + 254 rows once every address answers.
		assertEquals("Active Users | 254/254", rows.get(1));
		String gatewayMac = HardwareAddress.getHardwareAddress(AppHost.GATEWAY);
		// The gateway's MAC comes from the host's own ARP table, so the test reads it the same
		// way.
		assertTrue(rows.get(2), rows.get(2).startsWith(AppHost.GATEWAY + " | " + gatewayMac + " | "));
		// This device's row uses the MAC and model set for it. The vendor is what the app's lookup
		// gives for that MAC.
		assertEquals(AppHost.DEVICE + " | " + AppHost.DEVICE_MAC + " | " + android.os.Build.MODEL
				+ " | American Micro-Fuel Device Corp.", rows.get(3));
		assertEquals(2 + 254, rows.size());
		assertTrue(rows.get(4), rows.get(4).startsWith("127.0.0.3 | "));
		assertTrue(rows.get(255), rows.get(255).startsWith("127.0.0.254 | "));
		assertEquals(View.INVISIBLE, home.findViewById(R.id.who_scanProgress).getVisibility());
		assertTrue(AppHost.refreshEnabled());

		// Only the gateway and this device are stored under the gateway's MAC, in that insertion
		// order.
		Cursor stored = DatabaseUtil.getDatabaseInstance().rawQuery(
				"select SD_Ipaddress from scandevice where SD_RouterMacaddress=? order by SD_Id", new String[] { gatewayMac });
		assertEquals(2, stored.getCount());
		stored.moveToFirst();
		assertEquals(AppHost.GATEWAY, stored.getString(0));
		stored.moveToNext();
		assertEquals(AppHost.DEVICE, stored.getString(0));
		stored.close();
	}

	@Test
	public void storedDevicesShowDisconnectedInIpOrderUntilTheyAnswer() throws Exception {
		AppHost.openDatabase();
		String gatewayMac = HardwareAddress.getHardwareAddress(AppHost.GATEWAY);
		// The rows are inserted out of address order, 20 before 9, so the list has to sort them
		// itself. ip.substring(8) is the last octet, so the MACs end in 20 and 9.
		for (String ip : new String[] { "127.0.0.20", "127.0.0.9" }) {
			DatabaseUtil.getDatabaseInstance().execSQL("insert into scandevice(SD_Ipaddress,SD_Macaddress,SD_Vendor,"
					+ "SD_Hostname,SD_RouterMacaddress) values(?,?,?,?,?)",
					new Object[] { ip, "aa:bb:cc:00:00:" + ip.substring(8), "Vendor" + ip, "Host" + ip, gatewayMac });
		}
		// Another network's device is not this network's history.
		DatabaseUtil.getDatabaseInstance().execSQL("insert into scandevice(SD_Ipaddress,SD_Macaddress,SD_Vendor,"
				+ "SD_Hostname,SD_RouterMacaddress) values('127.0.0.30','aa:bb:cc:00:00:30','V','H','11:22:33:44:55:66')");
		AppHost.connectWifi();
		HomeActivity home = AppHost.startApp().get();
		// Stops as soon as the list is built, before any probe answers, so only the two known
		// devices and the stored history show.
		AppHost.runUntilScanStarts();

		List<String> rows = AppHost.rows(list(home));
		// The count is 2 of 4. The gateway and this device are connected, the two stored devices
		// of this network are listed but not yet seen, and the other network's device is left out.
		assertEquals("Active Users | 2/4", rows.get(1));
		assertTrue(rows.get(2).startsWith(AppHost.GATEWAY + " | "));
		assertTrue(rows.get(3).startsWith(AppHost.DEVICE + " | "));
		assertEquals("127.0.0.9 | aa:bb:cc:00:00:9 | Host127.0.0.9 | Vendor127.0.0.9", rows.get(4));
		assertTrue(rows.get(5).startsWith("127.0.0.20 | "));
		assertEquals("NO", HomeActivity.newIpAddressList.get(2).get("CONNECTED"));
		// Rows of devices not yet seen are drawn at half opacity.
		View dimmed = list(home).getAdapter().getView(4, null, list(home)).findViewById(R.id.banner_upperLayout);
		assertEquals(0.5f, dimmed.getAlpha(), 0.001f);

		AppHost.waitForScan(home);
		rows = AppHost.rows(list(home));
		assertEquals("Active Users | 254/254", rows.get(1));
		assertEquals("127.0.0.9 | aa:bb:cc:00:00:9 | Host127.0.0.9 | Vendor127.0.0.9", rows.get(10));
		assertEquals("YES", HomeActivity.newIpAddressList.get(8).get("CONNECTED"));
		assertTrue(rows.get(21).startsWith("127.0.0.20 | "));
	}

	@Test
	public void withoutWifiTheListHidesAndComingBackStartsAScan() throws Exception {
		AppHost.disconnect();
		ActivityController<HomeActivity> controller = AppHost.startApp();
		HomeActivity home = controller.get();
		// Without Wi-Fi there is no scan to wait for, only the delayed start that opens the
		// database.
		AppHost.waitForDatabase();
		assertEquals(View.GONE, list(home).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.noInternetTextView).getVisibility());
		assertFalse(AppHost.refreshEnabled());
		assertNull(HomeActivity.listAdapter);

		AppHost.connectWifi();
		// The broadcast is what tells the home screen that Wi-Fi is back. The list shows again at
		// once and a scan follows.
		home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.idle(0);
		assertEquals(View.VISIBLE, list(home).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.noInternetTextView).getVisibility());
		AppHost.waitForScan(home);
		assertEquals("Active Users | 254/254", AppHost.rows(list(home)).get(1));

		// Back from Settings, which stopped the sweep, Wi-Fi drops and returns: the new scan runs to its end.
		shadowOf(home).clickMenuItem(R.id.menu_seting);
		// Pausing and resuming stands in for coming back from the Settings screen that the menu
		// item started.
		controller.pause().resume();
		AppHost.disconnect();
		home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.idle(0);
		AppHost.connectWifi();
		home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.waitForScan(home);
		assertEquals("Active Users | 254/254", AppHost.rows(list(home)).get(1));
		assertEquals(View.INVISIBLE, home.findViewById(R.id.who_scanProgress).getVisibility());
	}

	@Test
	public void refreshRescans() throws Exception {
		AppHost.connectWifi();
		HomeActivity home = AppHost.startApp().get();
		AppHost.waitForScan(home);
		// Emptied so the size check below counts only what refresh itself puts back.
		HomeActivity.newIpAddressList.clear();

		shadowOf(home).clickMenuItem(R.id.menu_refresh);
		assertEquals(View.VISIBLE, home.findViewById(R.id.who_scanProgress).getVisibility());
		assertFalse(AppHost.refreshEnabled());
		// Right after refresh, only the gateway and this device are in the list.
		assertEquals(2, HomeActivity.newIpAddressList.size());
		AppHost.waitForScan(home);
		assertEquals("Active Users | 254/254", AppHost.rows(list(home)).get(1));
		assertTrue(AppHost.refreshEnabled());
	}

	@Test
	public void tappingADeviceWaitsForTheScanThenOpensItsDetailsAfterTheAdFromTheFourthNavigation() throws Exception {
		AppHost.connectWifi();
		ActivityController<HomeActivity> controller = AppHost.startApp();
		HomeActivity home = controller.get();
		AppHost.runUntilScanStarts();
		// Position 3 is this device's row. While the scan runs, the tap shows only a wait dialog
		// and starts nothing.
		list(home).performItemClick(null, 3, 3);
		assertEquals(home.getString(R.string.scan_device_please_wait),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(home).getNextStartedActivity());

		AppHost.waitForScan(home);
		list(home).performItemClick(null, 3, 3);
		Intent details = shadowOf(home).getNextStartedActivity();
		assertEquals(WifiUtilsIpAddressDetailActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(AppHost.DEVICE, details.getStringExtra("IpAddress"));
		assertEquals(AppHost.DEVICE_MAC, details.getStringExtra("MacAddress"));
		assertEquals(android.os.Build.MODEL, details.getStringExtra("Hostname"));
		assertEquals("American Micro-Fuel Device Corp.", details.getStringExtra("Vendor"));

		// With the counter at 3, the next navigation is the fourth and goes through
		// custom_ad_class. Within 700 ms of looper time that screen forwards to the details and
		// resets the counter to 0.
		home.getSharedPreferences("WifiSettingPref", 0).edit().putInt("adCount", 3).commit();
		list(home).performItemClick(null, 2, 2);
		Intent ad = shadowOf(home).getNextStartedActivity();
		assertEquals(custom_ad_class.class.getName(), ad.getComponent().getClassName());
		controller.pause();
		Robolectric.buildActivity(custom_ad_class.class, ad).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		details = shadowOf(home).getNextStartedActivity();
		assertEquals(WifiUtilsIpAddressDetailActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(AppHost.GATEWAY, details.getStringExtra("IpAddress"));
		// The intent carries exactly the four extras the detail screen reads.
		assertEquals(4, details.getExtras().size());
		assertEquals(0, home.getSharedPreferences("WifiSettingPref", 0).getInt("adCount", -1));
	}

	@Test
	public void theBannerOpensHowToBlockWithTheGatewayInRed() throws Exception {
		AppHost.connectWifi();
		HomeActivity home = AppHost.startApp().get();
		AppHost.waitForScan(home);
		View banner = null;
		// The banner link is visible on only some rows, so the first row showing it is used.
		for (int i = 0; i < list(home).getAdapter().getCount() && banner == null; i++) {
			View link = list(home).getAdapter().getView(i, null, list(home)).findViewById(R.id.bannerLink);
			if (link != null && link.getVisibility() == View.VISIBLE) {
				banner = link;
			}
		}
		banner.performClick();
		Intent help = shadowOf(home).getNextStartedActivity();
		assertEquals(HowToBlockActivity.class.getName(), help.getComponent().getClassName());

		Activity howTo = Robolectric.buildActivity(HowToBlockActivity.class, help).setup().get();
		assertEquals(home.getString(R.string.htb_firstParagraph), ((TextView) howTo.findViewById(R.id.htb_Text1)).getText().toString());
		Spanned second = (Spanned) ((TextView) howTo.findViewById(R.id.htb_Text2)).getText();
		// Only the gateway address inside the second paragraph is red: the span starts at its
		// first character and ends right after its last.
		int at = second.toString().indexOf(AppHost.GATEWAY);
		ForegroundColorSpan red = second.getSpans(at, at + 1, ForegroundColorSpan.class)[0];
		assertEquals(Color.RED, red.getForegroundColor());
		assertEquals(at + AppHost.GATEWAY.length(), second.getSpanEnd(red));
		// The first link is recorded with no resolving check. After browserOnly, a store-scheme
		// intent cannot resolve, and the second button is expected to open the web page instead.
		assertEquals("market://details?id=com.example.offlinewifipass", AppHost.linkOpenedBy(howTo, howTo.findViewById(R.id.htb_imgBtn1)));
		AppHost.browserOnly();
		assertEquals("http://play.google.com/store/apps/details?id=com.example.wifipass",
				AppHost.linkOpenedBy(howTo, howTo.findViewById(R.id.htb_imgBtn2)));
	}

	@Test
	public void settingsHideAndShowTheNetworkHeaderAndRowsMapToTheirDevices() throws Exception {
		AppHost.connectWifi();
		ActivityController<HomeActivity> controller = AppHost.startApp();
		HomeActivity home = controller.get();
		AppHost.waitForScan(home);
		shadowOf(home).clickMenuItem(R.id.menu_seting);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(WifiUsesSettingActivity.class.getName(), open.getComponent().getClassName());
		controller.pause();
		ActivityController<WifiUsesSettingActivity> settingsController = Robolectric.buildActivity(WifiUsesSettingActivity.class, open).setup();
		WifiUsesSettingActivity settings = settingsController.get();
		AppHost.idle(0);
		ListView rows = (ListView) settings.findViewById(R.id.settingListView);
		// Row 1 of the settings list holds the switch for the network header, and it starts
		// checked.
		Switch toggle = (Switch) rows.getChildAt(1).findViewById(R.id.settingSwitch);
		assertTrue(toggle.isChecked());

		rows.performItemClick(rows.getChildAt(1), 1, 1);
		assertFalse(toggle.isChecked());
		assertEquals("hide", settings.getSharedPreferences("WifiSettingPref", 0).getString("wifidetail", null));
		settingsController.pause();
		controller.resume();
		// With the header hidden, the count row becomes row 0 and list position 1 must still map
		// to the gateway.
		assertEquals("Active Users | 254/254", AppHost.rows(list(home)).get(0));
		list(home).performItemClick(null, 1, 1);
		assertEquals(AppHost.GATEWAY, shadowOf(home).getNextStartedActivity().getStringExtra("IpAddress"));

		controller.pause();
		settingsController.resume();
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		assertEquals("show", settings.getSharedPreferences("WifiSettingPref", 0).getString("wifidetail", null));
		settingsController.pause();
		controller.resume();
		// Tapping the same row again stores show, and the header returns on the next resume.
		assertTrue(AppHost.rows(list(home)).get(0).startsWith("HomeNet | "));

		// Rows 3 and 5 open store pages. Row 3's link is recorded as it is, and row 5 is expected
		// to fall back to a web page once only browsers resolve.
		rows.performItemClick(rows.getChildAt(3), 3, 3);
		assertEquals("market://search?q=pub:Example+Publisher", shadowOf(settings).getNextStartedActivity().getDataString());
		AppHost.browserOnly();
		rows.performItemClick(rows.getChildAt(5), 5, 5);
		assertEquals("http://play.google.com/store/apps/details?id=com.drarano.wifihacker",
				shadowOf(settings).getNextStartedActivity().getDataString());
	}

	@Test
	public void adsShowFromTheFourthNavigationAndAreReArmedInTheBackground() throws Exception {
		// connectWifi is not called here. Only the shared banner and the ad counter are checked.
		ActivityController<HomeActivity> controller = AppHost.startApp();
		HomeActivity home = controller.get();
		SharedPreferences prefs = home.getSharedPreferences("WifiSettingPref", 0);
		AppHost.idle(0);
		// 200 ms of looper time lets the delayed move of the shared banner run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertSame(home.findViewById(R.id.mainLayout), AdMobAdView.adView.getParent());
		assertEquals(View.VISIBLE, AdMobAdView.adView.getVisibility());

		// The counter already reads 1 after start-up, and each settings navigation adds one. The
		// navigation made at 3 shows the ad instead of counting on.
		assertEquals(1, prefs.getInt("adCount", 0));
		for (int count = 2; count <= 3; count++) {
			shadowOf(home).clickMenuItem(R.id.menu_seting);
			assertEquals(WifiUsesSettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
			assertEquals(count, prefs.getInt("adCount", 0));
		}
		shadowOf(home).clickMenuItem(R.id.menu_seting);
		Intent ad = shadowOf(home).getNextStartedActivity();
		assertEquals(custom_ad_class.class.getName(), ad.getComponent().getClassName());
		controller.pause();
		ActivityController<custom_ad_class> adController = Robolectric.buildActivity(custom_ad_class.class, ad).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertEquals(WifiUsesSettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The ad screen forwards to the screen that was asked for, finishes itself and resets the
		// counter to 0.
		assertTrue(adController.get().isFinishing());
		assertEquals(0, prefs.getInt("adCount", -1));
		adController.pause();
		controller.resume();
		adController.stop().destroy();

		for (int count = 1; count <= 5; count++) {
			shadowOf(home).clickMenuItem(R.id.menu_seting);
			assertEquals(WifiUsesSettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		// After one ad, the next five navigations all go straight to settings and leave the
		// counter at 4, not 5.
		assertEquals(4, prefs.getInt("adCount", 0));

		controller.pause().stop();
		// Stopping the home screen re-arms the ad. After restart, the first navigation shows it at
		// once because the counter is already past 3.
		assertTrue(AdMobAdView.shouldDisplayAd);
		controller.restart().resume();
		AppHost.idle(0);
		shadowOf(home).clickMenuItem(R.id.menu_seting);
		assertEquals(custom_ad_class.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
