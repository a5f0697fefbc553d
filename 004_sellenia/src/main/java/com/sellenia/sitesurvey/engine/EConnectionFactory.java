/*
 * Creates an authenticated SDK connection to one host and port.
 */
package com.sellenia.sitesurvey.engine;

import com.sellenia.common.sdk.EConnection;

public interface EConnectionFactory {
    public EConnection createConnection(String host, int port, String username, String password);
}
