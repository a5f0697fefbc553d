/*
 * Splits a width-by-height map into roughly equal squares and spreads them round-robin over a
 * number of lists. Each square is wrapped as a MapArea tagged with the grid's id. The lists stay
 * empty until createCells is called.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.MapArea;

import java.awt.Polygon;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.List;

class MapAreaGrid {
    long id;
    double width;
    double height;
    
    List[] cells;
    final PositioningModelAreaCache owner;

    public MapAreaGrid(PositioningModelAreaCache positioningModelAreaCache, long id, double w, double h) {
        this.owner = positioningModelAreaCache;
        // An empty array, so getCells is never null before createCells runs.
        cells = new List[0];
        this.id = id;
        this.width = w;
        this.height = h;
    }

    public List[] getCells() {
        return cells;
    }
    /**
     * Each call replaces the lists. The square side d makes about areaCapacity squares cover the
     * map: width 1000, height 400 and capacity 10 give d = 200, 5 columns, 2 rows and 10 squares.
     * Rounding up can add a partial row or column. A cellCount of 0 with any square throws
     * ArithmeticException from the modulo.
     */
    public void createCells( int cellCount, int areaCapacity) {
        cells = new List[cellCount];
        for(int i = 0; i < cellCount; i++) {
            cells[i] = new ArrayList();
        }
        
        double d = Math.sqrt( (width * height) / areaCapacity);
        int columns = (int) Math.ceil( width / d);
        int rows = (int) Math.ceil( height / d);
        
        int cs = cellCount;
        int counter = 0;
        for( int x = 0; x < columns; x++) {
            for( int y = 0; y < rows; y++) {
                // counter records how many areas have been allocated,
                // so consecutive areas go to different lists
                final int i = counter % cs;
                final int p1x = (int) (x * d);
                // The +1 makes each square reach one unit into its neighbour, so truncating d to
                // an int leaves no gaps between squares.
                final int p2x = 1 + (int) ((x + 1) * d);
                final int p1y = (int) (y * d);
                final int p2y = 1 + (int) ((y + 1) * d);
                final Polygon p = new Polygon( 
                        new int[]{ p1x, p2x, p2x, p1x },
                        new int[]{ p1y, p1y, p2y, p2y },
                        4);
                Area area = new Area( p);
                cells[ i].add( new MapArea( this.id, area));
                counter++;
            }
        }
    }
}
