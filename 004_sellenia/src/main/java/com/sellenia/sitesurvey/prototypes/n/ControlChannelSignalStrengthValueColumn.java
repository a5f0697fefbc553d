/*
 * Read-only table column showing one entry of a station's control channel RSSI list, chosen by the
 * index given at construction. It falls back to an unknown power when there is no such entry.
 */
package com.sellenia.sitesurvey.prototypes.n;

import com.sellenia.sitesurvey.measurement.MeasurementDisplayModelRow;
import com.sellenia.sitesurvey.model.survey.scanning.MimoData;
import com.sellenia.sitesurvey.model.survey.scanning.NullMimoData;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;
import com.sellenia.survey.physics.Power;
import com.sellenia.survey.physics.UnknownPower;

public class ControlChannelSignalStrengthValueColumn extends PropertyColumn<MeasurementDisplayModelRow> {

    private final int index;

    public ControlChannelSignalStrengthValueColumn(int index) {
        // The title is "Rssi" plus the index, for example "Rssi1" for index 1; declaring Power
        // lets a table pick its power renderer.
        super("Rssi" + index, Power.class);
        this.index = index;
    }

    @Override
    public Object getValue(MeasurementDisplayModelRow object) {
        MimoData mimoData = object.getMeasurement().getStationMeasurement().getMimoData();
        // With a two-entry list, index 2 fails the size check and shows unknown instead of
        // throwing. The NullMimoData test comes first, so a null object's list is never read.
        if (NullMimoData.INSTANCE.equals(mimoData) || mimoData.getControlChannelRssiList().size() <= index) {
            return UnknownPower.INSTANCE;
        }
        return mimoData.getControlChannelRssiList().get(index);
    }

    @Override
    public void setValue(MeasurementDisplayModelRow object, Object property) {
    }
}
