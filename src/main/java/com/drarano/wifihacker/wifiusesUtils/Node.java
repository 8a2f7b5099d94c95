/*
 * Data holder for one host seen on the network: its IPv4 address, a type code, MAC address,
 * hostname and free-text fields. It implements Item so it can appear in a list, with a fixed view
 * type of 1. It is Parcelable, so it can be passed between components; the context field is not
 * written, so a node read back from a Parcel has a null context. It is Comparable, so a list of
 * nodes can be sorted by numeric address.
 */
package com.drarano.wifihacker.wifiusesUtils;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;

public class Node implements Item,Parcelable, Comparable {

	/**
	 * Type codes stored in type; setType and the constructors accept any int without checking it.
	 */
	public final static int UNKNOWN = 0;
	public final static int Gateway = 1;
	public final static int Device = 2;
	public final static int Node = 3;

	String ip=null; // dotted IPv4 address, e.g. 192.168.21.103
	int type=UNKNOWN;
	String mac=null;
	String hostname=null;
	String SSID = null;
	String result=null;
	String lastSeen=null;
	String name=null;
	String notes=null;
	String vendor=null;

	/**
	 * Not parceled, so it is lost when a node passes through a Parcel.
	 */
	Context context=null;

	public Node() { }

	/**
	 * Sets only the address; every other field stays null and the type stays UNKNOWN.
	 */
	public Node(String ip) {
		this.ip = ip;
		type = UNKNOWN;
		mac = null;
		hostname = null;
		SSID = null;
	}

	/**
	 * SSID always starts as null here; set it afterwards with setSSID.
	 */
	public Node(String ip, int type, String mac, String hostname, String man, String result, String lastSeen, String name, String notes, String vendor, Context context) {
		this.ip = ip;
		this.type = type;
		this.mac = mac;

		this.hostname = hostname;
		this.SSID = null;
		this.result = result;
		this.lastSeen = lastSeen;
		this.name = name;
		this.notes = notes;
		this.vendor = vendor;
		this.context = context;
	}


	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getSSID() {
		return SSID;
		
	}
	public void setSSID(String sSID) {
		SSID = sSID;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getLastSeen() {
		return lastSeen;
	}

	public void setLastSeen(String lastSeen) {
		this.lastSeen = lastSeen;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	@Override
	public int getViewType() {
		// Always 1, whatever the node's type code.
		return 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the private Parcel constructor; a field
		// added to one must be added at the same position in the other.
		dest.writeString(ip);
		dest.writeInt(type);
		dest.writeString(mac);
		dest.writeString(hostname);
		dest.writeString(SSID);
		dest.writeString(result);
		dest.writeString(lastSeen);
		dest.writeString(name);
		dest.writeString(notes);
		dest.writeString(vendor);
	}
	
	/**
	 * Android looks up this static CREATOR field by name to rebuild nodes from a Parcel.
	 */
	public static final Parcelable.Creator<Node> CREATOR = new createNode();
	
	static class createNode implements
	Parcelable.Creator<Node> {
		public Node createFromParcel(Parcel in) {
			return new Node(in);
		}
		
		public Node[] newArray(int size) {
			return new Node[size];
		}
	}
	
	/**
	 * Reads the fields in the exact order writeToParcel wrote them, and leaves context null.
	 */
	private Node(Parcel in){
		ip = in.readString();
		type = in.readInt();
		mac = in.readString();
		hostname = in.readString();
		SSID = in.readString();
		result = in.readString();
		lastSeen = in.readString();
		name = in.readString();
		notes = in.readString();
		vendor = in.readString();
	}

	// orders nodes by their IPv4 address, octet by octet
	@Override
	public int compareTo(Object another) {
		int resultInt=0;
		String[] ipOne = ip.split("\\."); 
		String[] ipAnother = ((Node) another).getIp().split("\\.");
		if(Integer.parseInt(ipOne[0]) > Integer.parseInt(ipAnother[0])){
			resultInt = 1;
		}else if(Integer.parseInt(ipOne[0]) < Integer.parseInt(ipAnother[0])){
			resultInt = -1;
		}else if(Integer.parseInt(ipOne[0]) == Integer.parseInt(ipAnother[0])){
			if(Integer.parseInt(ipOne[1]) > Integer.parseInt(ipAnother[1])){
				resultInt = 1;
			}else if(Integer.parseInt(ipOne[1]) < Integer.parseInt(ipAnother[1])){
				resultInt = -1;
			}else if(Integer.parseInt(ipOne[1]) == Integer.parseInt(ipAnother[1])){
				if(Integer.parseInt(ipOne[2]) > Integer.parseInt(ipAnother[2])){
					resultInt = 1;
				}else if(Integer.parseInt(ipOne[2]) < Integer.parseInt(ipAnother[2])){
					resultInt = -1;
				}else if(Integer.parseInt(ipOne[2]) == Integer.parseInt(ipAnother[2])){
					if(Integer.parseInt(ipOne[3]) > Integer.parseInt(ipAnother[3])){
						resultInt = 1;
					}else if(Integer.parseInt(ipOne[3]) < Integer.parseInt(ipAnother[3])){
						resultInt = -1;
					}else if(Integer.parseInt(ipOne[3]) == Integer.parseInt(ipAnother[3])){
						resultInt = 0;
					}
				}
			}
		}
		return resultInt;
	}
	@Override
	public View getView(LayoutInflater inflater, View convertView) {
		return null;
	}

}
