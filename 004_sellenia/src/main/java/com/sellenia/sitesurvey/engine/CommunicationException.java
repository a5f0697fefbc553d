/*
 * Wraps a connection or transport failure and reports the wrapped exception's message as its
 * details, falling back to the base class's empty details when that message is null.
 */
package com.sellenia.sitesurvey.engine;

public class CommunicationException extends EngineSdkInterfaceException {

    private static final long serialVersionUID = 1L;

    private final Exception exception;
    
    public CommunicationException(Exception e) {
        this.exception = e;
    }
    
    @Override
    public String getDetails() {
        if (exception.getMessage() != null) {
            return exception.getMessage();
        }
        
        return super.getDetails();
    }
    
}
