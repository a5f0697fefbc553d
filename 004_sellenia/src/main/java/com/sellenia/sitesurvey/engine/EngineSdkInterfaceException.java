/*
 * Hides SDK and HTTP exception types from Engine clients. The static factories map an SDK error,
 * HTTP exception or IO exception either to a subclass for authorization failure, unknown host or
 * communication failure, or to this base type holding the SDK exception. getMessage builds its
 * text from an optional message and the SDK error code, and getDetails lets subclasses supply a
 * readable explanation.
 */
package com.sellenia.sitesurvey.engine;

import com.sellenia.common.sdk.EErrorCodes;
import com.sellenia.common.sdk.EException;

import java.io.IOException;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.auth.AuthenticationException;

/**
 * Use this exception to wrap other exceptions so that clients of the
 * EngineSdkInterface are abstracted away from the concrete types of Exceptions
 * thrown by the SDK
 */
public class EngineSdkInterfaceException extends Exception {

    private static final long serialVersionUID = -3263216394383942295L;
    
    private final EException sdkException;
    private final String message;
    
    private EngineSdkInterfaceException(EException sdkException) {
        this.sdkException = sdkException;
        this.message = null;
    }

    public EngineSdkInterfaceException() {
        this.message = null;
        this.sdkException = null;
    }

    public EException getSdkException() {
        return sdkException;
    }
    
    @Override
    public String getMessage() {
        if (message == null && sdkException == null) {
            return "";
        } else if (message == null && sdkException != null) {
            return sdkException.getErrorCode().toString();
        } else if (message != null && sdkException == null) {
            return message;
        } else {
            return message + ", " + sdkException.getErrorCode().toString();
        }
    }
    
    public static EngineSdkInterfaceException createExceptionForSdkException(EException sdkException) {
        // A numeric 401 is checked first, then the unknown-host and connection codes by identity;
        // only the fallback keeps the SDK exception, so getSdkException is null for every subclass
        // built here.
        if (sdkException.getErrorCode().getErrorCode() == 401) {
            return new AuthorizationFailureException();
        } else if (sdkException.getErrorCode() == EErrorCodes.ERROR_UNKNOWN_HOST) {
            return new UnknownHostException();
        } else if (sdkException.getErrorCode() == EErrorCodes.ERROR_CONNECTION) {
            return new CommunicationException(sdkException);
        } else {
            return new EngineSdkInterfaceException(sdkException);
        }
    }

    public static EngineSdkInterfaceException createExceptionForHttpException(HttpException e) {
        if (e instanceof AuthenticationException) {
            return new AuthorizationFailureException();
        } else {
            return new CommunicationException(e);
        }
    }

    public static EngineSdkInterfaceException createExceptionForIOException(IOException e) {
        // The java.net class is named in full because the unqualified UnknownHostException, not
        // imported, resolves to this package's own exception.
        if (e instanceof java.net.UnknownHostException) {
            return new UnknownHostException();
        } else {
            return new CommunicationException(e);
        }
    }

    /**
     * Empty here; EngineException and CommunicationException override it with readable text.
     */
    public String getDetails() {
        return "";
    }
    
}
