package com.sellenia.model.wall.detection.cad.config;

/**
 * Settings of the sampling of CAD paths into edges.
 */
public interface PathPreprocessorConfig {

    double getPathSampleDeltaM();

    double getDoorPathSampleDeltaM();

    double getDimensionCheckingPathSampleDeltaM();

    double getMinPathSegmentLenghtM();

    double getMaxAllowedPathSegmentEdgeAngleDeltaDegrees();

    double getDoorMaxWidthM();
}
