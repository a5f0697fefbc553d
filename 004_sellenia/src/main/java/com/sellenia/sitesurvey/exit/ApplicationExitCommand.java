/*
 * One step of application shutdown; steps can be chained by the composite command.
 */
package com.sellenia.sitesurvey.exit;

public interface ApplicationExitCommand {
    public void exit();
}
