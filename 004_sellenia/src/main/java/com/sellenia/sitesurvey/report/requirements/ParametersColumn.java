/*
 * Fills one cell per requirement criterion with the phrase from describeParameters, in a column
 * whose width is passed to the superclass.
 */
package com.sellenia.sitesurvey.report.requirements;

import com.sellenia.sitesurvey.model.requirements.RequirementCriterion;
import com.sellenia.sitesurvey.report.CellBuilder;
import com.sellenia.sitesurvey.report.ReportTableColumn;

public final class ParametersColumn extends ReportTableColumn<RequirementCriterion<?>> {

    public ParametersColumn(float width) {
        super(width);
    }

    @Override
    public void buildCell(CellBuilder cellBuilder, RequirementCriterion<?> rowObject) {
        cellBuilder.addPhrase(rowObject.describeParameters());
    }
}
