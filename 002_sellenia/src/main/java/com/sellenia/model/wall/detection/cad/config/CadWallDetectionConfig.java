package com.sellenia.model.wall.detection.cad.config;

/**
 * All settings of the CAD wall detection. Lengths are in metres (cm where the name says so),
 * angles in degrees. The cp_ fields are read directly by the detector stages.
 */
public class CadWallDetectionConfig implements PathPreprocessorConfig, CycleClassifierConfig, EdgeDoorMatcherConfig {

    /** Edges shorter than this are not walls. */
    public double cp_minWallLenghtMeters = 0.3;
    /** Layers with more edges than this are treated as hatching or text and left out. */
    public int cp_hugeLayerEdgeCountLimit = 50000;
    /** Doors drawn open by at most this angle are closed into the wall line. */
    public double cp_maxAngleDegreesToOpenDoorToFix = 10.0;
    public double cp_doorOpenEdgeMatchingDistanceM = 0.3;
    public double cp_elevatorAllowed90degreeAngleDelta = 5.0;
    public double cp_elevatorAllowed45degreeAngleDelta = 5.0;
    public double cp_minElevatorShaftSizeM = 1.0;
    public double cp_maxElevatorShaftSizeM = 4.0;
    /** The two lines of a wall are at most this far apart. */
    public double cp_maxWallThicknessM = 0.6;
    public double cp_parallelLineMaxAngleDeltaDegrees = 3.0;
    public double cp_minParallelOverlapForParallelEdgesCm = 20.0;
    public double cp_maxParallelDistanceEdgesAreOverlapingCm = 5.0;
    /** Corners closer than this snap together. */
    public double cp_cornerGridEdgeM = 0.2;
    public double cp_minCycleLenghtM = 1.0;
    /** Report the detected rooms in the result. */
    public boolean cp_bAddRooms = true;
    public double cp_outputWallThicknessM = 0.15;
    public double cp_pillarMinDimensionMeters = 0.2;

    public double cp_pathSampleDeltaM = 0.05;
    public double cp_doorPathSampleDeltaM = 0.02;
    public double cp_dimensionCheckingPathSampleDeltaM = 0.25;
    public double cp_minPathSegmentLenghtM = 0.05;
    public double cp_maxAllowedPathSegmentEdgeAngleDeltaDegrees = 20.0;
    public double cp_doorMaxWidthM = 1.5;
    public double cp_doorMinWidthM = 0.6;

    public int cp_minNumberOfCornersInRoom = 4;
    public double cp_minRoomDimensionMeters = 1.0;
    public double cp_tinyRoomMinRoomDimensionMeters = 0.5;
    public int cp_tinyRoomNumberOfCorners = 4;
    public double cp_tinyRoomAllowedCornerDeltaTo90Degrees = 10.0;
    public double cp_minWallElementCycleLenghtMeters = 0.5;

    /**
     * @return the settings for ordinary architectural drawings
     */
    public static CadWallDetectionConfig createDefault() {
        return new CadWallDetectionConfig();
    }

    @Override
    public double getPathSampleDeltaM() {
        return cp_pathSampleDeltaM;
    }

    @Override
    public double getDoorPathSampleDeltaM() {
        return cp_doorPathSampleDeltaM;
    }

    @Override
    public double getDimensionCheckingPathSampleDeltaM() {
        return cp_dimensionCheckingPathSampleDeltaM;
    }

    @Override
    public double getMinPathSegmentLenghtM() {
        return cp_minPathSegmentLenghtM;
    }

    @Override
    public double getMaxAllowedPathSegmentEdgeAngleDeltaDegrees() {
        return cp_maxAllowedPathSegmentEdgeAngleDeltaDegrees;
    }

    @Override
    public double getDoorMaxWidthM() {
        return cp_doorMaxWidthM;
    }

    @Override
    public double getDoorMinWidthM() {
        return cp_doorMinWidthM;
    }

    @Override
    public double getDoorOpenEdgeMatchingDistanceM() {
        return cp_doorOpenEdgeMatchingDistanceM;
    }

    @Override
    public int getMinNumberOfCornersInRoom() {
        return cp_minNumberOfCornersInRoom;
    }

    @Override
    public double getMinRoomDimensionMeters() {
        return cp_minRoomDimensionMeters;
    }

    @Override
    public double getTinyRoomMinRoomDimensionMeters() {
        return cp_tinyRoomMinRoomDimensionMeters;
    }

    @Override
    public int getTinyRoomNumberOfCorners() {
        return cp_tinyRoomNumberOfCorners;
    }

    @Override
    public double getTinyRoomAllowedCornerDeltaTo90Degrees() {
        return cp_tinyRoomAllowedCornerDeltaTo90Degrees;
    }

    @Override
    public double getMinPillarDimensionMeters() {
        return cp_pillarMinDimensionMeters;
    }

    @Override
    public double getMinWallElementCycleLenghtMeters() {
        return cp_minWallElementCycleLenghtMeters;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("CadWallDetectionConfig:");
        for (java.lang.reflect.Field field : CadWallDetectionConfig.class.getFields()) {
            try {
                b.append(' ').append(field.getName()).append('=').append(field.get(this));
            } catch (IllegalAccessException e) {
                b.append(' ').append(field.getName()).append("=?");
            }
        }
        return b.toString();
    }
}
