package com.sellenia.model.wall.detection.cad.config;

/**
 * Settings of the classification of closed edge cycles into rooms, pillars and wall elements.
 */
public interface CycleClassifierConfig {

    int getMinNumberOfCornersInRoom();

    double getMinRoomDimensionMeters();

    double getTinyRoomMinRoomDimensionMeters();

    int getTinyRoomNumberOfCorners();

    double getTinyRoomAllowedCornerDeltaTo90Degrees();

    double getMinPillarDimensionMeters();

    double getMinWallElementCycleLenghtMeters();
}
