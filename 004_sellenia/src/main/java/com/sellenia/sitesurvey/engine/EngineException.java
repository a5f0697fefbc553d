package com.sellenia.sitesurvey.engine;

/**
 * Exception for errors that are not SDK exceptions, for example when the
 * Engine returns an HTTP error status.
 * 
 * This is a checked exception so that calling code must deal with exceptional
 * cases.
 */
public class EngineException extends EngineSdkInterfaceException {

    private static final long serialVersionUID = 1L;
    
    private final String details;

    /**
     * Details read "HTTP error " followed by the code; for example, 503 gives "HTTP error 503".
     */
    public EngineException(int httpStatusCode) {
        details = "HTTP error " + httpStatusCode;
    }
    
    public EngineException(String details) {
        this.details = details;
    }
    
    @Override
    public String getDetails() {
        return details;
    }
}
