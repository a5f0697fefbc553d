/*
 * Receives each new Event and a notice when the connection closes.
 */
package com.sellenia.engine.sdk;

public interface IEventListener {

    public void newEvent(final Event pEvent);
    public void connectionClosed(final Exception pException);
}
