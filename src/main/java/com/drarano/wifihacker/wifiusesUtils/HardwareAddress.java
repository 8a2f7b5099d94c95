/*
 * Finds the MAC address for an IPv4 address by reading the kernel ARP table line by line. It
 * returns the fourth whitespace-separated field of the first row whose first field equals the
 * address.
 */
package com.drarano.wifihacker.wifiusesUtils;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Looks a MAC address up in the kernel's ARP table.
 */
public class HardwareAddress {

	// /proc/net/arp rows: IP address, HW type, Flags, HW address, Mask, Device
	public static String getHardwareAddress(String ip) {
		// Returned unchanged when no row matches or the table cannot be read.
		String mac = "00:00:00:00:00:00";
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.trim().split("\\s+");
				// Splitting the trimmed line on runs of whitespace makes the column spacing
				// irrelevant. The header row's first field never equals a dotted address, so it is
				// skipped.
				if (fields.length >= 4 && fields[0].equals(ip)) {
					mac = fields[3];
					break;
				}
			}
			reader.close();
		} catch (Exception e) {
		}
		return mac;
	}
}
