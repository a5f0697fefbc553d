/*
 * Checked exception signalling that startup stopped early, with a reason message.
 */
package com.sellenia.sitesurvey.ui;

public class StartInterruptedException extends Exception {

    private static final long serialVersionUID = 1L;
    
    public StartInterruptedException(String msg) {
        super(msg);
    }

}
