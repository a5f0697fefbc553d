package com.sellenia.sitesurvey.ui.measurement;

import com.sellenia.sitesurvey.measurement.MeasurementDisplayModelRow;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;

import java.awt.Paint;

/**
 * This column returns a paint for the access point measurement row.
 * 
 * @see PaintTableCellRenderer
 */
public class PaintColumn extends PropertyColumn<MeasurementDisplayModelRow> {

    /**
     * The empty title keeps the narrow swatch column free of header text.
     */
    public PaintColumn() {
        super("", Paint.class);
    }

    public Object getValue(MeasurementDisplayModelRow object) {
        return object.getPaint();
    }

    public void setValue(MeasurementDisplayModelRow object, Object property) {
        // The only purpose of this column is to display the paint.
        // Nothing is done when the user changes the value
    }



}
