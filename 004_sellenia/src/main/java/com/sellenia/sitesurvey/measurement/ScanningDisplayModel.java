/*
 * Holds the rows of the most recently pushed scanning, along with display strings for the device,
 * the duration and the measurement count. Each push rebuilds everything and then notifies the
 * update listeners. A push of null clears the model, and row colours come from an optional paint
 * provider.
 */
package com.sellenia.sitesurvey.measurement;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.sitesurvey.model.normalization.ConversionFunctionProvider;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.scanning.MeasurementListFactory;
import com.sellenia.sitesurvey.scanning.ScanningSink;
import com.sellenia.sitesurvey.time.TimeUtil;

import java.awt.Color;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.List;

/**
 * The scanning display model stores information about the "current" scanning.
 * The previous scanning is replaced with the next one pushed.
 *
 */
public class ScanningDisplayModel implements ScanningSink {

    /**
     * Replaced as a whole on each update, so row indexes from an earlier scanning are no longer
     * valid afterwards.
     */
    private List<MeasurementDisplayModelRow> rows = new ArrayList<MeasurementDisplayModelRow>();
    private UpdateSupport listeners = new UpdateSupport();
    private final MeasurementListFactory measurementListFactory;
    /**
     * The three display strings start out empty and are reset to empty when a null scanning is
     * pushed.
     */
    private String deviceName;
    private String scanningDuration;
    private String measurementCount;
    private final ConversionFunctionProvider conversionFunctionProvider;
    private AccessPointMeasurementPaintProvider paintProvider;

    public ScanningDisplayModel(MeasurementListFactory measurementListFactoyr, ConversionFunctionProvider conversionFunctionProvider) {
        this.measurementListFactory = measurementListFactoyr;
        this.conversionFunctionProvider = conversionFunctionProvider;
        deviceName = "";
        scanningDuration = "";
        measurementCount = "";
    }

    public int getRowCount() {
        return rows.size();
    }

    public MeasurementDisplayModelRow getRow(int rowIndex) {
        return rows.get(rowIndex);
    }

    public String getDeviceName() {
        return deviceName;
    }

    protected void fireStateUpdated() {
        listeners.stateUpdated();
    }

    public void addListener(UpdateListener listener) {
        listeners.addUpdateListener(listener);
    }

    public void removeListener(UpdateListener updateListener) {
        listeners.removeUpdateListener(updateListener);
    }

    public void update(Scanning scanning) {
        // The old rows are cleared before the null check, so a null scanning leaves the model with
        // no rows.
        rows.clear();
        if (scanning != null) {
            // One conversion function is looked up per card and shared by every row of this
            // scanning.
            ConversionFunction conversionFunction = conversionFunctionProvider.getFunction(scanning.getCard());
            deviceName = scanning.getCard().getDeviceName();
            scanningDuration = TimeUtil.describe(scanning.getTimeIterval().length());

            for (Measurement measurement : measurementListFactory.create(scanning)) {
                // Rows are white unless a paint provider has been set; the provider is asked once
                // per measurement.
                Paint paint = Color.WHITE;
                if (paintProvider != null) {
                    paint = paintProvider.paintFor(measurement.getAccessPointMeasurement());
                }
                rows.add(new MeasurementDisplayModelRow(measurement, conversionFunction, paint));
            }

            // The count comes from the scanning itself, not from the number of rows that the
            // factory produced.
            measurementCount = "" + scanning.getMeasurementCount();
        } else {
            deviceName = "";
            scanningDuration = "";
            measurementCount = "";
        }

        // Listeners are notified in both branches, including after a clear.
        fireStateUpdated();
    }

    public String getScanningDuration() {
        return scanningDuration;
    }

    public String getMeasurementCount() {
        return measurementCount;
    }

    /**
     * A newly set provider only affects rows built by later updates; existing rows keep their
     * paint.
     */
    public void setPaintProvider(AccessPointMeasurementPaintProvider paintProvider) {
        this.paintProvider = paintProvider;
    }

    @Override
    public void push(Scanning scanning) {
        update(scanning);
    }
}
