/*
 * Writes the criterion's quantity name followed by a space, then its function type in italics, so
 * both appear in the same cell.
 */
package com.sellenia.sitesurvey.report.requirements;

import com.sellenia.sitesurvey.model.requirements.RequirementCriterion;
import com.sellenia.sitesurvey.report.CellBuilder;
import com.sellenia.sitesurvey.report.ReportTableColumn;

public final class QuantityFunctionColumn extends ReportTableColumn<RequirementCriterion<?>> {

    public QuantityFunctionColumn(float width) {
        super(width);
    }

    @Override
    public void buildCell(CellBuilder cellBuilder, RequirementCriterion<?> rowObject) {
        cellBuilder.addText(rowObject.getQuantityName() + " "); //$NON-NLS-1$
        cellBuilder.addItalicText(rowObject.getFunctionType().toString());
    }

}
