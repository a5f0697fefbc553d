package com.sellenia.routing;

import com.sellenia.geometry.Point;

import java.io.PrintStream;
import java.util.Arrays;

/** Grid of signal values with per-cell edge flags. */
public abstract class SignalGrid {
    GridSetup gridSetup;
    private Point origin; // World coordinates for the grid origin.
    double cellSize; // Size of a cell on the grid.
    MeasurementHolder[] cells; // Grid cells.
    boolean[] edgeFlags; // Edge table.
    int width; // Width of grid in cells.
    int height; // Height of grid in cells.
    int cellCount;

    public SignalGrid(GridSetup setup) {
        gridSetup = setup;
        origin = setup.getOrigin();
        width = setup.getWidth();
        height = setup.getHeight();
        cellSize = setup.getCellSize();

        cellCount = width * height;
        cells = new MeasurementHolder[cellCount];
        // Sixteen flags per cell: four directions, each with cw and ccw, each with two io values.
        edgeFlags = new boolean[cellCount * 4 * 2 * 2];
    }

    /** Load a saved signal distribution. */
    public void load(DistributionSource source) {
        // Compared by identity, so an equal but distinct setup is rejected.
        if (source.getGrid() != gridSetup) {
            throw new IllegalArgumentException("Different grid setup");
        }
        for (int i = 0; i < cellCount; i++) {
            final double value = source.getValue(i);
            // NaN means no data; the cell stays null and neighbor lookups treat it as missing.
            if (!Double.isNaN(value)) {
                cells[i] = new MeasurementHolder(value);
            } else {
                cells[i] = null;
            }
        }
    }

    public boolean inBounds(int x, int y) {
        return (x >= 0 && x < width && y >= 0 && y < height);
    }

    /** Returns true if idx refers to a valid cell */
    public boolean isValidIndex(int idx) {
        return idx >= 0 && idx < cells.length;
    }

    /** Convert (x, y) into an integer cell index. */
    int toIndex(int x, int y) {
        // Row-major layout. Example: width 10 maps (3, 2) to 23.
        return y * width + x;
    }

    /**
     * Convert (x, y) into an integer cell index, or -1 if it is
     * out of bounds.
     */
    int indexOrNone(int x, int y) {
        return inBounds(x, y) ? toIndex(x, y) : -1;
    }

    /** Convert an integer cell index to a column */
    public int columnOf(int index) {
        return index % width;
    }

    /** Convert an integer cell index to a row */
    public int rowOf(int index) {
        return index / width;
    }

    /**
     * Direction 0 is +y, 1 is +x, 2 is -y, 3 is -x; nextDirection turns from +y to +x.
     */
    static int[] dx = { 0, 1, 0, -1 };
    static int[] dy = { 1, 0, -1, 0 };

    int neighborIndex(int index, int direction) {
        int nx = columnOf(index) + dx[direction];
        int ny = rowOf(index) + dy[direction];

        if (nx >= 0 && ny >= 0 && nx < width && ny < height) {
            int neighbor = toIndex(nx, ny);
            // -2 marks an in-grid but empty cell and -1 a cell off the grid; callers that test n
            // >= 0 treat both as none.
            return (cells[neighbor] != null ? neighbor : -2);
        }
        return -1;
    }

    int diagonalNeighborIndex(int index, int direction, boolean cw) {
        int subdirection = (cw) ? nextDirection(direction) : previousDirection(direction);

        int nx1 = columnOf(index) + dx[direction] + dx[subdirection];
        int ny1 = rowOf(index) + dy[direction] + dy[subdirection];

        if (nx1 >= 0 && ny1 >= 0 && nx1 < width && ny1 < height) {
            int n1 = toIndex(nx1, ny1);
            // Unlike neighborIndex, an empty diagonal cell also gives -1.
            return (cells[n1] != null ? n1 : -1);
        }
        return -1;
    }

    static int nextDirection(int direction) {
        return (direction + 1) % 4;
    }

    static int previousDirection(int direction) {
        // Avoids a negative modulo: 0 becomes 3.
        return direction > 0 ? direction - 1 : direction + 3;
    }

    static int oppositeDirection(int direction) {
        return (direction + 2) % 4;
    }

    // Tells if there is an edge in given cell and direction
    boolean hasEdge(int index, int direction, boolean cw) {
        return isEdgeSet(index, direction, cw, true) || isEdgeSet(index, direction, cw, false);
    }

    // Tells if this io or edge is set.
    boolean isEdgeSet(int index, int direction, boolean cw, boolean io) {
        // Flag index is 2 * (2 * (index * 4 + direction) + cw) + io. Example: cell 3, direction 2,
        // cw, io false gives 58.
        boolean b = edgeFlags[2 * (2 * (index * 4 + direction) + (cw ? 1 : 0)) + (io ? 1 : 0)];
        if (!b) {
            // If not set here, the flag counts as set when the non-empty neighbor holds it in the
            // opposite direction with io flipped.
            int n = neighborIndex(index, direction);
            if (n >= 0) {
                b = edgeFlags[2 * (2 * (n * 4 + oppositeDirection(direction)) + (cw ? 1 : 0)) + (io ? 0
                        : 1)];
            }
        }
        return b;
    }

