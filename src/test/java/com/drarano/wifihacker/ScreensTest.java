/*
 * Robolectric tests that build the app's screens from intents and check what each one shows and
 * which screen it starts next. The details screen turns its four extras into labelled lines, and
 * its ping button forwards only the IP address to the ping screen. The ping tests run a real ping
 * in the background, so they hand the main looper time until the result list gets an adapter or 20
 * seconds pass, then check the summary rows. The last test clicks a settings row and builds the
 * About screen from the intent that click recorded.
 */
package com.drarano.wifihacker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Throws NullPointerException if no view has this id, and ClassCastException if the view is
	 * not a TextView.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void detailsShowTheDeviceAndPingOpensThePingScreenForIt() {
		Intent intent = new Intent(AppHost.app(), WifiUtilsIpAddressDetailActivity.class);
		intent.putExtra("IpAddress", "127.0.0.7");
		intent.putExtra("MacAddress", "00:22:72:00:00:07");
		intent.putExtra("Hostname", "printer");
		intent.putExtra("Vendor", "American Micro-Fuel Device Corp.");
		Activity details = Robolectric.buildActivity(WifiUtilsIpAddressDetailActivity.class, intent).setup().get();
		assertEquals("IP address: 127.0.0.7", text(details, R.id.detail_ip));
		assertEquals("MAC address: 00:22:72:00:00:07", text(details, R.id.detail_mac));
		assertEquals("Name: printer", text(details, R.id.detail_hostname));
		assertEquals("Vendor: American Micro-Fuel Device Corp.", text(details, R.id.detail_vendor));

		details.findViewById(R.id.detail_ping).performClick();
		// Robolectric records the started intent instead of launching the screen, so the test
		// reads its target class and extras from it.
		Intent ping = shadowOf(details).getNextStartedActivity();
		assertEquals(WifiUtilsPingActivity.class.getName(), ping.getComponent().getClassName());
		assertEquals("127.0.0.7", ping.getStringExtra("IpAddress"));
	}

	/**
	 * setup() drives the screen through create, start and resume, so its ping work has begun by
	 * the time this returns.
	 */
	private static Activity ping(String host) {
		Intent intent = new Intent(AppHost.app(), WifiUtilsPingActivity.class).putExtra("IpAddress", host);
		return Robolectric.buildActivity(WifiUtilsPingActivity.class, intent).setup().get();
	}

	@Test
	public void pingListsTheSummaryOfARealPing() throws Exception {
		Activity screen = ping("127.0.0.1");
		ListView rows = (ListView) screen.findViewById(R.id.pingResponcelistView);
		// The loop ends as soon as the screen sets an adapter; if nothing arrives within 20
		// seconds, the assertions below run against whatever the list holds.
		long end = System.currentTimeMillis() + 20000;
		while (rows.getAdapter() == null && System.currentTimeMillis() < end) {
			AppHost.idle(50);
		}
		List<String> shown = AppHost.rows(rows);
		// Each label ends in a space and the check appends " | ", so a row must read like "Sent  |
		// 4 packets transmitted", with two spaces before the bar.
		String[] labels = { "Sent ", "Receive ", "Loss ", "Min. Ping ", "Max. Ping ", "Avg. Ping ", "Dev. Ping " };
		assertEquals(labels.length, shown.size());
		for (int i = 0; i < labels.length; i++) {
			assertTrue(shown.get(i), shown.get(i).startsWith(labels[i] + " | "));
		}
		// A loopback ping is expected to send four probes and get all four back, which gives 0%
		// loss.
		assertTrue(shown.get(0).endsWith("4 packets transmitted"));
		assertTrue(shown.get(1).endsWith(" 4 received"));
		assertTrue(shown.get(2).endsWith(" 0% packet loss"));
		assertTrue(shown.get(3).endsWith(" ms"));
		// The progress bar is expected to be hidden once the results are listed.
		assertEquals(View.GONE, screen.findViewById(R.id.pinProgressBar).getVisibility());
	}

	@Test
	public void pingOfAHostThatNeverAnswersListsNoPingTimes() throws Exception {
		// A multicast group that no host here joins: the probes go out and no reply comes back.
		ListView rows = (ListView) ping("239.1.2.3").findViewById(R.id.pingResponcelistView);
		long end = System.currentTimeMillis() + 20000;
		while (rows.getAdapter() == null && System.currentTimeMillis() < end) {
			AppHost.idle(50);
		}
		List<String> shown = AppHost.rows(rows);
		// Only the sent, received and loss rows are listed when no reply comes, because there are
		// no times to report; the list is printed if the count differs.
		assertEquals(shown.toString(), 3, shown.size());
		assertTrue(shown.get(1).endsWith(" 0 received"));
		assertTrue(shown.get(2).endsWith(" 100% packet loss"));
	}

	@Test
	public void pingRefusesAHostThatReadsAsAnOption() throws Exception {
		Activity screen = ping("-c");
		// The one-second sleep and idle give any background result time to post before the checks
		// that the screen is still waiting.
		Thread.sleep(1000);
		AppHost.idle(0);
		assertNull(((ListView) screen.findViewById(R.id.pingResponcelistView)).getAdapter());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.pinProgressBar).getVisibility());
	}

	@Test
	public void settingsAboutRowOpensTheAboutScreenWithNameAndVersion() {
		Activity settings = Robolectric.buildActivity(WifiUsesSettingActivity.class).setup().get();
		ListView rows = (ListView) settings.findViewById(R.id.settingListView);
		// Position 4 is the fifth row; no row view is passed and the id equals the position.
		rows.performItemClick(null, 4, 4);
		Intent about = shadowOf(settings).getNextStartedActivity();
		assertEquals(WifiUtilsAboutAppActivity.class.getName(), about.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(WifiUtilsAboutAppActivity.class, about).setup().get();
		assertEquals("Wi-Fi Users", text(screen, R.id.about_appName));
		assertEquals("Version 1.0", text(screen, R.id.about_version));
	}
}
