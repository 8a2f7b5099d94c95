/*
 * Keeps a static reference to the running application, which is null until onCreate sets it. It
 * also stores the connectivity listener in ConnectivityReceiver's static field.
 */
package com.drarano.wifihacker.f_util;

import android.app.Application;

/**
 * The app's Application: gives static access to itself and hands the connectivity listener on to
 * ConnectivityReceiver.
 */
public class MyApplication extends Application {

	private static MyApplication mInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	public static synchronized MyApplication getInstance() {
		return mInstance;
	}

	public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
		ConnectivityReceiver.connectivityReceiverListener = listener;
	}
}
