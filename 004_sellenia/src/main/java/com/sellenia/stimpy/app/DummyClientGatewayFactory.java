/*
 * ClientGatewayFactory that returns only null gateways, so the application can run without real
 * client connections. The two configuration gateways are the shared INSTANCE constants of their
 * null classes.
 */
package com.sellenia.stimpy.app;

import com.domainlanguage.time.TimeSource;
import com.sellenia.client.ClientGateway;
import com.sellenia.client.ClientGatewayFactory;
import com.sellenia.client.NullClientGateway;
import com.sellenia.client.NullT201ConfigurationGateway;
import com.sellenia.client.NullT301ConfigurationGateway;
import com.sellenia.client.T201ConfigurationGateway;
import com.sellenia.client.T301ConfigurationGateway;

public class DummyClientGatewayFactory implements ClientGatewayFactory {

	@Override
	public T301ConfigurationGateway createT301Configurationgateway() {
		return NullT301ConfigurationGateway.INSTANCE;
	}

	@Override
	public T201ConfigurationGateway createT201ConfigurationGateway() {
		return NullT201ConfigurationGateway.INSTANCE;
	}

	@Override
	public ClientGateway create(TimeSource timeSource) {
		// Each call builds a new NullClientGateway, and the time source argument is not used.
		return new NullClientGateway();
	}

}