    void setEdge(int index, int direction, boolean cw, boolean io, boolean value) {
        edgeFlags[2 * (2 * (index * 4 + direction) + (cw ? 1 : 0)) + (io ? 1 : 0)] = value;
    }

    /** Resets all cells and clears the edge table. */
    void reset() {
        for (int index = 0; index < cellCount; index++) {
            if (cells[index] != null) {
                cells[index].reset();
            }
        }
        Arrays.fill(edgeFlags, false);
    }

    /** Classify cells according to the given signal strength thresholds. */
    void classifyCells(double upper, double lower) {
        for (int i = 0; i < cellCount; i++) {
            if (cells[i] != null) {
                // Invalid cells stay 0. Otherwise values below upper are 1, above lower 3, and the
                // rest 2.
                int ndx = 0;
                if (cells[i].isValid()) {
                    double value = cells[i].getValue();
                    if (value < upper) {
                        ndx = 1;
                    } else if (value > lower || (value == lower && upper < lower)) {
                        ndx = 3;
                    } else {
                        ndx = 2;
                    }
                }
                cells[i].setIndex(ndx);
            }
        }
    }

    /*
     * Collects the markings of a given cell, its neighbor in the given
     * direction, its neighbor on the clockwise or counterclockwise side
     * and the diagonal cell between them.
     */
    void collectNeighbors(int index, int direction, boolean cw, int[] buffer) {
        int x = columnOf(index);
        int y = rowOf(index);
        int df = (cw) ? nextDirection(direction) : previousDirection(direction);
        int n1 = neighborIndex(index, direction);
        int n2 = neighborIndex(index, df);
        // The diagonal uses indexOrNone, so an empty diagonal cell is caught by the null check and
        // reads as 0.
        int n3 = indexOrNone(x + dx[direction] + dx[df], y + dy[direction] + dy[df]);
        if (index >= 0 && cells[index] != null) {
            buffer[0] = cells[index].getIndex();
        } else {
            buffer[0] = 0;
        }
        if (n1 >= 0 && cells[n1] != null) {
            buffer[1] = cells[n1].getIndex();
        } else {
            buffer[1] = 0;
        }
        if (n2 >= 0 && cells[n2] != null) {
            buffer[2] = cells[n2].getIndex();
        } else {
            buffer[2] = 0;
        }
        if (n3 >= 0 && cells[n3] != null) {
            buffer[3] = cells[n3].getIndex();
        } else {
            buffer[3] = 0;
        }
    }

    static final String[] symbols = { "0", "1", "2", "3" };

    String encode(int[] array) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < array.length; i++) {
            // Every entry must be in the range 0 to 3.
            buffer.append(symbols[array[i]]);
        }
        return buffer.toString();
    }

    int stateOfCell(int index) {
        if (index >= 0 && cells[index] != null) {
            return cells[index].index;
        }
        return 0;
    }

    public int stateAt(int x, int y) {
        return stateOfCell(indexOrNone(x, y));
    }

    /**
     * Returns the point of the given cell with the given
     * z (height) coordinate.
     */
    Point cellCenter(int index, double z) {
        int x = columnOf(index);
        int y = rowOf(index);
        // Example: origin (5, 5), cellSize 2 and cell (3, 1) give (11, 7).
        return new Point(origin.getX() + x * cellSize, origin.getY() + y * cellSize, z);
    }

    Point cellPoint(int index) {
        // A valid index must hold a non-null cell.
        return cellCenter(index, isValidIndex(index) ? cells[index].getValue() : 0.0);
    }

    /**
     * Interpolates a point between i1 and i2 according to the
     * signal-strength threshold z.
     */
    Point interpolate(int i1, int i2, double z) {
        MeasurementHolder a = cells[i1];
        MeasurementHolder b = cells[i2];
        // Checked only when assertions are enabled.
        assert a.isValid() && b.isValid();
        double v1 = a.getValue();
        double v2 = b.getValue();
        double x1 = origin.getX() + columnOf(i1) * cellSize;
        double y1 = origin.getY() + rowOf(i1) * cellSize;
        double x2 = origin.getX() + columnOf(i2) * cellSize;
        double y2 = origin.getY() + rowOf(i2) * cellSize;
        double a1; // Interpolation coefficient for points 1 and 2.
        if (v1 < v2) {
            if (z < v1) {
                a1 = 1.0;
            } else if (z > v2) {
                a1 = 0.0;
            } else {
                // a1 is the weight of point 1, with z clamped to the range of the two values.
                // Example: v1 -80, v2 -60 and z -70 give 0.5.
                a1 = (v2 - z) / (v2 - v1);
            }
        } else {
            if (z < v2) {
                a1 = 0;
            } else if (z > v1) {
                a1 = 1;
            } else {
                a1 = (v2 - z) / (v2 - v1);
            }
        }
        double a2 = 1.0 - a1;
        return new Point(x1 * a1 + x2 * a2, y1 * a1 + y2 * a2, z);
    }

    public void dump(PrintStream out) {
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                if (x > 0) {
                    out.print(" ");
                }
                out.print(symbols[stateAt(x, y)]);
            }
            out.println();
        }
    }

    protected int stepCount = 0;
    protected long timestamp = 0;
    protected int minIndex = 0;
    protected int maxIndex = 0;
    protected int activeCount = 0;
    protected long totalTime = 0;

}
