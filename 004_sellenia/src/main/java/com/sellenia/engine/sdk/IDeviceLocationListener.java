package com.sellenia.engine.sdk;

/**
 * Interface for listener of device location.
 *
 */
public interface IDeviceLocationListener {

    /**
     * New device location has been received.
     *
     * @param pLocation
     */
    public void newDeviceLocation(final DeviceLocation pLocation);

    /**
     * Connection to server has been closed by client request.
     * @param pException if client request failed or stream processing failed
     *        null otherwise.
     */
    public void connectionClosed(final Exception pException);
}
