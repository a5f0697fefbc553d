/*
 * Holds the licensee details read from a JSON payload; fromJson maps the JSON keys licenseKey,
 * user, company and email onto these fields through one shared Gson instance, and the getters
 * expose them read-only.
 */
package com.sellenia.license;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class LicenseInfo {
	private final static Gson gson = new GsonBuilder().create();

	@SerializedName("licenseKey")
	private String licenseKey;

	@SerializedName("user")
	private String user;

	@SerializedName("company")
	private String company;

	@SerializedName("email")
	private String email;

	public String getLicenseKey() {
		return licenseKey;
	}

	public String getUser() {
		return user;
	}

	public String getCompany() {
		return company;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Keys absent from the JSON leave their fields null.
	 */
	public static LicenseInfo fromJson(String json) {
		return gson.fromJson(json, LicenseInfo.class);
	}

}
