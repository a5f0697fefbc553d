/*
 * Supplies hover text for interferer observations on the map. getTooltip returns null while the
 * INTERFERER_DATA layer is hidden. Otherwise it converts the screen point to model coordinates and
 * scans the surveys on the current map one observation at a time. It returns the first observation
 * whose route position falls inside a small box around the point, and null when none does.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.Rectangle;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.model.survey.recording.InterfererObservation;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.sitesurvey.ui.plugin.PluginManager;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.tooltip.TooltipModel;

import java.util.Iterator;

public class InterfererTooltipModel implements TooltipModel {

    private final SurveyRepository surveyRepository;
    private final PluginManager pluginManager;
    private final MapPresentationModel mapPresentationModel;

    public InterfererTooltipModel(SurveyRepository surveyRepository,
        PluginManager pluginManager, MapPresentationModel mapPresentationModel) {
        this.surveyRepository = surveyRepository;
        this.pluginManager = pluginManager;
        this.mapPresentationModel = mapPresentationModel;
    }

    @Override
    public String getTooltip(double x, double y) {
        // Hiding the layer turns off tooltips without any survey being searched.
        if(!pluginManager.getLayerController( "INTERFERER_DATA" )
            .isLayerVisible()) {
            return null;
        }

        Iterator<Survey> iter = surveyRepository.findAll(new Specification<Survey>(){

            @Override
            public boolean matches(Survey t) {
                return t.isOnMap(mapPresentationModel.getMap());
            }});
        Point<Double> p = mapPresentationModel.convertToModel(new Point<Double>(x,y));
        // The box extends 5 model units on each side of the converted point: for p = (100, 40) it
        // spans (95, 35) to (105, 45). Because it is in model units, its size on screen changes
        // with zoom.
        final Rectangle<Double> boundingRect = Rectangle.<Double>createFromDiagonal(p.getX()-5.,p.getY()-5., p.getX()+5.,p.getY()+5.);
        while(iter.hasNext()) {
            Survey survey = iter.next();
            Iterator<InterfererObservation> obsIter = survey.getRecording().getSpectrumData().getInterfererObservations();
            while(obsIter.hasNext()) {
                InterfererObservation observation = obsIter.next();
                Position observationPosition = survey.getRecording().getRoute().positionAt(observation.getTimestamp());
                if(boundingRect.includes(observationPosition.getPoint())) {
                    // The first match wins, in repository and observation order. Name and
                    // description are joined with an HTML line break for the tooltip.
                    return observation.getInterferer().getName() + "<br/>" + observation.getInterferer().getDescription();
                }
            }
        }
        return null;
    }

}
