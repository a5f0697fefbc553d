/*
 * Builds a sampled speed-transition model on a SearchGrid of speed offsets. loadConfiguration
 * reads limits scaled by 100 into short units. buildMovementModel then marks cells whose speed
 * magnitude lies between minSpeed and maxSpeed, fills a 10000-entry table of cells drawn in
 * proportion to that validity, and gives every cell a successor list drawn with weights falling
 * off as exp(-(d/speedChangeDev)^2) in the speed change d. Picks use this instance's Random, so
 * two builds with equal settings can differ.
 */
package com.sellenia.routing;

import java.util.Random;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.log4j.Logger;

public class SpeedModel {

    Random random = new Random();

    /**
     * Speeds, step and change limit are held in hundredths after loading; speedStep 10 matches the
     * 0.1 default read by loadConfiguration.
     */
    short minSpeed = 0;

    short maxSpeed = 200;

    short speedStep = 10;

    short maxSpeedChange = 100;

    /**
     * A speed change of exactly this size gets weight exp(-1), about 0.37.
     */
    double speedChangeDev = 30;

    int sampleCount = 1000;

    /**
     * Above 0, a cell's own offset is scaled by (1 - inertia) before its neighbour window is
     * centred; 0 keeps the window on the cell.
     */
    double inertia = 0.0;

    private String modelName;

    private static final Logger logger = Logger
            .getLogger("com.sellenia.positioning.movement");

    /**
     * Returns false after logging if the name attribute or a required child value is missing or
     * unparseable; fields assigned before the failing read keep their new values. Each value is
     * multiplied by 100 and, except speedChangeDev, narrowed to short, so it must stay within
     * about ±327 to avoid wrapping.
     */
    public boolean loadConfiguration(Configuration configuration) {
        try {
            modelName = configuration.getAttribute("name");
            speedStep = (short) (100.0F * configuration.getChild("speedStep")
                    .getValueAsFloat(0.1F));
            minSpeed = (short) (100.0F * configuration.getChild("minSpeed")
                    .getValueAsFloat());
            maxSpeed = (short) (100.0F * configuration.getChild("maxSpeed")
                    .getValueAsFloat());
            speedChangeDev = (100.0F * configuration.getChild("speedChangeDev")
                    .getValueAsFloat());
            maxSpeedChange = (short) (100.0F * configuration.getChild(
                    "maxSpeedChange").getValueAsFloat());
        } catch (Exception ex) {
            logger.error("SpeedModel name configuration failed");
            return false;
        }
        return true;
    }

