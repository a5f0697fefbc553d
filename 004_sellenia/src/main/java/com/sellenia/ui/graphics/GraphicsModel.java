package com.sellenia.ui.graphics;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/** 
 * Due to the {@link AbstractGraphicsModel} class, {@link GraphicsModel}s react offten to listener
 * notifications by setting the <code>GraphicsElement</code> to null and regenerate it on
 * pained calls. All the methods of this class may force the generation of the graphics,
 * although they are not called for painting the object.
 * 
 */
public interface GraphicsModel {

    /**
     * JGraphics calls this with the graphics already translated by the alignment offset.
     */
    public void paint(Graphics2D g);

    /**
     * JGraphics uses this as its preferred size and for alignment.
     */
    public Dimension getSize();

    public Rectangle2D getBounds();

    public void addListener(GraphicsModelListener listener);

    public void removeListener(GraphicsModelListener listener);
}
