package com.sellenia.modelservice.util;

/**
 * The map part of ModelServiceInfo: map ids, names, sizes and scales.
 */
public interface MapModelInfo {

    int getMapCount();

    /**
     * Id of the n-th map, n counted from 0.
     */
    long getNthMapId(int n);

    long getMapId(String mapName);

    String getMapName(long mapId);

    double getMapPixelsPerMeter(long mapId);

    int getMapWidth(long mapId);

    int getMapHeight(long mapId);

    int getMapIndex(long mapId);
}
