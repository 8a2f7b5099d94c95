/*
 * Robolectric tests of the storage layer and the Node model. They check that currencies saved
 * through ActiveUsersDAO come back as maps keyed C_Name, C_Symbol and C_Locale, sorted by name
 * without regard to case. They also check that Node orders addresses by numeric octets and
 * survives a Parcel round trip. The database test calls AppHost.reset and then openDatabase before
 * any DAO call.
 */
package com.drarano.wifihacker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.drarano.wifihacker.storage.ActiveUsersDAO;
import com.drarano.wifihacker.wifiusesUtils.Node;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	@Test
	public void savedCurrenciesComeBackWithTheirValuesOrderedByNameIgnoringCase() throws Exception {
		AppHost.reset();
		AppHost.openDatabase();
		ActiveUsersDAO.saveCurrency("yen", "¥", "ja_JP");
		ActiveUsersDAO.saveCurrency("Euro", "€", "de_DE");
		ActiveUsersDAO.saveCurrency("dollar", "$", "en_US");

		List<HashMap<String, String>> currencies = ActiveUsersDAO.getCurrency();
		assertEquals(3, currencies.size());
		// Plain code-point order would put "Euro" first because uppercase sorts before lowercase,
		// so "dollar, Euro, yen" shows that case is ignored.
		assertEquals("dollar", currencies.get(0).get("C_Name"));
		assertEquals("$", currencies.get(0).get("C_Symbol"));
		assertEquals("en_US", currencies.get(0).get("C_Locale"));
		assertEquals("Euro", currencies.get(1).get("C_Name"));
		assertEquals("yen", currencies.get(2).get("C_Name"));
	}

	@Test
	public void nodesCompareByAddressOctetByOctet() {
		// The first octets compare as 10 > 9, although the string "10" sorts before "9".
		assertTrue(new Node("10.0.0.200").compareTo(new Node("9.255.255.255")) > 0);
		assertTrue(new Node("192.168.1.9").compareTo(new Node("192.168.1.10")) < 0);
		// The third octet decides (2 > 1) before the fourth is looked at (1 < 254).
		assertTrue(new Node("192.168.2.1").compareTo(new Node("192.168.1.254")) > 0);
		assertEquals(0, new Node("192.168.1.7").compareTo(new Node("192.168.1.7")));
	}

	@Test
	public void aNodeComesBackWholeFromAParcel() {
		Node node = new Node("192.168.1.7", Node.Device, "aa:bb:cc:dd:ee:ff", "host", "man", "result", "today",
				"name", "notes", "vendor", null);
		// The SSID is set after construction, so checking it on the copy shows it is written to
		// the parcel too.
		node.setSSID("HomeNet");
		Parcel parcel = Parcel.obtain();
		node.writeToParcel(parcel, 0);
		// Rewinding to 0 is needed because writing leaves the position at the end, where reading
		// would find no data.
		parcel.setDataPosition(0);
		Node copy = Node.CREATOR.createFromParcel(parcel);
		assertEquals("192.168.1.7", copy.getIp());
		assertEquals(Node.Device, copy.getType());
		assertEquals("aa:bb:cc:dd:ee:ff", copy.getMac());
		assertEquals("host", copy.getHostname());
		assertEquals("HomeNet", copy.getSSID());
		assertEquals("result", copy.getResult());
		assertEquals("today", copy.getLastSeen());
		assertEquals("name", copy.getName());
		assertEquals("notes", copy.getNotes());
		assertEquals("vendor", copy.getVendor());
	}
}
