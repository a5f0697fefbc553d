/*
 * Event for a map enter or exit at a point in time, carrying the map, position and a quality value
 * fixed at construction. Two scores can be attached afterwards with setScores and are read back by
 * name through getEventStatistics. Type 1 is rendered as an enter and type 2 as an exit; any other
 * type is shown as unknown.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.derivative.event.context.MapEvent;

public class MapTransitionEvent implements MapEvent {

    private final int type;
    private final long timestamp;
    private final long mapId;
    private final MapPoint position;
    private final double quality;
    /**
     * Unlike the other fields these are mutable and stay 0 until setScores is called.
     */
    private double topScore;
    private double secondScore;

    public MapTransitionEvent(int type, long timestamp, double quality, long mapId, MapPoint position) {
        this.type = type;
        this.timestamp = timestamp;
        this.mapId = mapId;
        this.position = position;
        this.quality = quality;
    }


    @Override
    public String toString() {
        if (type == 1) {
            return "[Map ENTER, time:" + timestamp + ", mapId:" + mapId + ",q:" + quality + "]";
        } else if (type == 2) {
            return "[Map EXIT, time:" + timestamp + ", mapId:" + mapId + ",q:" + quality + "]";
        } else {
            return "Unknown event type:" + type;
        }

    }


    @Override
    public int getType() {
        return type;
    }


    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public long getMapId() {
        return mapId;
    }

    public void setScores(double topScore, double secondScore) {
        this.topScore = topScore;
        this.secondScore = secondScore;

    }

    public double getTopScore() {
        return topScore;
    }

    public double getSecondScore() {
        return secondScore;
    }

    @Override
    public double getEventStatistics(String name) {
        if ("debugDataTopScore".equals(name)) {
            return getTopScore();
        }
        if ("debugDataSecondScore".equals(name)) {
            return getSecondScore();
        }
        return Double.NaN;
    }

    @Override
    public MapPoint getEventPosition() {
        return position;
    }

    @Override
    public double getEventQuality() {
        return quality;
    }

}
