package com.sellenia.common.sdk;

/**
 * Interface for Stream based response listener.
 *
 */
public interface IStreamListener {

    /**
     * New message has been received.
     *
     * @param pResponse
     */
    public void newResponse(final EResponse pResponse);

    /**
     * Connection to Sellenia Server has been closed by client request.
     */
    public void connectionClosed(final Exception pError);
}
