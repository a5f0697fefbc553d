/*
 * Turns heatmap shapes into graphics elements appended to a root composite, moving each shape
 * through a transform first and optionally adding a thin black outline.
 */
package com.sellenia.sitesurvey.heatmap.area;

import com.sellenia.commons.geometry.transform.IdentityTransform;
import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.FillShapeElement;
import com.sellenia.ui.graphics.StrokeShapeElement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.Area;

public class DefaultHeatmapAreaRenderer implements HeatmapAreaRenderer {

    private final CompositeGraphicsElement root;
    private final Transform transform;
    /**
     * False by default, so only fills are added until setBorderEnabled(true) is called.
     */
    private boolean borderEnabled;

    public DefaultHeatmapAreaRenderer(CompositeGraphicsElement root) {
        this(root, new IdentityTransform());
    }

    public DefaultHeatmapAreaRenderer(CompositeGraphicsElement root, Transform transform) {
        this.root = root;
        this.transform = transform;
    }

    public void setBorderEnabled(boolean borderEnabled) {
        this.borderEnabled = borderEnabled;
    }

    @Override
    public void render(Area area, Paint paint) {
        // Area.transform changes the shape in place, so a copy is transformed; the caller's area
        // keeps its original coordinates for later renders and containment checks. The fill and
        // the optional outline share this one transformed copy.
        Area clone = (Area) area.clone();
        clone.transform(transform.toAffineTransform());
        root.add(new FillShapeElement(clone, paint));
        if (borderEnabled) {
            root.add(new StrokeShapeElement(clone, Color.BLACK, new BasicStroke(0.5f)));
        }
    }
}
