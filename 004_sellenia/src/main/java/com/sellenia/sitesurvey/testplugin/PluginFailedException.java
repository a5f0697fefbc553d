/*
 * Checked exception reporting a test plugin failure, either wrapping the underlying exception or
 * carrying a plain message.
 */
package com.sellenia.sitesurvey.testplugin;

public class PluginFailedException extends Exception {
private static final long serialVersionUID = 1L;

    public PluginFailedException(Exception ex) {
        super(ex);
    }
    
    public PluginFailedException(String msg) {
        super(msg);
    }
}
