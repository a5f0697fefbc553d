/*
 * Reads a license file named by the first argument, parses it with License.from and stores it in
 * the default brand's preferences license store.
 */
package com.sellenia.sitesurvey.tools;

import com.sellenia.sitesurvey.brand.Brand;
import com.sellenia.sitesurvey.license.License;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class LicenseWriter {

    public static void main(String[] args) throws IOException {
        String file = args[0];
        Brand brand = Brand.getDefaultBrand();
        // Nothing is stored if reading or parsing throws.
        brand.createPreferencesLicenseStore().store(readLicense(file));
    }

    private static License readLicense(String file) 
            throws FileNotFoundException, IOException {
        InputStream in = new FileInputStream(file);
        License license;
        try {
            // The stream is closed in finally whether or not parsing throws.
            license = License.from(in, "ESS40");
        } finally {
            in.close();
        }
        return license;
    }
}
