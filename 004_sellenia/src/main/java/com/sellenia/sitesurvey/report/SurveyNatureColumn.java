/*
 * Column that puts a centered "x" against a survey when it matches the column's nature:
 * calibration matches training data, and testing matches testing data. Instances come only from
 * the two factory methods, because the constructor is private.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.model.survey.Survey;

public class SurveyNatureColumn extends ReportTableColumn<Survey> {

    /**
     * Nature codes stored in the nature field; only these two values appear in the checks below.
     */
    public final static int CALIBRATION_NATURE = 0;

    public final static int TESTING_NATURE = 1;

    private final int nature;

    public static SurveyNatureColumn calibrationColumn() {
        return new SurveyNatureColumn(Messages.getString("SurveyNatureColumn.Calibration"), CALIBRATION_NATURE); //$NON-NLS-1$
    }

    public static SurveyNatureColumn testingColumn() {
        return new SurveyNatureColumn(Messages.getString("SurveyNatureColumn.Testing"), TESTING_NATURE); //$NON-NLS-1$
    }

    private SurveyNatureColumn(String columnName, int nature) {
        super(columnName);
        this.nature = nature;
    }

    @Override
    public void buildCell(CellBuilder cellBuilder, Survey survey) {
        cellBuilder.addCenteredText(natureIndicator(survey));
    }

    /**
     * Each column checks only its own flag. A testing column marks a survey whose isTestingData is
     * true and ignores isTrainingData. Any other nature value always gives an empty string.
     */
    private String natureIndicator(Survey survey) {
        if (nature == CALIBRATION_NATURE && survey.isTrainingData()) {
            return "x";
        }
        else if (nature == TESTING_NATURE && survey.isTestingData()) {
            return "x";
        }
        return "";
    }
}
