/*
 * Editable Boolean table column that shows and sets the training-data flag of a survey. An edit
 * wraps the setter in a Runnable, and the command executor runs it as an atomic operation command.
 * A CommandException is rethrown wrapped in a RuntimeException.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;
import com.sellenia.survey.command.CommandException;

public class SurveyTrainingDataColumn extends PropertyColumn<Survey>
{
   private final CommandExecutor commandExecutor;

   public SurveyTrainingDataColumn(CommandExecutor commandExecutor)
   {
      // The title is chosen once, at construction, from the same "Choose Test Surveys" flag that
      // SurveyTableModelFactory uses, so a later change of the flag leaves an existing column's
      // title as it is.
      super(FeatureManager.getInstance().isEnabled(
               "Choose Test Surveys") ? Messages.getString("TrainingDataColumn.Title")
         : Messages.getString("TrainingDataColumn.ess.Title"), Boolean.class,
         true);
      this.commandExecutor = commandExecutor;
   }

   @Override
   public Object getValue(Survey entity)
   {
      return Boolean.valueOf(entity.isTrainingData());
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
            survey.setTrainingData(state);
         }
      };
      try {
         commandExecutor.execute(new AtomicOperationCommand(command));
      } catch (CommandException e) {
         // The wrapper here is a plain RuntimeException, while the testing-data column throws a
         // ProgrammingError.
         throw new RuntimeException(e);
      }
   }
}
