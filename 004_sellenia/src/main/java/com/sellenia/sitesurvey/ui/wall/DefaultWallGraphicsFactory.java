/*
 * Turns a wall's two map positions into a drawable shape. Both points go through the supplied
 * transform, and a VectorRectangle spanning the transformed points becomes a path wrapped in a
 * ShapeElement.
 */
package com.sellenia.sitesurvey.ui.wall;

import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.commons.math.Vector2D;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.ShapeElement;
import com.sellenia.ui.graphics.geom.VectorRectangle;

import java.awt.Color;
import java.awt.geom.GeneralPath;

public class DefaultWallGraphicsFactory implements WallGraphicsFactory {

    private final Transform transform;
    
    public DefaultWallGraphicsFactory(Transform transform) {
        this.transform = transform;
    }
    
    public GraphicsElement createWallGraphicsElement(Position startPosition, Position endPosition, Color color) {
        Point<Double> point1 = transform.transform(startPosition.getPoint());
        Point<Double> point2 = transform.transform(endPosition.getPoint());
        Vector2D v1 = point1.toVector();
        Vector2D v2 = point2.toVector();
        VectorRectangle rectangle = new VectorRectangle(v1, v2, 2.0);
        GeneralPath path = rectangle.toPath();
        // Black and the requested color are both passed, so every wall shares the black part and
        // only the given color varies; the mapper supplies the segment type's color here.
        return new ShapeElement(path, Color.BLACK, ShapeElement.DEFAULT_STROKE, color);
    }

}
