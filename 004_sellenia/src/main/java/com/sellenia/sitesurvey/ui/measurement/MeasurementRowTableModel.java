/*
 * Table model over MeasurementDisplayModelRow objects, with its columns chosen once at
 * construction. Rows are appended one at a time with an insertion event, or removed all at once
 * with a data-changed event. getColumnIndex lets callers find a column by its class, for example
 * to size it.
 */
package com.sellenia.sitesurvey.ui.measurement;

import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.measurement.MeasurementDisplayModelRow;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.ui.repository.AbstractObjectTableModel;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;

import java.util.ArrayList;
import java.util.List;

public class MeasurementRowTableModel extends AbstractObjectTableModel<MeasurementDisplayModelRow> {

    private static final long serialVersionUID = 1L;

    public MeasurementRowTableModel() {
        this(true);
    }

    public MeasurementRowTableModel(boolean hasPaintColumn) {
        super(createColumns(hasPaintColumn));
    }

    public MeasurementRowTableModel(List<PropertyColumn<MeasurementDisplayModelRow>> columns) {
        super(columns);
    }

    /**
     * With every option on, the order is paint, MAC, network, security, technology, channel,
     * signal value, normalized signal, noise, signal bar. The feature check runs only here, so an
     * existing model keeps its columns if the feature state changes later.
     */
    private static List<PropertyColumn<MeasurementDisplayModelRow>> createColumns(boolean hasPaintColumn) {
        List<PropertyColumn<MeasurementDisplayModelRow>> columns = new ArrayList<PropertyColumn<MeasurementDisplayModelRow>>();
        if (hasPaintColumn) {
            columns.add(new PaintColumn());
        }
        columns.add(new MacColumn());
        columns.add(new NetworkColumn());
        columns.add(new SecurityColumn());
        columns.add(new TechnologyColumn());
        columns.add(new CombinedChannelColumn());
        columns.add(new SignalStrengthValueColumn());
        if (FeatureManager.getInstance().isEnabled("Normalized")) {
            // Only shown when the feature is enabled.
            columns.add(new NormalizedSignalStrengthColumn());
        }
        columns.add(new NoiseColumn());
        columns.add(new SignalStrengthColumn());
        return columns;
    }

    public void addRow(MeasurementDisplayModelRow measurementRow) {
        objects.add(measurementRow);
        // The new row's index is size minus one, for example 3 after a fourth row is added, and it
        // is reported as a one-row range.
        fireTableRowsInserted(objects.size() - 1, objects.size() - 1);
    }

    public void clear() {
        objects.clear();
        fireTableDataChanged();
    }

    public Measurement getMeasurement(int rowIndex) {
        return objects.get(rowIndex).getMeasurement();
    }

    /**
     * Matches the exact runtime class, so subclasses don't match, and returns -1 when no column
     * has that class. Example: with the paint column present MacColumn is at 1, without it at 0.
     */
    public int getColumnIndex(Class<?> columnClass) {
        int i = 0;
        for (PropertyColumn<?> column : columns) {
            if (column.getClass().equals(columnClass)) {
                return i;
            }
            i++;
        }
        return -1;
    }
}
