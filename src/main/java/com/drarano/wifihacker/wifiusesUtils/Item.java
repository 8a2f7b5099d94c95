/*
 * Contract for list entries: each one reports its view type, builds its row view, and exposes its
 * IP address, MAC address and hostname.
 */
package com.drarano.wifihacker.wifiusesUtils;

import android.view.LayoutInflater;
import android.view.View;

public interface Item {
    public int getViewType();
    
    public View getView(LayoutInflater inflater, View convertView);

    public String getIp();
    public String getMac();
	public String getHostname();
}
