/*
 * Immutable table row pairing a display name and Status with the Scanner it stands for, so a
 * selected row index leads back to the scanner; toString gives the name.
 */
package com.sellenia.sitesurvey.ui.device;

import com.sellenia.client.Scanner;

public class DeviceRow {

	private final String name;
	private final Status status;
	private final Scanner scanner;

	public DeviceRow(String name, Status status, Scanner scanner) {
		this.name = name;
		this.status = status;
		this.scanner = scanner;
	}
	
	public String getName() {
		return name;
	}
	
	public Status getStatus() {
		return status;
	}
	
	public Scanner getScanner() {
		return scanner;
	}
	
	public String toString() {
		return getName();
	}
}
