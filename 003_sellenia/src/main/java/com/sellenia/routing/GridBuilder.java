package com.sellenia.routing;

import com.sellenia.math.util.Marker;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Picks the part area (scale) of one zone so that enough grid parts contain at least one survey
 * scan, within the limit of maxZonePartArea. The zone counterpart of StepSizeAdjuster; the points
 * are the ZoneLocations of the scans, in centimetres from the zone origin.
 */
class GridBuilder {

    final ArrayList points;

    final SurveyRouteProcessor settings;

    final SlotInfo zone;

    GridBuilder(SurveyRouteProcessor settings_, SlotInfo zone_) {
        settings = settings_;
        zone = zone_;
        points = new ArrayList();
    }

    public void build(DiscreteTopologyLike topology) {
        ZonePartitionConfig config = settings.config;
        double width = Math.max(zone.getWidth(), 1);
        double height = Math.max(zone.getHeight(), 1);
        // Zone area in square metres; width and height are in centimetres.
        double totalArea = (width / 100.0) * (height / 100.0);
        double cap = Math.min(config.maxZonePartArea, Math.max(totalArea, config.minZonePartArea));

        if (points.isEmpty()) {
            // Without scans the zone is one part, capped by the maximum part area.
            zone.setScale((float) cap);
            return;
        }

        double area = Math.max(zone.getScale(), config.minZonePartArea);
        int partCount = Math.max((int) Math.ceil(totalArea / area), 1);

        // Too few scans per part widens the part area, still limited by the cap.
        if ((double) (points.size() / partCount) < config.minScansPerZonePart) {
            area = Math.min(totalArea / Math.max((int) (points.size() / config.minScansPerZonePart), 1), cap);
            area = Math.max(area, config.minZonePartArea);
        }

        boolean accepted = false;
        // The area grows by edgeGrowth each round until the filled-part ratio reaches minZoneFill
        // or the area reaches the cap.
        while (!accepted) {
            double cell = 100.0 * Math.sqrt(area);
            int columns = Math.max((int) Math.ceil(width / cell), 1);
            int rows = Math.max((int) Math.ceil(height / cell), 1);
            Marker marker = new Marker(columns * rows);
            for (Iterator iterator = points.iterator(); iterator.hasNext();) {
                ZoneLocation location = (ZoneLocation) iterator.next();
                int column = (int) (location.x / cell);
                int row = (int) (location.y / cell);
                // Scans outside the zone's bounding box are not marked.
                if (column >= 0 && column < columns && row >= 0 && row < rows)
                    marker.setMark(row * columns + column);
            }

            double ratio = marker.getMarkedCount() / (double) (columns * rows);
            if (ratio >= config.minZoneFill) {
                accepted = true;
            } else {
                area *= config.edgeGrowth;
                if (area >= cap) {
                    area = cap;
                    accepted = true;
                }
            }
        }
        zone.setScale((float) area);
    }
}
