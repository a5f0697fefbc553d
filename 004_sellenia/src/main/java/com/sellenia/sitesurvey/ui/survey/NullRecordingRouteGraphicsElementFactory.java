/*
 * Route graphics factory that draws nothing: every method ignores its arguments and returns a new
 * NullGraphicsElement. It can be supplied wherever route graphics must be built but no route
 * markers should appear. Each call creates its own element instead of sharing one.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.commons.math.Vector2D;
import com.sellenia.sitesurvey.graphics.route.RecordingRouteGraphicsElementFactory;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.NullGraphicsElement;

public class NullRecordingRouteGraphicsElementFactory implements
    RecordingRouteGraphicsElementFactory {

    @Override
    public GraphicsElement createIntermediateRoutePointFromOtherMapGraphics(
        Position position) {
        return new NullGraphicsElement();
    }

    @Override
    public GraphicsElement createIntermediateRoutePointGraphics(
        Position position, boolean highlighted, boolean loggedEven) {
        return new NullGraphicsElement();
    }

    @Override
    public GraphicsElement createRouteBeginGraphics(Position position) {
        return new NullGraphicsElement();
    }

    @Override
    public GraphicsElement createRouteEndGraphics(Position position) {
        return new NullGraphicsElement();
    }

    /**
     * Takes vectors rather than positions, but like the rest returns an empty element for any
     * input.
     */
    @Override
    public GraphicsElement createRouteSegmentDirectionMarker(Vector2D position,
        Vector2D destination, int index, boolean highlighted,
        boolean loggedEven, boolean movedButNotFinished) {
        return new NullGraphicsElement();
    }

    @Override
    public GraphicsElement createRouteSegmentLineGraphics(Position start,
        Position end, int segmentNumber, boolean cursorOver,
        boolean loggedEven, boolean movedButNotFinished) {
        return new NullGraphicsElement();
    }

}
