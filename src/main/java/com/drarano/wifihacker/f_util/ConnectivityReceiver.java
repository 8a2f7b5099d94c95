/*
 * On every connectivity broadcast, reports to one static listener whether the active network is
 * Wi-Fi and connected. The check reaches the connectivity service through MyApplication's static
 * instance, so it works only after the application's onCreate has run.
 */
package com.drarano.wifihacker.f_util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered in the manifest for connectivity changes; tells the listener whether a Wi-Fi network
 * is connected.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	/**
	 * Holds one listener at a time. MyApplication.setConnectivityListener replaces it, and while
	 * it is null broadcasts are ignored.
	 */
	public static ConnectivityReceiverListener connectivityReceiverListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (connectivityReceiverListener != null) {
			connectivityReceiverListener.onNetworkConnectionChanged(isConnected());
		}
	}

	public static boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// With no active network getActiveNetworkInfo gives null, which reads as false. A
		// connected network of any type other than Wi-Fi also gives false.
		return activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI
				&& activeNetwork.isConnected();
	}

	public interface ConnectivityReceiverListener {
		void onNetworkConnectionChanged(boolean isConnected);
	}
}
