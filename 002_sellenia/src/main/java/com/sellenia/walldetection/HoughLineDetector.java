/*
 * Finds dominant straight lines among the enabled edge layers with a Hough transform measured from
 * the image centre. setup must run first: it fixes the grid of 0.5-degree angle bins and 5 cm
 * distance bins converted to pixels, plus the neighbourhood sizes. createResult votes each edge
 * segment into the theta-r grid, weighted by its length and a Gaussian window over nearby angles,
 * keeps cells that pass a percentile threshold and are not beaten by any neighbour, and returns
 * them as DoorLine objects in a LineSet.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.UndirectionalEdge2D;
import com.sellenia.geometry2d.util.VectorUtils2D;
import com.sellenia.math.CompactHistogram;
import com.sellenia.math.series.MaximumCalculator;
import com.sellenia.progress.TaskCanceledException;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

public class HoughLineDetector extends AbstractComponentTask implements DoorFactoryInterface {
    /**
     * Angle bin width in degrees; with 0.5 there are 720 bins over a full 360-degree turn.
     */
    private final double angleStep = 0.5; // degrees
    private double rStep;
    /**
     * Half-widths, in bins, of the box searched by isLocalMaximum.
     */
    private int neighborhoodRSize;
    private int neighborhoodThetaSize;
    private int thetaCount;
    private int rCount;
    /**
     * Largest cell value seen while voting; line weights are cell values divided by it.
     */
    private MaximumCalculator maxAccumulator = new MaximumCalculator();
    /**
     * Half the image diagonal in pixels, rounded up: no image point lies farther from the centre.
     */
    protected int maxR;

    private Point2D center;

    private double width;
    private double height;
    private EdgeLayerManager edges;


    public HoughLineDetector(ComponentGroup componentGroup) {
        super(componentGroup);
        super.addTask("PopulateHoughSpace", "Adding edges to hough space");
        super.addTask("SelectMainStreamLines", "Selecting edge mainstream lines");
    }

    @Override
    public void setup(EdgeLayerManager edges, double width, double height, double pixelsPerMeter) {
        this.edges = edges;

        double neighborhoodRMeters = 0.1;
        double neighborhoodDegrees = 0.5;
        double rStepCm = 5;
        rStep = pixelsPerMeter * (rStepCm / 100);
        this.width = width;
        this.height = height;
        this.center = new Point2D(width / 2, height / 2);

        this.thetaCount = (int) (360 / angleStep);
        double maxXDist = width / 2;
        double maxYDist = height / 2;
        // Example: an 800 by 600 image gives maxR = ceil(sqrt(400*400 + 300*300)) = 500, and at
        // 100 pixels per meter rStep is 5, so rCount = 500 / 5 = 100 bins.
        maxR = (int) Math.ceil(Math.sqrt((maxXDist * maxXDist + maxYDist * maxYDist)));
        rCount = (int) (maxR / rStep);
        // At 100 pixels per meter with rStep 5, the distance half-width is 10 / 5 = 2 bins; the
        // angle half-width is 0.5 / 0.5 = 1 bin.
        this.neighborhoodRSize = (int) ((neighborhoodRMeters * pixelsPerMeter) / rStep);
        this.neighborhoodThetaSize = (int) (neighborhoodDegrees / angleStep);

        componentMetrics.addCounter(getName(), "rStepCm", rStepCm);
        componentMetrics.addCounter(getName(), "rStepPixels", rStep);
        componentMetrics.addCounter(getName(), "angleStepDegrees", angleStep);
        componentMetrics.addCounter(getName(), "localNeighborhoodRMeters", neighborhoodRMeters);
        componentMetrics.addCounter(getName(), "localNeighborhoodDegrees", neighborhoodDegrees);
        componentMetrics.addCounter(getName(), "numThetaValues", thetaCount);
        componentMetrics.addCounter(getName(), "numRValues", rCount);
        componentMetrics.addCounter(getName(), "houghSpaceSize", (thetaCount * rCount));

    }


    /**
     * Selects main stream lines from all the lines from the image. They are the lines that occur most. If multiple lines are
     * very close, only the most weighted line is selected.
     */
    @Override
    public LineSet createResult() throws TaskCanceledException {

        final double WINDOW_WIDTH = 1.0;
        maxAccumulator = new MaximumCalculator();

        // Indexed [theta bin][distance bin]; at 720 by 100 it takes 720 * 100 * 8 bytes, about
        // 0.55 MB.
        double[][] houghSpace = new double[thetaCount][rCount];
        double houghSpaceMemoryMB = (Double.BYTES * (double) thetaCount * rCount) / 1024.0 / 1024.0;
        componentMetrics.addCounter(getName(), "houghSpaceMemoryMBytes", houghSpaceMemoryMB);
        // With a 1-degree window and 0.5-degree bins this is 2, so each edge votes into 5 angle
        // bins.
        int windowSize = (int) (WINDOW_WIDTH / angleStep);
        super.startTask("PopulateHoughSpace");
        double total = edges.getTotalNumberOfEdges();
        int iteration = 0;
        for (DetectedWall layer : edges.getEnabledLayers()) {
            for (UndirectionalEdge2D edge : layer.getSegments()) {
                Point2D nearestPoint = Edge2D.nearestPointOnLine(center, edge.getBegin(), edge.getEnd());
                double dist = nearestPoint.distance(center);
                // The bin index is not normalised: a negative signed angle can give a negative
                // index, and the window can pass either end, so the branches below wrap it by one
                // full turn.
                int theta = computeThetaIndex(edge, dist, nearestPoint);
                // an edge also adds weight to the neighbouring angles
                for (int i = theta - windowSize; i <= theta + windowSize; i++) {
                    int thetaWithOverflow = i;
                    if (i < 0) {
                        thetaWithOverflow = i + thetaCount;
                    } else if (i >= thetaCount) {
                        thetaWithOverflow = i - thetaCount;
                    }
                    double w = Math.abs(i - theta);
                    // The offset is scaled to 0..1 of the window; with sigma 0.44, offsets 0, 1
                    // and 2 get about 1, 0.52 and 0.08.
                    double weight = w / windowSize;
                    double gauss = gaussianWeight(weight, 0.44);
                    // The distance bin is the same for every angle in the window; distances that
                    // round to rCount or beyond get no vote.
                    int r = (int) Math.round(dist / rStep);
                    if (r < 0 || r >= rCount) {
                        continue;
                    }

                    // Votes scale with segment length, so long segments dominate the grid.
                    houghSpace[thetaWithOverflow][r] += gauss * edge.length();
                    // The maximum is held in a field and reset at the start of each
                    // createResult call.
                    maxAccumulator.update(houghSpace[thetaWithOverflow][r]);
                }
                super.reportProgress("PopulateHoughSpace", iteration++, total);
            }
        }

        super.endTask("PopulateHoughSpace");

        // Debug dump of the window weights, using the same 0.44 sigma as the voting loop.
        if (printStreamPool != null) {
            double windowFraction = 0.44;
            PrintStream windowWeight = printStreamPool.getOutput("window-weight-function");
            for (int i = -windowSize; i <= windowSize; i++) {
                double w = Math.abs(i);
                double weight = w / windowSize;
                double gauss = gaussianWeight(weight, windowFraction);
                windowWeight.println((i / (double) windowSize) + "\t" + gauss + "\t" + i);
            }
        }

        // Only nonzero cells enter the histogram, as int-truncated values.
        CompactHistogram houghValueDistribution = new CompactHistogram();
        for (int i = 0; i < thetaCount; i++) {
            for (int j = 0; j < rCount; j++) {
                double houghVal = houghSpace[i][j];
                if (houghVal > 0) {
                    houghValueDistribution.add((int) houghVal, 1.0);
                }
            }
        }
        // Cells below the value at percentile 0.5 of that histogram are not considered as lines.
        double houghSpaceValueLimit = houghValueDistribution.getPercentile(0.5);
        if (printStreamPool != null) {
            houghValueDistribution.print(printStreamPool.getOutput("hough-value-hist"));
        }
        componentMetrics.addCounter(getName(), "houghSpaceValueLimit", houghSpaceValueLimit);

        Set<DoorLine> mainStreamLines = new HashSet<>();
        double size = thetaCount * rCount;
        int iteration2 = 0;
        super.startTask("SelectMainStreamLines");
        for (int i = 0; i < thetaCount; i++) {
            for (int j = 0; j < rCount; j++) {
                double houghVal = houghSpace[i][j];
                if (houghVal >= houghSpaceValueLimit) {
                    // A cell is kept only if it passes the threshold and no neighbour is larger.
                    if (isLocalMaximum(i, j, houghVal, houghSpace)) {
                        // Bins map back to line parameters: bin 90 is 45 degrees, and distance bin
                        // 20 is 100 pixels at rStep 5.
                        double theta = i * angleStep;
                        double r = j * rStep;
                        // Relative strength, 1.0 for the strongest cell in the grid.
                        double weight = houghSpace[i][j] / maxAccumulator.getValue();
                        DoorLine line = new DoorLine(theta, r, weight, houghVal, width, height);
                        mainStreamLines.add(line);
                    }
                }
                super.reportProgress("SelectMainStreamLines", iteration2++, size);
            }
        }
        super.endTask("SelectMainStreamLines");

        componentMetrics.addCounter(getName(), "maxHoughSpaceValue", maxAccumulator.getValue());
        componentMetrics.addCounter(getName(), "lines", mainStreamLines.size());
        if (printStreamPool != null) {
            PrintStream mainStreamLinesDebugPrinter = printStreamPool.getOutput("main-stream-lines");
            for (DoorLine doorLine : mainStreamLines) {
                doorLine.getEdge().printXYSegments(mainStreamLinesDebugPrinter, 5.0);
            }
        }

        return new LineSet(mainStreamLines);
    }

    public static double gaussianWeight(double x, double sigma) {
        return Math.exp(-(x * x) / (2 * (sigma * sigma)));
    }

    private final Point2D xAxis = new Point2D(1, 0);

    /**
     * Uses the angle of the vector from the centre to the line's nearest point; when the line
     * passes within 1e-6 of the centre that vector vanishes, so the edge direction turned 90
     * degrees is used instead. Rounding picks the nearest bin: 44.8 degrees gives 89.6, which
     * becomes bin 90.
     */
    private int computeThetaIndex(Edge2D edge, double dist, Point2D nearestPoint) {
        final double PRECISION = 1.0e-6;
        double theta;
        if (center.distance(nearestPoint) > PRECISION) {
            Point2D vector = center.getVectorTo(nearestPoint);
            theta = Math.toDegrees(xAxis.getSignedAngle(vector));
        } else {
            Point2D r = VectorUtils2D.rotate90Degrees(edge.getVector());
            theta = Math.toDegrees(xAxis.getSignedAngle(r));
        }
        return (int) Math.round((theta) / angleStep);
    }

    /**
     * Scans a box of neighbours, wrapping theta and clipping r at the grid edges; ties do not fail
     * the test, so equal neighbouring cells can all be kept. With half-widths 1 and 2 the box is 3
     * by 5 cells, 14 neighbours.
     */
    private boolean isLocalMaximum(int theta, int r, double val, double[][] houghSpace) {
        for (int i = -neighborhoodThetaSize; i <= neighborhoodThetaSize; i++) {
            int thetaIndex = theta + i;
            if (thetaIndex < 0) {
                thetaIndex += thetaCount;
            } else if (thetaIndex >= thetaCount) {
                thetaIndex -= thetaCount;
            }
            for (int j = -neighborhoodRSize; j <= neighborhoodRSize; j++) {
                if (i == 0 && j == 0) {
                    continue; // the item itself is not compared, only its neighbours
                }
                int rIndex = r + j;
                if (rIndex < 0 || rIndex >= rCount) {
                    continue;
                }
                double neighbour = houghSpace[thetaIndex][rIndex];
                if (neighbour > val) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public String getName() {
        return "EdgeMainStreamLineDetector";
    }

    @Override
    public String getDescription() {
        return "Main stream lines detection based on edges";
    }


}
