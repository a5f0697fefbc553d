/*
 * Picks the client gateway and the T201 and T301 configuration gateways from system properties and
 * from whether the native card driver can be linked. create tries, in order, the fake gateway, the
 * recording gateway and the default one, falling back to a null gateway when linking fails. That
 * failure is kept in nativeGatewayUnavailable, which the configuration methods read through
 * isNativeScannerAvailable, so calling create first spares them another attempt to load the
 * driver.
 */
package com.sellenia.sitesurvey.initialization;

import com.domainlanguage.time.TimeSource;
import com.sellenia.client.ClientGateway;
import com.sellenia.client.ClientGatewayFactory;
import com.sellenia.client.DefaultClientGateway;
import com.sellenia.client.DefaultT201ConfigurationGateway;
import com.sellenia.client.DefaultT301ConfigurationGateway;
import com.sellenia.client.SelleniaClientScanner;
import com.sellenia.client.FakeClientGateway;
import com.sellenia.client.NullClientGateway;
import com.sellenia.client.NullT201ConfigurationGateway;
import com.sellenia.client.NullT301ConfigurationGateway;
import com.sellenia.client.T201ConfigurationGateway;
import com.sellenia.client.T301ConfigurationGateway;
import com.sellenia.client.testing.DefaultDelayService;
import com.sellenia.client.testing.RecordingClientGateway;

import org.apache.log4j.Logger;

public class DefaultClientGatewayFactory implements ClientGatewayFactory {
    /**
     * Logger is looked up by a plain name rather than by the class.
     */
    private static final Logger LOGGER = Logger.getLogger("Client Gateway Factory");
    /** Set when the card driver could not be linked; the T201/T301 gateways then fall back too. */
    private boolean nativeGatewayUnavailable;

    /**
     * The fake property wins over the recording property, and both skip the native driver; with
     * both set to true the fake gateway is built. Boolean.getBoolean is true only for a value
     * equal to true, ignoring case.
     */
    @Override
    public ClientGateway create(TimeSource timeSource) {
        if (isFakeGatewayEnabled()) {
            return createFakeClientGateway(timeSource);
        }
        if (Boolean.getBoolean("recording.client.gateway.enabled")) {
            return createRecordingClientGateway(timeSource);
        }
        try {
            return createDefaultClientGateway(timeSource);
        } catch (UnsatisfiedLinkError e) {
            LOGGER.error("Error initializing default client gateway.", e);
            // Remembered so the T201 and T301 methods return their null gateways without loading
            // the driver again.
            nativeGatewayUnavailable = true;
        }
        // Reached only after the link failure; any other error or exception from the constructor
        // propagates to the caller.
        LOGGER.debug("Using null client gateway");
        return new NullClientGateway();
    }

    private boolean isFakeGatewayEnabled() {
        return Boolean.getBoolean("fake.client.gateway.enabled");
    }

    private ClientGateway createRecordingClientGateway(TimeSource timeSource) {
        return new RecordingClientGateway(new DefaultDelayService(), timeSource);
    }

    private ClientGateway createDefaultClientGateway(TimeSource timeSource) {
        ClientGateway defaultClientGateway = new DefaultClientGateway(timeSource);
        LOGGER.debug("Using default client gateway.");
        return defaultClientGateway;
    }

    private ClientGateway createFakeClientGateway(TimeSource timeSource) {
        // Integer.getInteger falls back to 10 access points and 1000 for the interval when a
        // property is missing or not a valid integer, so apcount=abc still gives 10.
        Integer apCount = Integer.getInteger("fake.client.gateway.apcount", 10);
        Integer scanInterval = Integer.getInteger("fake.client.gateway.scaninterval", 1000);
        LOGGER.debug("Using fake client gateway. AP count = " + apCount + " Scan interval = " + scanInterval);
        return new FakeClientGateway(timeSource, scanInterval, apCount);
    }

    /**
     * The fake flag, or a card driver that cannot be linked, selects the null T201 gateway; with
     * the recording flag the default gateway is still tried.
     */
    @Override
    public T201ConfigurationGateway createT201ConfigurationGateway() {
        // The fake flag is tested first and the || stops there, so with it set the driver is never
        // probed.
        if (isFakeGatewayEnabled() || !isNativeScannerAvailable()) {
            return NullT201ConfigurationGateway.INSTANCE;
        }
        return new DefaultT201ConfigurationGateway(SelleniaClientScanner.getInstance());
    }

    /**
     * Same selection as for T201: the fake flag or an unlinked driver yields the null gateway.
     */
    @Override
    public T301ConfigurationGateway createT301Configurationgateway() {
        if (isFakeGatewayEnabled() || !isNativeScannerAvailable()) {
            return NullT301ConfigurationGateway.INSTANCE;
        }
        return new DefaultT301ConfigurationGateway(SelleniaClientScanner.getInstance());
    }

    private boolean isNativeScannerAvailable() {
        // Only a failure is remembered: after a successful probe getInstance is called again on
        // each later check, while after a failure this factory never touches the scanner again.
        if (!nativeGatewayUnavailable) {
            try {
                SelleniaClientScanner.getInstance();
            } catch (UnsatisfiedLinkError e) {
                LOGGER.error("Error initializing the card driver for the tag gateways.", e);
                nativeGatewayUnavailable = true;
            }
        }
        return !nativeGatewayUnavailable;
    }
}
