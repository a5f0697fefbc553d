/*
 * Describes a rectangular grid by its origin point, width, height and cell size, and precomputes
 * the number of cells.
 */
package com.sellenia.routing;

import com.sellenia.geometry.Point;

public class GridSetup {
    Point origin;
    int width;
    int height;
    
    int cellCount;
    double cellSize;

    public GridSetup(Point origin,int width,int height,double cellSize) {
        this.origin = origin;
        this.width = width;
        this.height = height;
        this.cellSize = cellSize;
        // cellCount is computed only here, so later changes to width or height do not update it; a
        // 4 by 3 grid gives 12.
        cellCount = width*height;
    }
    
    public Point getOrigin() {
        return origin;
    }
    
    public int getWidth() {
        return width;
    }
    public int getHeight() {
        return height;
    }
    
    public int getCellCount() {
        return cellCount;
    }
    
    public double getCellSize() {
        return cellSize;
    }
    
    public boolean contains(int x,int y) {
        // Bounds are half-open, so valid cells run from 0 to width-1 and from 0 to height-1; with
        // width 4, x = 4 is outside.
        return (x>=0 && x<width) && (y>=0 && y<height);
    }
    
    @Override
    public String toString() {
        return "GridSetup("+origin.xyString()+","+width+","+height+","+cellCount+","+cellSize+")";
    }
}
