/*
 * Keeps the service's prototype composite access point filled with simulated copies of the radios
 * of a chosen composite access point, the proto source. setProtoSource copies the radios at once
 * and remembers the source it replaces. After start() registers a repository listener, updates to
 * the current source are copied again. If the source is removed, the controller falls back to the
 * source that was set before it.
 */
package com.sellenia.sitesurvey.service.accesspoint;

import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.DefaultSimulatedAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.survey.repository.RepositoryListener;

import java.util.ArrayList;
import java.util.List;

public class PrototypeAccessPointController {

    /**
     * The composite access point whose radios are currently mirrored; it is null until set, or
     * after a removal that leaves no fallback.
     */
    private CompositeAccessPoint protoSource;
    /**
     * The source in place before the last setProtoSource call; it is cleared if that source is
     * removed from the repository.
     */
    private CompositeAccessPoint previousProtoSource;
    private final AccessPointService service;

    public PrototypeAccessPointController(AccessPointService service) {
        this.service = service;
    }

    /**
     * Nothing is mirrored on updates until this has been called. It returns this, so it can be
     * chained after the constructor. Each call adds another listener.
     */
    public PrototypeAccessPointController start() {
        service.getCompositeAccessPointRepository().addListener(new RepositoryListener<CompositeAccessPoint>() {

            @Override
            public void elementUpdated(CompositeAccessPoint updatedElement, String updateInfo) {
                if (updatedElement.equals(protoSource)) {
                    service.getPrototypeCompositeAccessPoint()
                            .copyRadiosFrom(createSimulatedRadioListFrom(updatedElement.getAccessPoints()));
                }
            }

            @Override
            public void elementRemoved(CompositeAccessPoint removedElement) {
                // The previous source is cleared first, so that if both fields hold the removed
                // element, the current source does not fall back to it.
                if (removedElement.equals(previousProtoSource)) {
                    previousProtoSource = null;
                }
                if (removedElement.equals(protoSource)) {
                    protoSource = null;
                    // Only the field is reassigned here; no radios are copied for the fallback
                    // source until it is updated or set again.
                    if (previousProtoSource != null) {
                        protoSource = previousProtoSource;
                    }
                }
            }

            @Override
            public void elementAdded(CompositeAccessPoint addedElement) {
            }

        });

        return this;
    }

    /**
     * The old source is saved before being overwritten, so it can serve as the fallback on
     * removal. The argument must not be null, because its access points are read immediately.
     */
    public void setProtoSource(CompositeAccessPoint protoSource) {
        previousProtoSource = this.protoSource;
        this.protoSource = protoSource;
        service.getPrototypeCompositeAccessPoint().copyRadiosFrom(createSimulatedRadioListFrom(protoSource.getAccessPoints()));
    }

    /**
     * Radios that are already simulated are passed through as they are. Any other radio is cast to
     * DefaultAccessPoint, so a radio of neither kind causes a ClassCastException. The order of the
     * input list is kept.
     */
    private List<AccessPoint> createSimulatedRadioListFrom(List<AccessPoint> radios) {
        List<AccessPoint> result = new ArrayList<>();
        for (AccessPoint each : radios) {
            if (each instanceof SimulatedAccessPoint) {
                result.add(each);
            } else {
                result.add(createSimulatedRadioFrom((DefaultAccessPoint)each));
            }
        }
        return result;
    }

    /**
     * Only the band and channel are taken from the measured radio; the antenna is always the
     * service's default antenna type.
     */
    private DefaultSimulatedAccessPoint createSimulatedRadioFrom(DefaultAccessPoint measuredRadio) {
        DefaultSimulatedAccessPoint simulatedRadio = new DefaultSimulatedAccessPoint();
        simulatedRadio.setAntenna(service.getDefaultAntennaType());
        simulatedRadio.setWlanBand(measuredRadio.getBandChannel().getBand());
        simulatedRadio.setChannel(measuredRadio.getChannel());
        return simulatedRadio;
    }

}
