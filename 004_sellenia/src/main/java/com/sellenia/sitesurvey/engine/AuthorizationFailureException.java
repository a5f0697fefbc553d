/*
 * Signals a rejected login: SDK error code 401 or an HTTP AuthenticationException.
 */
package com.sellenia.sitesurvey.engine;

public class AuthorizationFailureException extends EngineSdkInterfaceException {

    private static final long serialVersionUID = 1L;

}
