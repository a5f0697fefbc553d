/*
 * Keeps a composite graphics element filled with one element per stored zone that the map view
 * shows, and marks zones caught in a detected overlap. Between start and stop it listens to the
 * zone repository, the map presentation model and the mask, and a change from any of them only
 * requests a repaint. The rebuild itself happens in updateGraphics, which clears the root and
 * refills it from the repository. When inactive, updateGraphics leaves the root empty.
 */
package com.sellenia.sitesurvey.ui.zone;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.model.zone.ZoneRepository;
import com.sellenia.sitesurvey.model.zone.problems.ZoneProblemDetector;
import com.sellenia.sitesurvey.model.zone.problems.ZonesOverlap;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.sitesurvey.ui.mask.Mask;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.repository.RepositoryListener;
import com.sellenia.ui.graphics.AbstractGraphicsMapper;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsElement;

import java.util.Iterator;
import java.util.List;

public class ZoneGraphicsMapper extends AbstractGraphicsMapper {

    private final ZoneRepository repository;
    private final CompositeGraphicsElement root;
    private final ZoneGraphicsElementFactory factory;
    private final MapPresentationModel mapPresentationModel;
    private final RepositoryListener<Zone> repositoryListener;
    private final UpdateListener presentationUpdateListener;
    /**
     * Guards start and stop so the listeners are registered at most once and removed only when
     * registered; updateGraphics also reads it.
     */
    private boolean active = false;
    private final Mask mask;
    private UpdateListener maskUpdateListener;
    private final ZoneProblemDetector zoneProblemDetector;

    public ZoneGraphicsMapper(
            ZoneGraphicsElementFactory factory,
            ZoneRepository repository, 
            MapPresentationModel mapPresentationModel,
            Mask mask,
            ZoneProblemDetector zoneProblemDetector
            ) {
        this.mapPresentationModel = mapPresentationModel;
        this.mask = mask;
        this.zoneProblemDetector = zoneProblemDetector;
        this.root = new CompositeGraphicsElement();
        this.factory = factory;
        this.repository = repository;
        // The listeners are built once and kept in fields so stop can remove the very instances
        // that start added.
        this.repositoryListener = createZoneRepositoryListener();
        this.presentationUpdateListener = createTransformUpdateListener();
        this.maskUpdateListener = createMaskUpdateListener();
    }

    /**
     * Mask changes trigger a repaint; ZonePlugin also hands the same mask to the graphics factory,
     * so rebuilt elements reflect it.
     */
    private UpdateListener createMaskUpdateListener() {
        return new UpdateListener() {
            @Override
            public void stateUpdated() {
                requestRepaint();        
            }
        };
    }

    private UpdateListener createTransformUpdateListener() {
        return new UpdateListener() {
            @Override
            public void stateUpdated() {
                requestRepaint();
            }
        };
    }

    /**
     * Added, removed and updated zones are all handled alike: the whole root is rebuilt on the
     * next update rather than patched per zone.
     */
    private RepositoryListener<Zone> createZoneRepositoryListener() {
        return new RepositoryListener<Zone>() {

            @Override
            public void elementAdded(Zone addedElement) {
                requestRepaint();
            }

            @Override
            public void elementRemoved(Zone removedElement) {
                requestRepaint();
            }

            @Override
            public void elementUpdated(Zone updatedElement,
                    String updateInfo) {                
                requestRepaint();
            }
            
        };
    }

    /**
     * Registers all three listeners, then requests a repaint so the current zones appear at once;
     * a second call while active does nothing.
     */
    public void start() {
        if(active) {
            return;
        }
        repository.addListener(repositoryListener);
        mapPresentationModel.addUpdateListener(presentationUpdateListener);
        mask.addUpdateListener(maskUpdateListener);
        active = true;
        requestRepaint();
    }

    /**
     * Removes the listeners and requests a repaint, which with active false leaves the root empty;
     * a call while already stopped does nothing.
     */
    public void stop() {
        if(!active) {
            return;
        }
        mapPresentationModel.removeUpdateListener(presentationUpdateListener);
        repository.removeListener(repositoryListener);
        mask.removeUpdateListener(maskUpdateListener);
        active = false;
        requestRepaint();
    }

    @Override
    public GraphicsElement getGraphics() {
        return root;
    }

    @Override
    public void updateGraphics() {
        // Clearing comes before the active check so a stopped mapper shows nothing, and each
        // rebuild starts from an empty root instead of stacking duplicates.
        root.removeAll();
        if(!active) {
            return;
        }
        
        Map currentMap = mapPresentationModel.getMap();
        // Overlaps are computed once per rebuild for the current map, then checked against each
        // zone.
        List<ZonesOverlap> problems = zoneProblemDetector.listZoneOverlaps(currentMap);
        
        Iterator<Zone> iter = repository.findAll();
        while(iter.hasNext()) {
            Zone zone = iter.next();
            boolean hasProblems = zoneHasProblem(problems, zone);
            // Only zones whose area the presentation model reports visible get an element; the
            // overlap flag is still worked out for every zone.
            if(mapPresentationModel.isVisible(zone.getArea())) {
                root.add(factory.createZoneGraphicsElement(zone, hasProblems));
            }
        }        
    }

    /**
     * Linear scan that returns true as soon as any overlap's zone collection contains this zone,
     * so k overlaps cost up to k contains checks; an empty list gives false.
     */
    private boolean zoneHasProblem(List<ZonesOverlap> overlaps, Zone zone) {
        Iterator overlapIterator = overlaps.iterator();
        while (overlapIterator.hasNext()) {
            ZonesOverlap overlapProblem = (ZonesOverlap) overlapIterator.next();
            if (overlapProblem.getOverlappingZones().contains(zone)) {
                return true;
            }
        }
        return false;
    }

}
