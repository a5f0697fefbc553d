/*
 * Builds the survey table model and sizes its columns, keeping column indexes in step with the
 * "Choose Test Surveys" feature. create adds name, training, the test column only when the feature
 * is enabled, then map and notes. The static index getters shift map and notes one place left when
 * the test column is missing, and defaultSurveyColumnWidths splits the width to match. The feature
 * is read on every call, so create and later index or width calls line up only while the flag
 * stays the same.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.ui.repository.DefaultRepositoryTableModelFactory;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;
import com.sellenia.sitesurvey.ui.repository.RepositoryTableModel;
import com.sellenia.survey.repository.Repository;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumnModel;

public class SurveyTableModelFactory
{

   /**
    * These indexes hold with the test column present; without it, map sits at index 2 and notes at
    * index 3.
    */
   private static final int                   NAME_COLUMN        = 0;
   private static final int                   CALIBRATION_COLUMN = 1;
   private static final int                   TEST_COLUMN        = 2;
   private static final int                   MAP_COLUMN         = 3;
   private static final int                   NOTES_COLUMN       = 4;
   private final SurveyRepository             surveyRepository;
   private final CommandExecutor commandExecutor;

   public SurveyTableModelFactory(SurveyRepository surveyRepository,
                                  CommandExecutor commandExecutor)
   {
      this.surveyRepository = surveyRepository;
      this.commandExecutor = commandExecutor;
   }

   public RepositoryTableModel<Survey> create()
   {
      List<PropertyColumn<Survey>> columns = new ArrayList<PropertyColumn<Survey>>();
      columns.add(new SurveyNameColumn(commandExecutor));
      columns.add(new SurveyTrainingDataColumn(commandExecutor));
      if (isTestSurveyChoiceEnabled()) {
         columns.add(new SurveyTestingDataColumn(commandExecutor));
      }
      columns.add(new SurveyMapNameColumn(surveyRepository));
      columns.add(new SurveyNotesColumn());
      return new DefaultRepositoryTableModelFactory<Survey>((Repository)surveyRepository,
         columns).create();
   }

   public static void defaultSurveyColumnWidths(TableColumnModel columnModel)
   {
      int totalWidth = columnModel.getTotalColumnWidth();
      // Shares are name 3, calibration 2, test 2, map 3, notes 2, giving 12 parts, or 10 without
      // test. For a total of 1000 with test, a part is 83, giving 249, 166, 166, 249, 166, which
      // sums to 996; the 4 pixels lost to integer division are left unassigned.
      int parts = isTestSurveyChoiceEnabled() ? 12 : 10;
      int nameWidth = (totalWidth / parts) * 3;
      int calibrationWidth = (totalWidth / parts) * 2;
      // Computed in both cases but only applied when the test column exists.
      int testWidth = (totalWidth / parts) * 2;
      int mapWidth = (totalWidth / parts) * 3;
      int notesWidth = (totalWidth / parts) * 2;
      columnModel.getColumn(getNameColumnIndex()).setPreferredWidth(nameWidth);
      columnModel.getColumn(getCalibrationColumnIndex()).setPreferredWidth(
         calibrationWidth);
      // Guarded because getTestColumnIndex throws when the feature is off.
      if (isTestSurveyChoiceEnabled()) {
         columnModel.getColumn(getTestColumnIndex()).setPreferredWidth(testWidth);
      }
      columnModel.getColumn(getMapColumnIndex()).setPreferredWidth(mapWidth);
      columnModel.getColumn(getNotesColumnIndex()).setPreferredWidth(notesWidth);
   }

   public static int getNameColumnIndex()
   {
      return NAME_COLUMN;
   }

   public static int getCalibrationColumnIndex()
   {
      return CALIBRATION_COLUMN;
   }

   public static int getTestColumnIndex()
   {
      // Throws rather than return 2, which would then point at the map column.
      if (!isTestSurveyChoiceEnabled()) {
         throw new IllegalStateException("test feature not enabled!");
      }
      return TEST_COLUMN;
   }

   public static int getMapColumnIndex()
   {
      // With the feature on this is 3; with it off the map column moves into slot 2.
      return isTestSurveyChoiceEnabled() ? MAP_COLUMN : TEST_COLUMN;
   }

   public static int getNotesColumnIndex()
   {
      return isTestSurveyChoiceEnabled() ? NOTES_COLUMN : MAP_COLUMN;
   }

   private static boolean isTestSurveyChoiceEnabled()
   {
      return FeatureManager.getInstance().isEnabled(
         "Choose Test Surveys");
   }
}
