/*
 * Stands in for the vendor licence library com.sellenia.license.reader (reader of signed licence
 * files and client of the vendor licence server), which is not in this project and which no Maven
 * registry serves. Written from the calls this project makes. The licence format and the vendor
 * signing key are not available, so no licence is ever accepted and the licence server is never
 * reached: the program runs only in the evaluation mode its own code offers.
 */
package com.sellenia.license.reader;

import com.sellenia.license.reader.data.LicenseProperties;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects licence files and gives the properties they grant for a product. Every licence is
 * refused: its signature cannot be checked without the vendor's key.
 */
public class LicenseReader {

    private final List<byte[]> licenses = new ArrayList<byte[]>();

    /**
     * Reads one licence file to its end.
     *
     * @throws LicenseException when the stream cannot be read
     */
    public void addLicense(InputStream in) throws LicenseException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            throw new LicenseException("The licence could not be read: " + e.getMessage(), e);
        }
        licenses.add(out.toByteArray());
    }

    /**
     * @throws LicenseException always: with no licence added, "No licence", otherwise because the
     *         licence cannot be verified
     */
    public LicenseProperties getLicenseProperties(String productId) throws LicenseException {
        if (licenses.isEmpty() || licenses.get(0).length == 0) {
            throw new LicenseException("No licence");
        }
        throw new LicenseException("The licence for " + productId
                + " cannot be verified: the vendor licence library is not available");
    }
}
