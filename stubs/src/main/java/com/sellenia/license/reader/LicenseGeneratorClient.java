/*
 * Stands in for the vendor licence library com.sellenia.license.reader (reader of signed licence
 * files and client of the vendor licence server), which is not in this project and which no Maven
 * registry serves. Written from the calls this project makes. The licence format and the vendor
 * signing key are not available, so no licence is ever accepted and the licence server is never
 * reached: the program runs only in the evaluation mode its own code offers.
 */
package com.sellenia.license.reader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Client of the vendor licence server: exchanges an activation key, user, company and MAC address
 * for a licence file. This stand-in refuses every activation without contacting any server.
 */
public class LicenseGeneratorClient {

    private final String host;
    private final String port;
    private final String path;
    private final String scheme;

    public LicenseGeneratorClient(String host, String port, String path, String scheme) {
        this.host = host;
        this.port = port;
        this.path = path;
        this.scheme = scheme;
    }

    /**
     * @throws LicenseException always: activation is refused
     */
    public InputStream getLicense(String activationKey, String endUser, String company, String mac)
            throws IOException, LicenseException {
        throw new LicenseException("Activation refused: the licence server " + scheme + "://" + host + ":"
                + port + path + " is not available to this program");
    }
}
