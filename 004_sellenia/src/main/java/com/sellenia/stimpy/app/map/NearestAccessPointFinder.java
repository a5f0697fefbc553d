/*
 * Scans every composite access point linearly and returns the one whose position is closest to the
 * given point, skipping access points at NullPosition. Returns null when none has a position.
 * Distances are taken in whatever coordinates the positions use; the caller shown here passes
 * model points.
 */
package com.sellenia.stimpy.app.map;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointRepository;
import com.sellenia.survey.model.map.NullPosition;

import java.util.Iterator;

public class NearestAccessPointFinder {

    private final CompositeAccessPointRepository repository;

    public NearestAccessPointFinder(CompositeAccessPointRepository repository)
    {
        this.repository = repository;
    }
    
    
    public CompositeAccessPoint find(Point<Double> point)
    {
        Iterator<CompositeAccessPoint> iter = repository.findAll();
        if (iter.hasNext()) {
            // The first element is taken without checking it; if it sits at NullPosition, it is
            // replaced by the next positioned element.
            CompositeAccessPoint nearest = iter.next();
            while(iter.hasNext()) {
                CompositeAccessPoint current = iter.next();
                if (current.getPosition().equals(NullPosition.INSTANCE))
                    continue;
                if (nearest.getPosition().equals(NullPosition.INSTANCE)) {
                    nearest = current;
                    continue;
                }
                // Strict less-than means that on a tie the earlier access point wins.
                if (current.getPosition().getPoint().distance(point) < nearest.getPosition().getPoint().distance(point)) {
                    nearest = current;
                }
            }
            // Covers a seed at NullPosition with no positioned successor, including a repository
            // holding a single unpositioned element.
            if (nearest.getPosition().equals(NullPosition.INSTANCE))
                return null;
            return nearest;
        }
        return null;
    }
    
}