    public SearchGrid buildMovementModel() {
        SearchGrid grid = new SearchGrid(maxSpeed, speedStep);
        // With the defaults, 100 / 10 + 1 = 11, giving a 23 by 23 window of 529 cells, which sizes
        // the neighbour buffers.
        int reach = maxSpeedChange / speedStep + 1;
        double[] movementDensity = new double[grid.cellCount];
        double[][] speedKernel = new double[grid
                .gridSize][grid.gridSize];
        short[] neighbors = new short[(2 * reach + 1) * (2 * reach + 1)];
        double[] neighborWeights = new double[(2 * reach + 1) * (2 * reach + 1)];
        short[] sampledIndices = new short[neighbors.length];
        int sampledCount = 0;
        double sampleStep = 1.0D / sampleCount;
        double totalDensity = 0;
        // A cell counts 1 when its offset length lies within [minSpeed, maxSpeed]; offsets 30 and
        // 40 give 50, valid under the defaults. totalDensity ends as the count of valid cells.
        for (int i = 0; i < grid.gridSize; i++) {
            short yOffset = (short) ((i - grid.radius) * speedStep);
            for (int j = 0; j < grid.gridSize; j++) {
                short xOffset = (short) ((j - grid.radius) * speedStep);
                double absOffset = Math.sqrt(yOffset * yOffset + xOffset
                        * xOffset);
                double density = absOffset >= minSpeed && absOffset <= maxSpeed ? 1
                        : 0;
                speedKernel[i][j] = density;
                movementDensity[grid.gridIndex[i][j]] = density;
                totalDensity += density;
            }
        }
        // Slot i walks cells until the running share reaches (i+1)/10000, then picks at random
        // among the valid cells passed. A slot whose target is already reached reuses the previous
        // candidates; slot 0 always walks, so candidates exist before the first pick.
        grid.allIndices = new short[10000];
        double sampleIndex = 0;
        int cellIndex = 0;
        int validCount = 0;
        double targetIndex = 1.0 / grid.allIndices.length;
        boolean usedAll = false;
        for (int i = 0; i < grid.allIndices.length; i++)
        {
            double targetUsed = (i+1)*targetIndex;
            if (sampleIndex < targetUsed && !usedAll)
            {
                int validStart = cellIndex;
                sampledCount = 0;
                while (sampleIndex < targetUsed && !usedAll)
                {
                    if (movementDensity[cellIndex] > 0)
                    {
                        sampledIndices[sampledCount++] = (short) cellIndex;
                        sampleIndex += movementDensity[cellIndex]/totalDensity;
                    }
                    cellIndex++;
                    if (cellIndex == grid.cellCount)
                        usedAll = true;
                }
                // Reached only when the walk hit the grid's end without passing a valid cell; the
                // last valid cell stands in.
                if (sampledCount == 0)
                {
                    // No valid cell was passed in this step: use the last valid cell.
                    int lastValid = grid.cellCount - 1;
                    while (lastValid > 0 && movementDensity[lastValid] <= 0)
                        lastValid--;
                    sampledIndices[sampledCount++] = (short) lastValid;
                }
            }
            
            grid.allIndices[i] = sampledIndices[random.nextInt(sampledCount)];
        }
        for (int i = 0; i < grid.cellCount; i++) {
            short iRow = grid.rows[i];
            short iCol = grid.columns[i];
            short cellXOffset = grid.xOffsets[i];
            short cellYOffset = grid.yOffsets[i];
            // With inertia 0.5, a cell at offset (60, -40) centres its window on the cell indexAt
            // returns for (30, -20).
            if (inertia>0)
            {
                short estimatedIndex = grid.indexAt((short)(cellXOffset*(1f-inertia)), (short)(cellYOffset*(1f-inertia)));
                iRow = grid.rows[estimatedIndex];
                iCol = grid.columns[estimatedIndex];
            }
            double absOffset = Math.abs(grid.getXOffsetClamped((short) i));
            grid.getAngle((short) i);
            // The window of ±reach rows and columns is clipped at the grid border, so edge cells
            // have fewer candidates.
            int firstRow = Math.max(iRow - reach, 0);
            int lastRow = Math.min(iRow + reach, grid.gridSize - 1);
            int firstCol = Math.max(iCol - reach, 0);
            int lastCol = Math.min(iCol + reach, grid.gridSize - 1);
            double totalWeight = 0;
            int validCellIndex = 0;
            for (int j = firstRow; j <= lastRow; j++) {
                for (int k = firstCol; k <= lastCol; k++) {
                    // Slots are written before the weight check, so a zero-weight entry is
                    // overwritten by the next cell and kept entries stay packed at the front; a
                    // change of 30 under the defaults weighs about 0.37.
                    neighbors[validCellIndex] = grid.gridIndex[j][k];
                    short otherXOffset = grid.getXOffset(neighbors[validCellIndex]);
                    short otherYOffset = grid.getYOffset(neighbors[validCellIndex]);
                    double xdiff = cellXOffset - otherXOffset;
                    double ydiff = cellYOffset - otherYOffset;
                    double offsetDiff = Math.sqrt(xdiff * xdiff + ydiff * ydiff) / speedChangeDev;
                    double speedSimil = Math.exp(-offsetDiff * offsetDiff);
                    double neighbourWeight = speedKernel[j][k] * speedSimil;
                    if (neighbourWeight > 0) {
                        neighborWeights[validCellIndex] = neighbourWeight;
                        validCellIndex++;
                        totalWeight += neighbourWeight;
                    }
                }
            }
            // Normalising makes the kept weights sum to 1, which the cumulative walk below relies
            // on.
            for (int j = 0; j < validCellIndex; j++) {
                neighborWeights[j] = neighborWeights[j] / totalWeight;
            }
            sampleIndex = 0;
            cellIndex = 0;
            usedAll = false;
            // A cell with no weighted neighbour gets a one-element list holding itself instead of
            // sampleCount entries.
            if (validCellIndex==0)
            {
                // Move to self.
                grid.neighbors[i] = new short[] {(short)i};
                continue;
            }
            // Samples at midpoints (j+0.5)/sampleCount, so a neighbour weighing 0.25 fills about
            // 250 of 1000 slots; a step passing several neighbours picks one at random.
            short[] samples = new short[sampleCount];
            for (int j = 0; j < sampleCount; j++)
            {
                double targetUsed = (0.5+j)*sampleStep;
                if (sampleIndex < targetUsed && !usedAll)
                {
                    int validStart = cellIndex;
                    sampledCount = 0;
                    while (sampleIndex < targetUsed && (cellIndex < validCellIndex) && !usedAll)
                    {
                        if (neighborWeights[cellIndex] > 0)
                        {
                            sampledIndices[sampledCount++] = neighbors[cellIndex];
                            sampleIndex += neighborWeights[cellIndex] ;
                        }
                        cellIndex++;
                        if (cellIndex == validCellIndex)
                            usedAll = true;
                    }
                    // Reached when the kept neighbours ran out before the target; the last kept
                    // neighbour is used.
                    if (sampledCount == 0)
                    {
                        // We passed all samples without hitting valid point: use last valid point.
                        sampledIndices[sampledCount++] = neighbors[validCellIndex-1];
                    }
                }
                samples[j] = sampledIndices[random.nextInt(sampledCount)];
            }
            grid.neighbors[i] = samples;
        }
        // modelName is null when loadConfiguration never ran.
        grid.setLabel(modelName);
        return grid;
    }
}
