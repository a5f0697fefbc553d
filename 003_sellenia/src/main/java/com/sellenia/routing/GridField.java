/*
 * Accumulates weighted samples on a rectangular grid of lazily created PdfAccumulator cells,
 * stored row-major as y times the column count plus x. World coordinates are turned into grid
 * units by subtracting the origin and dividing by the cell size. addBilinear spreads a point
 * sample over its four surrounding cells. addRectangle splits a value over the cells a rectangle
 * overlaps, and getValue reads a cell's expected value back. Samples that land outside the grid
 * are dropped.
 */
package com.sellenia.routing;

import com.sellenia.geometry.Geometry;
import com.sellenia.geometry.Point;

public class GridField implements DistributionSource {
    private GridSetup gridSpec;
    private PdfAccumulator[] cells;
    int version = 0;
    
    public GridField(GridSetup spec) {
        this.gridSpec = spec;
        this.cells = new PdfAccumulator[spec.getCellCount()];
    }
    public void clear() {
        for (int i = 0; i < cells.length; i++) {
            cells[i] = null;
        }
    }
    @Override
    public GridSetup getGrid() {
        return gridSpec;
    }

    /**
     * Creates the cell on first touch. Returns null for coordinates outside the grid instead of
     * throwing.
     */
    public PdfAccumulator getOrCreateCell(int x, int y) {
        int idx = indexOf(x, y);
        if (idx >= 0) {
            if (cells[idx] == null) {
                cells[idx] = new PdfAccumulator(this);
            }
        }
        
        return idx >= 0 ? cells[idx] : null;
    }

    public Point getOrigin() {
        return gridSpec.getOrigin();
    }

    public double getCellSize() {
        return gridSpec.getCellSize();
    }

    public int getColumnCount() {
        return gridSpec.getWidth();
    }

    public int getRowCount() {
        return gridSpec.getHeight();
    }

    public int getCellCount() {
        return gridSpec.getCellCount();
    }

    public boolean isInside(int x, int y) {
        return gridSpec.contains(x, y);
    }

    @Override
    public double getValue(int index) {
        PdfAccumulator c = cells[index];
        return c != null ? c.getExpectedValue() : Double.NaN; 
    }

    /**
     * Scratch array for the four corner weights, reused across calls, which is one reason the
     * methods that fill it are synchronized.
     */
    private double[] weights = null;
    /**
     * E.g. origin (0,0), cell size 10 and point (25,13) give grid position (2.5,1.3), base cell
     * (2,1) and fractions 0.5 and 0.3. The four weights, scaled by s, go to (2,1), (3,1), (3,2)
     * and (2,2) in that order. Corners outside the grid are skipped by cellAt.
     */
    public synchronized void addBilinear(double mx, double my, double r, double s) {
        Point origin = gridSpec.getOrigin();
        double gridSize = gridSpec.getCellSize();
        double gx = (mx - origin.getX())/gridSize;
        double gy = (my - origin.getY())/gridSize;
        int ix = (int)Math.floor(gx);
        int iy = (int)Math.floor(gy);
        double xf = gx - ix;
        double yf = gy - iy;
        if (weights == null) {
            weights = new double[4];
        }
        Geometry.getSquareWeights(xf, yf, weights);
        addToCell(ix, iy, r, weights[0]*s);
        addToCell(ix + 1, iy, r, weights[1]*s);
        addToCell(ix + 1, iy + 1, r, weights[2]*s);
        addToCell(ix, iy + 1, r, weights[3]*s);
    }
    
    /**
     * Rounds to the nearest grid node: a fraction below 0.5 stays on the lower index, otherwise it
     * moves up. E.g. 2.5 becomes 3 and 2.4 becomes 2. Returns -1 when that node is outside the
     * grid.
     */
    public synchronized int nearestIndex(double mx, double my) {
        Point origin = gridSpec.getOrigin();
        double gridSize = gridSpec.getCellSize();
        double gx = (mx - origin.getX())/gridSize;
        double gy = (my - origin.getY())/gridSize;
        int ix = (int)Math.floor(gx);
        int iy = (int)Math.floor(gy);
        int ox = gx - ix < 0.5 ? ix : ix + 1;
        int oy = gy - iy < 0.5 ? iy : iy + 1;
        
        return indexOf(ox, oy);
    }

    /**
     * Value density is v divided by the rectangle's area in grid units. Each overlapped cell
     * receives density times its overlap area, placed bilinearly at the overlap's centre. E.g. x
     * from 0.5 to 2.0 and y from 0 to 1 give area 1.5, so v=3 yields density 2. Cell 0 gets 1 at
     * (0.75,0.5) and cell 1 gets 2 at (1.5,0.5).
     */
    public synchronized void addRectangle(double x0, double y0, double x1, double y1, double r, double v, boolean fill) {
        Point origin = gridSpec.getOrigin();
        double s = gridSpec.getCellSize();
        double gx0 = (x0 - origin.getX())/s;
        double gy0 = (y0 - origin.getY())/s;
        double gx1 = (x1 - origin.getX())/s;
        double gy1 = (y1 - origin.getY())/s;
        double totalV = 0;
        
        double total = (gx1 - gx0)*(gy1 - gy0);
        
        double cellV = v / total;

        int ix0 = (int)Math.floor(gx0);
        int iy0 = (int)Math.floor(gy0);
        int ix1 = (int)Math.ceil(gx1);
        int iy1 = (int)Math.ceil(gy1);
        
        for (int i = ix0; i < ix1; i++) {
            for (int j = iy0; j < iy1; j++) {
                double fx0 = Math.max(gx0, i);
                double fx1 = Math.min(gx1, i + 1);
                double fy0 = Math.max(gy0, j);
                double fy1 = Math.min(gy1, j + 1);
                double cx = (fx0 + fx1) / 2;
                double cy = (fy0 + fy1) / 2;
                double u = (fx1 - fx0) * (fy1 - fy0) * cellV;
                totalV += u;
                // Cells with no overlap contribute nothing and are not created.
                if (u > 0) {
                    addBilinear(cx*s + origin.getX(), cy*s + origin.getY(), r, u);
                }
            }
        }
    }

    public void addToCell(int gx, int gy, double r, double u) {
        PdfAccumulator cell = cellAt(gx, gy, true);
        if (cell != null) {
            cell.addSample2(r, u);
        }
    }

    /**
     * Performs no bounds check; indexOf and cellAt test isInside before using it.
     */
    int toIndex(int x, int y) {
        return y*getColumnCount() + x;
    }

    int indexOf(int x, int y) {
        return isInside(x,y) ? toIndex(x, y) : -1;
    }

    /**
     * Reads the array directly, so callers must ensure the coordinates are inside the grid.
     */
    PdfAccumulator getCell(int x, int y) {
        int index = toIndex(x, y);
        return cells[index];
    }

    PdfAccumulator cellAt(int x, int y, boolean create) {
        if (!isInside(x, y)) {
            return null;
        }
        PdfAccumulator r = getCell(x,y);
        if (r == null && create) {
            r = getOrCreateCell(x,y);
        }
        
        return r;
    }

    /**
     * Grid coordinates map back to the origin plus that many cell sizes, the inverse of the
     * conversion used by addBilinear and nearestIndex.
     */
    public Point getPointAt(int x, int y) {
        return new Point(getOrigin().getX() + x*getCellSize(), getOrigin().getY() + y*getCellSize());
    }

    public Point toPoint(int x, int y) {
        return getPointAt(x, y);
    }
    @Override
    public String toString() {
        return "GRID(" + gridSpec + ")";
    }
}
