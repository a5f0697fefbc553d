package com.sellenia.client;

import com.domainlanguage.time.TimeSource;

/**
 * Chooses and builds the gateways to the Wi-Fi card and to the T201 and T301 tags.
 */
public interface ClientGatewayFactory {

    ClientGateway create(TimeSource timeSource);

    T201ConfigurationGateway createT201ConfigurationGateway();

    T301ConfigurationGateway createT301Configurationgateway();
}
