/*
 * Supplies tooltip text for a map position by combining two models, one for access points and one
 * for heatmap values. The access point model converts the presentation position into map
 * coordinates, finds the nearest composite access point there, and measures the distance back in
 * presentation units. Only when that distance is under 10 does it list every measurement of every
 * member access point as HTML lines. getTooltip hands each request to the composite delegate built
 * in the constructor.
 */
package com.sellenia.stimpy.app;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.heatmap.HeatmapPublisher;
import com.sellenia.sitesurvey.heatmap.HeatmapTooltipModel;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointRepository;
import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.stimpy.app.map.NearestAccessPointFinder;
import com.sellenia.stimpy.app.map.PointDistanceConverter;
import com.sellenia.ui.tooltip.CompositeTooltipModel;
import com.sellenia.ui.tooltip.TooltipModel;

public class MapViewTooltipModel implements TooltipModel {
    private final TooltipModel delegate;
    private final CompositeAccessPointRepository accessPointRepository;
    private final MapPresentationModel mapPresentationModel;

    public MapViewTooltipModel(
            final CompositeAccessPointRepository accessPointRepository,
            final MapPresentationModel mapPresentationModel,
            HeatmapPublisher heatmapPublisher) {
        this.accessPointRepository = accessPointRepository;
        this.mapPresentationModel = mapPresentationModel;
        // The access point model comes first in the array, ahead of the heatmap model.
        delegate = new CompositeTooltipModel(new TooltipModel[]{
                createAccessPointTooltipModel(),
                new HeatmapTooltipModel(heatmapPublisher,
                        mapPresentationModel)
        });
    }

    private TooltipModel createAccessPointTooltipModel() {
        return new TooltipModel() {
            public String getTooltip(double x, double y) {
                Point<Double> location = new Point<Double>(x, y);
                // The finder works in map coordinates, while the distance check below uses the
                // original presentation position.
                CompositeAccessPoint accessPoint =
                        findNearestAccessPoint(convertFromPresentation(location));
                // No nearest access point means this model offers no tooltip.
                if (accessPoint == null) {
                    return null;
                }
                double distance =
                        distanceToAccessPointInPresentationCoordinates(
                                location, accessPoint);
                // The threshold is in presentation units: a distance of 9.5 gives a tooltip, 10 or
                // more gives none.
                if (distance < 10) {
                    return tooltipFor(accessPoint);
                }
                return null;
            }

        };
    }

    private CompositeAccessPoint findNearestAccessPoint(
            Point<Double> location) {
        // A new finder is built on each call and reads the repository directly, with nothing
        // cached between hovers.
        return new NearestAccessPointFinder(accessPointRepository)
                .find(location);
    }

    private double distanceToAccessPointInPresentationCoordinates(
            Point<Double> location, CompositeAccessPoint accessPoint) {
        return new PointDistanceConverter(mapPresentationModel)
                .distanceToAccessPointInPresentationCoordinates(location,
                        accessPoint);
    }

    private Point<Double> convertFromPresentation(Point<Double> location) {
        return new PointDistanceConverter(mapPresentationModel)
                .convertFromPresentation(location);
    }

    /**
     * Each measurement adds one line; a composite point with no members or no measurements gives
     * an empty string, not null.
     */
    private String tooltipFor(CompositeAccessPoint accessPoint) {
        final StringBuilder sb = new StringBuilder();
        for (final AccessPoint each : accessPoint.getAccessPoints()) {
            // Every member must be a DefaultAccessPoint, otherwise this cast throws
            // ClassCastException.
            append(sb, (DefaultAccessPoint) each);
        }
        return sb.toString();
    }

    private void append(final StringBuilder sb, DefaultAccessPoint accessPoint) {
        for (final AccessPointMeasurement each : accessPoint.getMeasurements()) {
            append(sb, each);
        }
    }

    /**
     * Builds an HTML fragment: band, channel, MAC and network separated by &nbsp; entities, ending
     * with <br/>. A null field is written as "null".
     */
    private void append(final StringBuilder sb,
            AccessPointMeasurement measurement) {
        sb.append(measurement.getWlanBand());
        sb.append("&nbsp;");
        sb.append(measurement.getChannel());
        sb.append("&nbsp;");
        sb.append(measurement.getMac());
        sb.append("&nbsp;");
        sb.append(measurement.getNetwork());
        sb.append("<br/>");
    }

    /**
     * Callers always go through the composite built in the constructor.
     */
    public String getTooltip(double x, double y) {
        return delegate.getTooltip(x, y);
    }

}
