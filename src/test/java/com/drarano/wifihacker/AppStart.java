/*
 * Launches the app through AppHost on a faked connected Wi-Fi and waits for the whole sweep. It
 * then prints each list row as its visible texts joined by " | ", one line per row.
 */
package com.drarano.wifihacker;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its users do, on a connected Wi-Fi, and prints what the home screen shows once
 * the sweep ends. Run it with the README's start command; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppHost.connectWifi();
		HomeActivity home = AppHost.startApp().get();
		AppHost.waitForScan(home);
		for (String row : AppHost.rows((ListView) home.findViewById(R.id.who_uses_listview))) {
			System.out.println(row);
		}
	}
}
