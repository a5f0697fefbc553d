/*
 * Signals a wait time that is not an integer or is out of range.
 */
package com.sellenia.sitesurvey.ui.scanning;

public class ChannelWaitTimeParseException extends Exception {
    private static final long serialVersionUID = 1L;

}
