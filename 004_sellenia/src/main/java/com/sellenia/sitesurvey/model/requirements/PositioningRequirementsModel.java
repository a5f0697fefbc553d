/*
 * Mutable holder for positioning targets (average error, area accuracy, map accuracy and quality)
 * that notifies registered UpdateListeners after each setter. Defaults are 2 m, 90 %, 95 % and
 * quality 0.
 */
package com.sellenia.sitesurvey.model.requirements;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.fraction.Percentage;
import com.sellenia.survey.physics.Length;

import java.util.ArrayList;
import java.util.List;

public class PositioningRequirementsModel {

    private Length averagePositioningError;
    private Percentage areaAccuracy;
    private Percentage mapAccuracy;
    private List<UpdateListener> updateListenerList = new ArrayList<UpdateListener>();
    private QualityValue quality;

    public PositioningRequirementsModel() {
        averagePositioningError = Length.metres(2.0);
        areaAccuracy = Percentage.fromPercents(90.0);
        mapAccuracy = Percentage.fromPercents(95.0);
        quality = new QualityValue(0);
    }

    public void setAveragePositioningError(Length length) {
        averagePositioningError = length;
        fireStateUpdated();
    }

    public Length getAveragePositioningError() {
        return averagePositioningError;
    }

    public void setAreaAccuracy(Percentage percentage) {
        areaAccuracy = percentage;
        fireStateUpdated();
    }

    public Percentage getAreaAccuracy() {
        return areaAccuracy;
    }

    public void setMapAccuracy(Percentage percentage) {
        mapAccuracy = percentage;
        fireStateUpdated();
    }

    public Percentage getMapAccuracy() {
        return mapAccuracy;
    }

    private void fireStateUpdated() {
        // Listeners run synchronously in registration order. If one throws, the rest are skipped
        // and the exception reaches the setter's caller.
        for (UpdateListener listener : updateListenerList) {
            listener.stateUpdated();
        }
    }

    public void addUpdateListener(UpdateListener updateListener) {
        // A listener added twice is notified twice per change.
        this.updateListenerList.add(updateListener);
    }

    public QualityValue getQuality() {
        return quality;
    }

    public void setQuality(QualityValue quality) {
        this.quality = quality;
        fireStateUpdated();
    }

    public void resetQualityValue() {
        // Unlike setQuality, this reset notifies no listeners.
        quality = new QualityValue(0);
    }
}
