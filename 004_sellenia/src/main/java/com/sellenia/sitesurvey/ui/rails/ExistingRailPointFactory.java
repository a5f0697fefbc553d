/*
 * Lets rail drawing attach to a rail point that already exists instead of creating a new one.
 * create hands back the wrapped point itself. The preview shows the snap-to-point indication at
 * that point's position. The command adds that same point to a collector when it runs.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.sitesurvey.model.rails.point.RailPointCollector;
import com.sellenia.survey.model.map.Position;

public class ExistingRailPointFactory       implements RailPointFactory {
    
    private final RailPoint existingRailPoint;

    public ExistingRailPointFactory( RailPoint existingRailPoint ) {
        super();
        this.existingRailPoint = existingRailPoint;
    }
    
    public RailPoint getExistingRailPoint() {
        return existingRailPoint;
    }

    @Override
    public Position getPosition() {
        return existingRailPoint.getPosition();
    }
    
    @Override
    public RailPoint create() {
        return existingRailPoint;
    }

    @Override
    public void presentWith( ActiveRailSegmentPlotter activePlotter ) {
        activePlotter.updateSnapToPointIndication( getPosition() );
    }
    
    @Override
    public Runnable createCommand( final RailPointCollector collector ) {
        // The add is deferred until the returned command runs; building the command changes
        // nothing.
        return new Runnable(){

            @Override
            public void run() {
                collector.add( existingRailPoint );
            }};
    }
}
