/*
 * Accepts a mouse event only when its point, converted to a map position by the presentation
 * model, falls inside the image bounds of that model's map.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.event.MouseEvent;
import com.sellenia.ui.tool.EventFilter;

public class MapPositionEventFilter implements EventFilter {

    private final MapPresentationModel mapPresentationModel;

    public MapPositionEventFilter(MapPresentationModel mapPresentationModel) {
        this.mapPresentationModel = mapPresentationModel;
    }

    @Override
    public boolean accepts(MouseEvent event) {
        final Position position = mapPresentationModel.createPosition(event.getPoint());
        return mapPresentationModel.getMap().includesWithinMapImageBounds(position);
    }

}
