package com.sellenia.sitesurvey.selection;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;

/**
 * Stands for whichever measurement selection is active. Its listeners hear both a switch to another
 * selection and changes of the active one.
 */
public class ActiveMeasurementSelectionProxy implements MeasurementSelection {

    private final UpdateSupport updateSupport = new UpdateSupport();

    private final UpdateListener forwarder = new UpdateListener() {
        public void stateUpdated() {
            updateSupport.stateUpdated();
        }
    };

    private MeasurementSelection measurementSelection;

    public ActiveMeasurementSelectionProxy(MeasurementSelection initialSelection) {
        this.measurementSelection = initialSelection;
        initialSelection.addUpdateListener(forwarder);
    }

    public void setMeasurementSelection(MeasurementSelection newSelection) {
        if (newSelection == measurementSelection) {
            return;
        }
        measurementSelection.removeUpdateListener(forwarder);
        measurementSelection = newSelection;
        measurementSelection.addUpdateListener(forwarder);
        updateSupport.stateUpdated();
    }

    public MeasurementSelection getSelectedMeasurementSelection() {
        return measurementSelection;
    }

    public Specification<AccessPointMeasurement> getSpecification() {
        return measurementSelection.getSpecification();
    }

    public String getHTMLDescription() {
        return measurementSelection.getHTMLDescription();
    }

    public void addUpdateListener(UpdateListener listener) {
        updateSupport.addUpdateListener(listener);
    }

    public void removeUpdateListener(UpdateListener listener) {
        updateSupport.removeUpdateListener(listener);
    }

    @Override
    public String toString() {
        return measurementSelection.toString();
    }
}
