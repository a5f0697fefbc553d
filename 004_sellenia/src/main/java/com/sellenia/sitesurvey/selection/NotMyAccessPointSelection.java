package com.sellenia.sitesurvey.selection;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.specification.NotSpecification;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;

/**
 * The measurements that the "my access points" selection leaves out. It changes whenever that
 * selection does.
 */
public class NotMyAccessPointSelection implements MeasurementSelection {

    private final MeasurementSelection myAccessPointSelection;

    public NotMyAccessPointSelection(MeasurementSelection myAccessPointSelection) {
        this.myAccessPointSelection = myAccessPointSelection;
    }

    public Specification<AccessPointMeasurement> getSpecification() {
        return new NotSpecification<AccessPointMeasurement>(myAccessPointSelection.getSpecification());
    }

    public String getHTMLDescription() {
        return ""; //$NON-NLS-1$
    }

    public void addUpdateListener(UpdateListener listener) {
        myAccessPointSelection.addUpdateListener(listener);
    }

    public void removeUpdateListener(UpdateListener listener) {
        myAccessPointSelection.removeUpdateListener(listener);
    }

    @Override
    public String toString() {
        return Messages.getString("NotMyAccessPointSelection.Name"); //$NON-NLS-1$
    }
}
