/*
 * Decorates another list cell renderer so that a Survey value is shown by its name. A value that
 * is not a Survey makes the cast fail with ClassCastException.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.ui.swing.renderer.ValueConvertingListCellRendererDecorator;

import javax.swing.ListCellRenderer;

public class SurveyListCellRenderer extends ValueConvertingListCellRendererDecorator {

    public SurveyListCellRenderer(ListCellRenderer delegate) {
        super(delegate);
    }

    @Override
    protected Object convert(Object value) {
        return ((Survey) value).getName();
    }

}
