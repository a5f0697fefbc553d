/*
 * Editable table column for a survey's name. Edits go through the command executor as an atomic
 * operation rather than being set directly on the survey.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;
import com.sellenia.survey.command.CommandException;

public class SurveyNameColumn extends PropertyColumn<Survey> {
    private final CommandExecutor commandExecutor;

    public SurveyNameColumn(CommandExecutor commandExecutor) {
        super(Messages.getString("SurveyNameColumn.Title"), String.class, true);
        this.commandExecutor = commandExecutor;
    }

    @Override
    public Object getValue(final Survey entity) {
        return entity.getName();
    }

    @Override
    public void setValue(final Survey entity, final Object value) {
        // The cast expects a String; any other type throws ClassCastException before the command
        // is built.
        final String newName = (String) value;

        try {
            // The rename runs inside an AtomicOperationCommand so the executor handles it like
            // other survey edits. A CommandException is swallowed and the method simply returns.
            commandExecutor.execute(new AtomicOperationCommand(new Runnable() {
                @Override
                public void run() {
                    entity.setName(newName);
                }
            }));
        } catch (CommandException e) {
            return;
        }

    }

}
