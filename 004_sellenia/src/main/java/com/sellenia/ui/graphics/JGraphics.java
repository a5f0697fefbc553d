/*
 * Swing component that paints a GraphicsModel, sized to the model and shifted inside its area by
 * the alignment values. A listener on the model repaints on graphics changes and resizes on bounds
 * changes. Each paint fills the background, applies fixed rendering hints, translates by the
 * alignment offset and lets the model paint, bracketed by paint listener calls. The same offset is
 * subtracted from mouse points, so tooltips and point conversion work in content coordinates.
 */
package com.sellenia.ui.graphics;

import com.sellenia.commons.geometry.Point;
import com.sellenia.ui.tool.PointConverter;
import com.sellenia.ui.tooltip.NullTooltipModel;
import com.sellenia.ui.tooltip.TooltipModel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;

/**
 * Swing component that paints a {@link GraphicsModel}, aligned inside the
 * component according to its alignment values.
 */
public class JGraphics extends JComponent implements PointConverter {
    private static final long serialVersionUID = 1697873461279734061L;

    /**
     * Built once by initListener and moved from model to model by setModel, so it has to exist
     * before the first setModel call.
     */
    private GraphicsModelListener graphicsModelListener;

    private GraphicsModel model;

    private final TooltipModel tooltipModel;

    private Map<RenderingHints.Key, Object> renderingHints;
    /**
     * A copy-on-write list lets listeners be added or removed while a paint notification loop is
     * iterating, without a ConcurrentModificationException.
     */
    private List<PaintListener> paintListenerList = new CopyOnWriteArrayList<PaintListener>();

    public JGraphics(GraphicsModel model) {
        this(model, NullTooltipModel.INSTANCE);
    }

    public JGraphics(GraphicsModel model, TooltipModel tooltipModel) {
        this.tooltipModel = tooltipModel;
        // A non-null tooltip text registers the component with the Swing tooltip manager, which
        // then asks getToolTipText(MouseEvent) for the text at each point.
        setToolTipText("");
        setLayout(null);

        // Must run before setModel, otherwise a null listener would be added to the model.
        initListener();

        setModel(model);

        setRequestFocusEnabled(true);
        setFocusable(true);

        //
        // Default rendering hints:
        //
        Map<RenderingHints.Key, Object> renderingHints = new HashMap<RenderingHints.Key, Object>();
        renderingHints.put(
                RenderingHints.KEY_ALPHA_INTERPOLATION,
                RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
        renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        renderingHints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
        renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        renderingHints.put(
                RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        renderingHints.put(
                RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        // Applied to the graphics copy on every paint. Kept as an unmodifiable view so the
        // defaults can't be altered through this field.
        this.renderingHints = Collections.unmodifiableMap(renderingHints);
    }

    private void initListener() {
        graphicsModelListener = new GraphicsModelListener() {
            public void graphicsUpdated() {
                repaint();
            }

            public void boundsUpdated() {
                updateBounds();
            }
        };
    }

    /**
     * Resizes to the model size directly, then revalidates so a parent layout can take the new
     * preferred size, and repaints the new area.
     */
    private void updateBounds() {
        setSize(getPreferredSize());
        revalidate();
        repaint();
    }

    public Dimension getPreferredSize() {
        return getModelSize();
    }

    private Dimension getModelSize() {
        // With no model the size is 0x0, so the preferred size and the offsets still compute.
        if (model == null) {
            return new Dimension(0, 0);
        } else {
            return model.getSize();
        }
    }

    /**
     * Detaches the listener from the previous model before attaching it to the new one, so only
     * the current model triggers repaints. A null model just detaches. No repaint is triggered
     * here.
     */
    public void setModel(GraphicsModel model) {
        if (this.model != null) {
            this.model.removeListener(graphicsModelListener);
        }
        this.model = model;
        if (this.model != null) {
            this.model.addListener(graphicsModelListener);
        }
    }

    protected void paintComponent(Graphics g) {
        firePaintStarted();
        // Painting happens on a copy, so the translation and hints set below don't leak into the
        // caller's graphics; the copy is disposed in finally.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            // Fill background:
            g2.setColor(getBackground());
            // The fill runs before the alignment translation, so it covers the whole component and
            // not only the content area.
            g2.fillRect(0, 0, getWidth(), getHeight());
            // Align the content:
            g2.setRenderingHints(renderingHints);
            align(g2);
            paintGraphics(g2);
        } finally {
            g2.dispose();
        }
        firePaintCompleted();
    }

    private void align(Graphics2D g2) {
        g2.translate(calculateXOffset(), calculateYOffset());
    }

    private double calculateYOffset() {
        return calculateOffset(getModelSize().getHeight(), getHeight(), getAlignmentY());
    }

    private double calculateXOffset() {
        return calculateOffset(getModelSize().getWidth(), getWidth(), getAlignmentX());
    }

    /**
     * Spreads the free space by the alignment factor. With content 100, container 300 and
     * alignment 0.5 the offset is (300-100)*0.5 = 100. Content as large as or larger than the
     * container gets offset 0 and stays at the top-left edge.
     */
    private double calculateOffset(double contentSize, int containerSize, float alignmentX) {
        double xOffset;
        if (contentSize < containerSize) {
            xOffset = (containerSize - contentSize) * alignmentX;
        } else {
            xOffset = 0;
        }
        return xOffset;
    }

    private void paintGraphics(Graphics2D graphics) {
        if (model != null) {
            model.paint(graphics);
        }
    }

    /**
     * Converts a coordinate point in component into coordinate in the content.
     * In other words a "normalized" content coordinate. 
     * @param componentPoint
     * @return theorical content point 
     */
    public Point2D convertToContentCoordinates(Point2D componentPoint) {
        // Subtracts the same offsets that align applies while painting. With an x offset of 100,
        // component x 150 becomes content x 50.
        Dimension modelSize = getModelSize();
        double xOffset = calculateOffset(modelSize.getWidth(), getWidth(), getAlignmentX());
        double yOffset = calculateOffset(modelSize.getHeight(), getHeight(), getAlignmentY());
        double xDoubleOffset = componentPoint.getX() - xOffset;
        double yDoubleOffset = componentPoint.getY() - yOffset;
        return new Point2D.Double(xDoubleOffset, yDoubleOffset);
    }

    /**
     * The opposite of {@link #convertToContentCoordinates(Point2D)}, adds the offset to
     * the given point transforming it into a "real" screen coordinate.
     * 
     * @param point the virtual point
     * @return real coordinate point.
     */
    public Point<Double> addOffsets(Point<Double> point) {
        double xOffset = calculateXOffset();
        double yOffset = calculateYOffset();
        return new Point<Double>(xOffset + point.getX(), yOffset + point.getY());
    }

    public Point2D convert(Point2D componentPoint) {
        return convertToContentCoordinates(componentPoint);
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        // The mouse position is converted to content coordinates before the tooltip model is
        // asked, so the text matches the painted content whatever the alignment is.
        Point2D p = convert(event.getPoint());
        return tooltipModel.getTooltip(p.getX(), p.getY());
    }

    public void addPaintListener(PaintListener listener) {
        paintListenerList.add(listener);
    }

    public void removePaintListener(PaintListener listener) {
        paintListenerList.remove(listener);
    }

    private void firePaintStarted() {
        for (PaintListener listener : paintListenerList) {
            listener.paintStarted();
        }
    }

    private void firePaintCompleted() {
        for (PaintListener listener : paintListenerList) {
            listener.paintCompleted();
        }
    }
}
