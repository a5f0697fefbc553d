package com.sellenia.sitesurvey.exit;

import com.sellenia.sitesurvey.project.Check;

/**
 * Runs an exit command only when a check permits it.
 */
public class ApplicationExitRequest {

    private final ApplicationExitCommand exitCommand;
    private Check check;

    public ApplicationExitRequest(
                                  ApplicationExitCommand exitCommand,
                                  Check check) {
        this.check = check;
        this.exitCommand = exitCommand;
    }

    /**
     * When the check refuses, nothing happens and the application keeps running; check must not be
     * null.
     */
    public void perform() {
        if(check.allowsToProceed()) {
            this.exitCommand.exit();
        }
    }
}
