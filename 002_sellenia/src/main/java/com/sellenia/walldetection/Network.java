package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.Polygon2D;

/**
 * The cells of a diagram (the area nearer to a site than to any other, within the boundary) and
 * the edges the cells share.
 */
public interface Network<ID> {

    /**
     * @return the cell of the site; null for an unknown site
     */
    Polygon2D getCell(ID id);

    /**
     * @return the edge the cells of the two sites share; null when they do not touch
     */
    Edge2D getEdge(ID a, ID b);
}
