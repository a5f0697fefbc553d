/*
 * Reports an error either with its causing exception or as a titled message.
 */
package com.sellenia.sitesurvey.error;

public interface ErrorReporter {

    public void reportError(String errorMessage, java.lang.Throwable cause);
    public void reportError(String dialogBoxMessage, String dialogBoxTitle);
}
