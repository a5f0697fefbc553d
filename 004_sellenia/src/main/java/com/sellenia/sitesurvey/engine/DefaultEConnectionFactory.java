/*
 * Builds an SDK connection to one host and port with the given credentials and retries disabled,
 * so each request is attempted only once.
 */
package com.sellenia.sitesurvey.engine;

import com.sellenia.common.sdk.EConnection;

public class DefaultEConnectionFactory implements EConnectionFactory {

    @Override
    public EConnection createConnection(String host, int port, String username, String password) {
        EConnection connection = new EConnection(host, port);
        connection.setUserCredentials(username, password);
        connection.setRetryCount(0);
        return connection;
    }

}
