/*
 * Builds a filled band for a single signal-strength segment, in screen coordinates, colored by the
 * currently selected signal levels. The segment is stroked 25 units wide with butt ends and round
 * joins. When a middle point is known the band bends through it; otherwise it is a straight band.
 * Segments whose ends lie on different maps, or whose start point is not visible, give an empty
 * element.
 */
package com.sellenia.sitesurvey.graphics.route;

import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.sitesurvey.color.Palette;
import com.sellenia.sitesurvey.heatmap.levels.Levels;
import com.sellenia.sitesurvey.heatmap.levels.LevelsSelection;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.sitesurvey.ui.survey.SignalStrengthSegment;
import com.sellenia.ui.graphics.FillShapeElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.NullGraphicsElement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

public class CoverageGraphicsElementFactory {

    /**
     * Butt caps keep the band from reaching past the segment's endpoints, and round joins smooth
     * the bend at the middle point.
     */
    private static final BasicStroke STROKE = new BasicStroke(25f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);

    private final Transform transform;
    private final LevelsSelection levelsSelection;
    private final MapPresentationModel mapPresentationModel;

    public CoverageGraphicsElementFactory(MapPresentationModel mapPresentationModel, LevelsSelection levelsSelection) {
        this.mapPresentationModel = mapPresentationModel;
        this.levelsSelection = levelsSelection;
        // The transform is fetched once here, and that same object is used for every segment this
        // factory draws.
        this.transform = mapPresentationModel.getTransform();
    }

    public GraphicsElement createGraphics(SignalStrengthSegment part) {
        if (isBetweenMaps(part)) {
            return new NullGraphicsElement();
        }
        if (!mapPresentationModel.isVisible(part.getStart())) {
            return new NullGraphicsElement();
        }

        GeneralPath path = new GeneralPath();

        Point<Double> start = transform.transform(part.getStart().getPoint());
        Point<Double> end = transform.transform(part.getEnd().getPoint());
        if (!part.getMiddle().isUnknown()) {
            Point<Double> middle = transform.transform(part.getMiddle().getPoint());

            Line2D.Double start1 = new Line2D.Double(start.toAwtPoint(), middle.toAwtPoint());
            // Appending with connect=true joins both lines into one subpath, so the stroke forms a
            // round join at the middle point rather than two separate bands.
            path.append(start1, true);
            Line2D.Double start2 = new Line2D.Double(middle.toAwtPoint(), end.toAwtPoint());
            path.append(start2, true);

        } else {
            Line2D.Double line = new Line2D.Double(start.toAwtPoint(), end.toAwtPoint());
            path.append(line, true);
        }
        return new FillShapeElement(STROKE.createStrokedShape(path), getPaintFor(part));
    }

    private boolean isBetweenMaps(SignalStrengthSegment part) {
        return !part.getStart().getMap().equals(part.getEnd().getMap());
    }

    private Paint getPaintFor(SignalStrengthSegment segment) {
        // A segment whose signal power is unknown is drawn translucent red, and no level lookup is
        // done.
        if (!segment.getSignalPower().isKnown()) {
            return Palette.translucent(Color.RED);
        }

        final Levels levels = levelsSelection.getSelectedObject();
        int levelIndex = levels.levelIndexForValue(segment.getSignalPower().dBmValue());
        // A value that gets no level index is clamped: at or below the low bound it takes the
        // first level's paint, and otherwise the last level's. With a low bound of -90, a -95 dBm
        // value that returns -1 is painted like level 0.
        if (levelIndex == -1) {
            if (segment.getSignalPower().dBmValue() <= levels.lowBound()) {
                return levels.getLevel(0).getPaint();
            }
            return levels.getLevel(levels.getLevelCount() - 1).getPaint();
        }
        return levels.getLevel(levelIndex).getPaint();
    }

}
