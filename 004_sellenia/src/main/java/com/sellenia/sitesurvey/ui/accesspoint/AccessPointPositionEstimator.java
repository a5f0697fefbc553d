/*
 * Sets composite access point positions from estimates derived from survey measurements of their
 * radios. Bulk placement covers every measured radio in the repository using the adjustable
 * threshold, while single-radio and explicit-list placement use a fixed, much lower threshold. All
 * three go through one method that skips composites with a user-defined position and radios whose
 * estimate is unknown. It also records whether placement should run automatically after a survey.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointRepository;
import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.physics.Power;

import java.util.Arrays;
import java.util.List;

public class AccessPointPositionEstimator {

    public static final Power DEFAULT_SUGGEST_THRESHOLD = Power.dBm( -55 );
    /**
     * Fixed threshold for explicitly chosen radios. The -55 dBm default applies only to bulk
     * placement and can be changed through setSuggestThreshold.
     */
    private static final Power WEAK_SUGGEST_THRESHOLD = Power.dBm( -155 );
    private final SurveyRepository surveyRepository;
    private final CompositeAccessPointRepository accessPointRepository;
    private boolean autoLocateAfterSurvey;
    private Power suggestThreshold;
    
    public AccessPointPositionEstimator( 
            SurveyRepository surveyRepository, CompositeAccessPointRepository compositeAccessPointRepository ) {
        // Auto-locate starts enabled unless the feature that turns it off by default is enabled.
        this.autoLocateAfterSurvey = FeatureManager.getInstance().isDisabled( "Automatic AP Locate Off by Default" );
        this.surveyRepository = surveyRepository;
        this.accessPointRepository = compositeAccessPointRepository;
        this.suggestThreshold = DEFAULT_SUGGEST_THRESHOLD;
    }

    public void setSuggestThreshold( Power threshold ) {
        this.suggestThreshold = threshold;
    }

    public void placeAccessPoints() {
        placeAccessPoints( 
                CollectionUtils.listFrom( this.accessPointRepository.findAllMeasuredRadios() ), 
                this.suggestThreshold, 
                SuggestedPositionFactory.SUGGESTED_POSITION_FACTORY );
    }
    
    public void placeAccessPoint( DefaultAccessPoint accessPoint ) {
        placeAccessPoints( Arrays.asList( accessPoint ), WEAK_SUGGEST_THRESHOLD, SuggestedPositionFactory.SUGGESTED_POSITION_FACTORY );
    }

    public void placeAccessPoints( List< DefaultAccessPoint > accessPoints ) {
        placeAccessPoints( accessPoints, WEAK_SUGGEST_THRESHOLD, SuggestedPositionFactory.SUGGESTED_POSITION_FACTORY );
    }
    
    /**
     * One estimator is created per call and shared across the list; the factory turns each
     * estimated position into the position assigned to the owner.
     */
    public void placeAccessPoints( List< DefaultAccessPoint > accessPoints, Power threshold, PositionFactory factory ) {

        IAccessPointPositionEstimator estimator = new PositionOfStrongestSignalStrengthMeasurement( threshold, this.surveyRepository );
        for ( DefaultAccessPoint each : accessPoints ) {
            
            // A composite with a user-defined position is never moved by estimation, even if its
            // radios have measurements.
            if ( each.getOwner() != null && each.getOwner().hasUserDefinedPosition() ) {
                continue;
            }
            
            Position position = estimator.estimatePosition( each );
            if ( position.isUnknown() ) {
                continue;
            }

            // Radios without an owning composite are estimated but change nothing. When several
            // radios share an owner, the owner's position is set again for each of them that has a
            // known estimate, in list order.
            CompositeAccessPoint owner = each.getOwner();
            if ( owner != null ) {
                owner.setPosition( factory.create( position ) );
            }
        }
    }

    public boolean shouldAutoLocateAfterSurvey() {
        return this.autoLocateAfterSurvey;
    }

    public void setShouldAutoLocateAfterSurvey( boolean should ) {
        this.autoLocateAfterSurvey = should;
    }

}
