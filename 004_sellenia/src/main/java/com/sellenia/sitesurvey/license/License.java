/*
 * Wraps raw license bytes together with what a license reader extracted from them for one product
 * id. The factory methods parse the bytes. On a LicenseException they keep the bytes but record
 * the error message, an empty property set and null-object license properties. Validity requires
 * both a successful parse and a pluggable LicensePropertiesCheck, which defaults to the
 * network-interface MAC check and is re-run on every isValid call. Identification, licensee, MAC
 * limitation, pro flag and expiry are read from the stored properties on demand.
 */
package com.sellenia.sitesurvey.license;

import com.sellenia.commons.data.ByteData;
import com.sellenia.license.reader.LicenseException;
import com.sellenia.license.reader.LicenseReader;
import com.sellenia.license.reader.data.LicenseProperties;
import com.sellenia.wifi.MACAddress;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class License {
    
    private final boolean valid;
    private final String message; // error message, empty when the license was read
    /**
     * Source for end user, company and Identification; taken from licenseProperties on success and
     * left empty when reading failed.
     */
    private final Properties identificationProperties;
    /**
     * The original bytes, kept even when parsing failed; getData exposes them, and
     * PreferencesLicenseStore persists them.
     */
    private final ByteData data;
    private final LicensePropertiesCheck licensePropertiesCheck;
    private final LicenseProperties licenseProperties;

    /**
     * Shared sentinel for "no license stored". License does not override equals, so comparisons
     * against it match only this exact instance. It is never valid, because its check always
     * fails.
     */
    public static final License EMPTY_LICENSE = new License(false, "No License",
        new Properties(), ByteData.EMPTY, new AlwaysInValidLicensePropertiesCheck(), new NullLicenseProperties());

    /**
     * Reads the whole stream into memory first; only that read throws IOException, while license
     * format errors produce an invalid License instead.
     */
    public static License from(InputStream s, String productId) throws IOException {
        return from(ByteData.read(s), productId, new NetworkInterfaceLicensePropertiesCheck());
    }

    public static License from(ByteData contents, String productId) {
        return from(contents, productId, new NetworkInterfaceLicensePropertiesCheck());
    }

    protected static License from(ByteData byteData, String productId, LicensePropertiesCheck licensePropertiesCheck) {
        // Defaults are set before the try so a failed read still yields a usable License with
        // empty properties and NullLicenseProperties.
        Properties identificationProperties = new Properties();
        String msg = "";
        LicenseProperties licenseProperties = new NullLicenseProperties();
        boolean valid;
        try {
            licenseProperties = readLicenseProperties(byteData, productId);
            identificationProperties = licenseProperties.getProperties();
            valid = true;
        } catch (LicenseException e) {
            msg = e.getMessage();
            valid = false;
        }
        return new License(valid, msg, identificationProperties, byteData, licensePropertiesCheck, licenseProperties);
    }

    private static LicenseProperties readLicenseProperties(ByteData byteData,
            String productId) throws LicenseException {
        // A fresh reader is used per call, fed a new stream over the same bytes and then queried
        // by product id; any LicenseException propagates to from.
        LicenseReader r = new LicenseReader();
        r.addLicense(byteData.inputStream());
        LicenseProperties licenseProperties = r.getLicenseProperties(productId);
        return licenseProperties;
    }

    public License(boolean valid, String message,
            Properties properties, ByteData data,
            LicensePropertiesCheck licensePropertiesCheck,
            LicenseProperties licenseProperties) {
        this.valid = valid;
        this.message = message;
        this.identificationProperties = properties;
        this.data = data;
        this.licensePropertiesCheck = licensePropertiesCheck;
        this.licenseProperties = licenseProperties;
    }

    /**
     * Both conditions must hold. With the MAC check, the result can change while running if
     * network interfaces come and go.
     */
    public boolean isValid() {
        return valid && isEndUserMatching();
    }

    /**
     * @return Empty if the license was read successfully, otherwise the error message.
     */
    public String getMessage() {
        return this.message;
    }

    public Identification getIdentification() {
        return Identification.create(this.identificationProperties);
    }

    public byte[] getData() {
        return this.data.copyBytes();
    }

    /**
     * Returns null when the key is absent, unlike Identification, which defaults to an empty
     * string.
     */
    public String getEndUser() {
        return identificationProperties.getProperty("EndUser");
    }

    public String getCompany() {
        return identificationProperties.getProperty("Company");
    }

    /**
     * Delegates to the license properties check, such as the MAC limitation.
     */
    public boolean isEndUserMatching() {
        return licensePropertiesCheck.check(licenseProperties).isValid();
    }

    /**
     * Only a limitation of exactly 12 characters counts, e.g. "001122AABBCC"; a colon-separated
     * 17-character form returns false.
     */
    public boolean hasMACAddress() {
        String macString = licenseProperties.getLimitation("Mac");
        return macString != null && macString.length() == 12;
    }

    /**
     * No length or null check here, unlike hasMACAddress; the raw limitation goes straight to
     * MACAddress.parse.
     */
    public MACAddress getMACAddress() {
        return MACAddress.parse(licenseProperties.getLimitation("Mac"));
    }

    public boolean isProVersion() {
        return licenseProperties.isFeatureEnabled("ProVersion");
    }

    /**
     * A missing Expires key defaults to "Never", so a failed read (empty properties) reports true,
     * the opposite of Identification.isExpiring, where a missing key means expiring.
     */
    public boolean neverExpires() {
        return licenseProperties.getProperties().getProperty("Expires", "Never").equals("Never");
    }
}
