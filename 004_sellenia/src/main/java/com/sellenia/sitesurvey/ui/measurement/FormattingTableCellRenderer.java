/*
 * Renderer whose convertValue turns each cell value into text with the Format given at
 * construction; Format.format throws IllegalArgumentException for values it cannot handle.
 */
package com.sellenia.sitesurvey.ui.measurement;

import java.text.Format;

public class FormattingTableCellRenderer extends BaseTableCellRenderer {
    
    private static final long serialVersionUID = 2500928096977364052L;
    private final Format format;

    public FormattingTableCellRenderer(Format format) {
        this.format = format;
    }

    @Override
    protected Object convertValue(Object value) {
        return format.format(value);
    }

}
