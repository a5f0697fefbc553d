/*
 * Subtype of EngineSdkInterfaceException that adds only a serial version id and no state or
 * behaviour of its own.
 */
package com.sellenia.sitesurvey.engine;

public class UnknownHostException extends EngineSdkInterfaceException
{

    private static final long serialVersionUID = 1L;
}
