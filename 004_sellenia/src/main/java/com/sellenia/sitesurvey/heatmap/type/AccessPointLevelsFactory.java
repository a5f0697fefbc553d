/*
 * Builds heatmap levels that give each access point radio its own band, keyed by the radio's id.
 * Only radios that contain measurements matching the current measurement selection are used. Their
 * ids become the limits, and one extra limit closes the last band.
 */
package com.sellenia.sitesurvey.heatmap.type;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.heatmap.colors.ColorRange;
import com.sellenia.sitesurvey.heatmap.levels.Levels;
import com.sellenia.sitesurvey.heatmap.limits.FreeLimits;
import com.sellenia.sitesurvey.heatmap.unitformat.AccessPointUnitFormat;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointRepository;
import com.sellenia.sitesurvey.project.idmanager.IdManager;
import com.sellenia.sitesurvey.selection.MeasurementSelection;

import java.util.ArrayList;
import java.util.List;

public class AccessPointLevelsFactory {

    private final CompositeAccessPointRepository repository;
    private final IdManager<AccessPoint> radioIdManager;
    private final MeasurementSelection measurementSelection;

    public AccessPointLevelsFactory(CompositeAccessPointRepository repository, IdManager<AccessPoint> radioIdManager, MeasurementSelection measurementSelection) {
        this.repository = repository;
        this.radioIdManager = radioIdManager;
        this.measurementSelection = measurementSelection;
    }

    public Levels create(ColorRange colorRange) {
        List<AccessPoint> radios = selectedRadios();
        // With no matching radios there is nothing to band, so the shared empty levels are
        // returned instead of levels with no limits.
        if (radios.isEmpty()) {
            return Levels.EMPTY;
        }
        return new Levels( createIdLimits( radios ), colorRange, new AccessPointUnitFormat( radioIdManager ) );
    }

    private FreeLimits createIdLimits(List<AccessPoint> accessPoints) {
        return new FreeLimits( createIdLimitValues( accessPoints ) );
    }

    /**
     * Collects one limit per radio from its id and then appends the last id plus one; for example
     * ids 3, 5 and 7 give limits 3, 5, 7 and 8, so radio 7 also gets a band ending at 8. Limits
     * keep the order the repository returned the radios in.
     */
    private List<Double> createIdLimitValues(List<AccessPoint> accessPoints) {
        List<Double> results = new ArrayList<Double>();
        for (AccessPoint each : accessPoints) {
            results.add( accessPointId( each ) );
        }
        // Guards the last-element read, which would fail on an empty list.
        if (!results.isEmpty()) {
            double lastId = results.get( results.size() - 1 );
            results.add( lastId + 1 );
        }
        return results;
    }

    private double accessPointId(AccessPoint each) {
        return radioIdManager.getId( each );
    }

    private List<AccessPoint> selectedRadios() {
        return CollectionUtils.listFrom( repository.findAllRadios( withSelectedMeasurements() ) );
    }

    /**
     * Reads the measurement selection's specification on each match, so filtering uses whatever
     * selection is current when create is called.
     */
    private Specification<AccessPoint> withSelectedMeasurements() {
        return new Specification<AccessPoint>() {
            @Override
            public boolean matches(AccessPoint accessPoint) {
                return accessPoint.containsMatchingMeasurements( measurementSelection.getSpecification() );
            }
        };
    }

}
