package com.sellenia.coverage;

import com.sellenia.geometry.Area;
import com.sellenia.geometry.Point;
import com.sellenia.geometry.Polygon;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the cell values of a coverage grid into areas, one list per value range. Neighbouring
 * cells of a row that fall into the same range are joined into one rectangle.
 */
class AreaCollector {

    final CoverageGrid grid;
    private double[][] values = new double[0][0];

    AreaCollector(CoverageGrid grid) {
        this.grid = grid;
    }

    /** Takes the current cell values of the index; later changes of the index are not seen. */
    void trace(GridIndex index) {
        values = new double[grid.rowCount][grid.columnCount];
        for (int row = 0; row < grid.rowCount; row++) {
            for (int column = 0; column < grid.columnCount; column++) {
                values[row][column] = index.getValue(column, row);
            }
        }
    }

    /**
     * The areas of the cells whose value lies in [lower, upper); with fuzziness the upper bound is
     * included too, so smoothed values equal to the top of a range are not lost.
     */
    List getAreas(double lower, double upper, boolean useFuzziness) {
        List result = new ArrayList();
        for (int row = 0; row < values.length; row++) {
            int runStart = -1;
            for (int column = 0; column <= grid.columnCount; column++) {
                boolean inside = column < grid.columnCount && inRange(values[row][column], lower, upper, useFuzziness);
                if (inside && runStart < 0) {
                    runStart = column;
                } else if (!inside && runStart >= 0) {
                    result.add(rectangle(runStart, column, row));
                    runStart = -1;
                }
            }
        }
        return result;
    }

    private static boolean inRange(double value, double lower, double upper, boolean inclusiveUpper) {
        if (Double.isNaN(value)) {
            return false;
        }
        return value >= lower && (value < upper || (inclusiveUpper && value == upper));
    }

    private Area rectangle(int firstColumn, int endColumn, int row) {
        double minX = grid.cellMinX(firstColumn);
        double maxX = grid.cellMinX(endColumn);
        double minY = grid.cellMinY(row);
        double maxY = minY + grid.cellSize;
        Polygon outline = new Polygon(new Point[] {
            new Point(minX, minY), new Point(maxX, minY), new Point(maxX, maxY), new Point(minX, maxY) });
        return new Area(outline, null);
    }
}
