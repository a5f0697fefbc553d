/*
 * Builds one composite command that deletes a set of handles. A factory supplies fresh visitors,
 * every handle is shown to every visitor, and then each visitor appends its commands. The commands
 * keep the order of the visitor list.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.survey.command.Command;
import com.sellenia.survey.command.CompositeCommand;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class HandleDeletion {

    private DeleteCommandPreparingHandleVisitorFactory factory;

    public HandleDeletion(DeleteCommandPreparingHandleVisitorFactory factory) {
        this.factory = factory;
    }

    /**
     * All handles are visited before any command is collected, so each visitor's commands can
     * depend on the whole set. With no visitors the composite command wraps an empty list.
     */
    public Command createCommand(Set<Handle> handles) {
        List<CommandPreparingHandleVisitor> visitors = factory.createVisitors();
        prepareHandles(handles, visitors);
        return new CompositeCommand(collectCommands(visitors));
    }

    /**
     * A visitor may append any number of commands, including none, so the list length need not
     * match the handle count.
     */
    private List<Command> collectCommands(List<CommandPreparingHandleVisitor> visitors) {
        List<Command> commands = new LinkedList<>();
        for (CommandPreparingHandleVisitor visitor : visitors) {
            visitor.appendCommands(commands);
        }
        return commands;
    }

    private void prepareHandles(Set<Handle> handles, List<CommandPreparingHandleVisitor> visitors) {
        for (Handle handle : handles) {
            prepareHandle(handle, visitors);
        }
    }

    private void prepareHandle(Handle handle, List<CommandPreparingHandleVisitor> visitors) {
        for (HandleVisitor visitor : visitors) {
            visitor.visit(handle);
        }
    }

}
