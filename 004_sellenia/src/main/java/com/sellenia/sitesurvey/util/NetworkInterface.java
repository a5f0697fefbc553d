/*
 * Immutable pairing of a MAC address and an interface name used as a value. Equality and hashing
 * depend on both fields, so two interfaces with the same MAC but different names count as
 * distinct.
 */
package com.sellenia.sitesurvey.util;

import com.sellenia.wifi.MACAddress;

/**
 * Combination of the MAC address of the interface and the name of the
 * interface.
 */
public class NetworkInterface {

	private final MACAddress mac;
	private final String name;

	public NetworkInterface(MACAddress mac, String name) {
		this.mac = mac;
		this.name = name;
	}

	public MACAddress getMac() {
		return mac;
	}

	public String getName() {
		return name;
	}

	public int hashCode() {
		// XOR of the two field hashes stays consistent with equals, which requires both fields to
		// match.
		return mac.hashCode() ^ name.hashCode();
	}

	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (obj.getClass() != getClass())
			return false;
		NetworkInterface that = (NetworkInterface) obj;
		return that.mac.equals(this.mac) && that.name.equals(this.name);
	}

	public String toString() {
		return name + " : " + mac;
	}

}
