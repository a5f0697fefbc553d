/*
 * Keeps one composite graphics element that shows the zone now being drawn, and rebuilds it from
 * the zone builder's points. start() subscribes to zone builder events. The first point of a zone
 * switches the mapper active and subscribes it to map presentation updates, and the end of
 * building switches it off and unsubscribes it. Every builder event and every presentation update
 * calls requestRepaint. updateGraphics clears the root and, only while active, adds a single
 * intermediate-zone element made by the factory.
 */
package com.sellenia.sitesurvey.ui.zone;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.ui.graphics.AbstractGraphicsMapper;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsElement;

public class ActiveZoneGraphicsMapper extends AbstractGraphicsMapper {

    /**
     * The same instance is always returned by getGraphics, and its children are replaced in place,
     * so holders of this reference see each rebuild.
     */
    private final CompositeGraphicsElement root;
    private final ZoneGraphicsElementFactory factory;
    private final MapPresentationModel mapPresentationModel;
    private UpdateListener presentationUpdateListener;
    private final ZoneBuilder zoneBuilder;
    private ZoneBuilderListener zoneBuilderListener;
    /**
     * True from zoneStarted until zoneBuildingEnded, and false before the first zone;
     * updateGraphics draws nothing while it is false.
     */
    private boolean active;

    public ActiveZoneGraphicsMapper(ZoneGraphicsElementFactory factory, MapPresentationModel mapPresentationModel, ZoneBuilder zoneBuilder) {
        this.root = new CompositeGraphicsElement();
        this.factory = factory;
        this.mapPresentationModel = mapPresentationModel;
        this.zoneBuilder = zoneBuilder;
        // Both listeners are created once so that the exact instance added in doStart is the one
        // removed in doStop.
        this.zoneBuilderListener = createZoneBuilderListener();
        this.presentationUpdateListener = createPresentationModelUpdateListener();
    }
    
    private ZoneBuilderListener createZoneBuilderListener() {
		return new ZoneBuilderListener() {
            public void candidateUpdated() {
                requestRepaint();
            }

            // doStop runs before the repaint so that updateGraphics sees the mapper inactive and
            // leaves the root empty.
            public void zoneBuildingEnded() {
                doStop();
                requestRepaint();
            }

            public void zonePointAdded() {
                requestRepaint();
            }

            public void zoneStarted() {
                // doStart runs before the repaint so that the first point is already drawn.
                doStart();
                requestRepaint();
            }
        };
	}

	public void start() {
        zoneBuilder.addListener(zoneBuilderListener);
    }

    private UpdateListener createPresentationModelUpdateListener() {
        return new UpdateListener() {
            public void stateUpdated() {
                requestRepaint();
            }
        };
    }

    private void doStart() {
        active = true;
        mapPresentationModel.addUpdateListener(presentationUpdateListener);
    }

    public void doStop() {
        active = false;
        mapPresentationModel.removeUpdateListener(presentationUpdateListener);
    }

    @Override
    public GraphicsElement getGraphics() {
        return root;
    }

    @Override
    public void updateGraphics() {
        // Clearing happens first, so that stale outlines also disappear when the mapper is
        // inactive.
        root.removeAll();
        if (!active) {
            return;
        }
        // With DefaultZoneBuilder the iterator holds the accepted points followed by the candidate
        // point, which the factory draws as the preview edges.
        root.add(factory.createIntermediateZoneGraphicsElement(zoneBuilder.points()));
    }

}
