/*
 * Editable Boolean table column that shows and sets the testing-data flag of a survey. An edit
 * wraps the setter in a Runnable, and the command executor runs it as an atomic operation command.
 * A CommandException from the executor is rethrown as a ProgrammingError.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.commons.exception.ProgrammingError;
import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;
import com.sellenia.survey.command.CommandException;

public class SurveyTestingDataColumn extends PropertyColumn<Survey>
{
   private final CommandExecutor commandExecutor;

   public SurveyTestingDataColumn(CommandExecutor commandExecutor)
   {
      // The third argument matches the setValue override, which lets cells be edited.
      super(Messages.getString("TestingDataColumn.Title"), Boolean.class, true);
      this.commandExecutor = commandExecutor;
   }

   @Override
   public Object getValue(Survey entity)
   {
      return Boolean.valueOf(entity.isTestingData());
   }

   @Override
   public void setValue(final Survey survey, Object value)
   {
      // The value is cast to Boolean, in line with the Boolean.class column type; a null value
      // fails here with a NullPointerException.
      final boolean state = ((Boolean)value).booleanValue();
      Runnable command = new Runnable() {
         @Override
         public void run()
         {
            survey.setTestingData(state);
         }
      };
      try {
         // The setter runs only when the executor executes the command, never directly from this
         // method.
         commandExecutor.execute(new AtomicOperationCommand(command));
      } catch (CommandException e) {
         throw new ProgrammingError(e);
      }
   }
}
