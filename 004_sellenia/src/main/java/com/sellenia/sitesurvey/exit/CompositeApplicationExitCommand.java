package com.sellenia.sitesurvey.exit;

import java.util.List;

/**
 * Runs several exit commands as one, in list order.
 */
public class CompositeApplicationExitCommand implements ApplicationExitCommand {

    private final List<ApplicationExitCommand> commands;

    public CompositeApplicationExitCommand(List<ApplicationExitCommand> commands)  {
        this.commands = commands;
    }

    public void exit() {
        // An exception from one command propagates and skips all later commands.
        for (ApplicationExitCommand command : commands) {
            command.exit();
        }
    }
}
