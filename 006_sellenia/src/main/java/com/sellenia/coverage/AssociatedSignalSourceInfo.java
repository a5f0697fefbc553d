/*
 * Data holder for one signal source associated with a location. It carries the source's id, signal
 * strength, noise floor, data rate, metric, WLAN band and a selected flag. Every field can be read
 * and set independently; nothing here computes or checks values.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.WLAN_BAND;

public class AssociatedSignalSourceInfo {

    private double signalStrength;

    private double noiseFloor;
    
    private int signalSourceId;

    /**
     * NaN marks "not set" for this and the other double fields, so callers should test with
     * Double.isNaN rather than comparing to a number.
     */
    private double dataRate = Double.NaN;
    private boolean selected = false;
    
    /**
     * Null until setBand is called.
     */
    private WLAN_BAND band = null;

    private double metric = Double.NaN;
    
    /**
     * Leaves every measurement unset: NaN for strength and noise, and -1 as an id no real source
     * is expected to have.
     */
    public AssociatedSignalSourceInfo() {
        this.signalStrength = Double.NaN;
        this.noiseFloor = Double.NaN;
        this.signalSourceId = -1;
    }
    
    /**
     * Noise floor stays NaN here; only the id and strength are known at construction.
     */
    public AssociatedSignalSourceInfo( double signalStrength, int signalSourceId) {
        this.signalSourceId = signalSourceId;
        this.signalStrength = signalStrength;
        this.noiseFloor = Double.NaN;
    }
    
    public int getSignalSourceId() {
        return this.signalSourceId;
    }

    public void setBand( WLAN_BAND band) {
        this.band = band;
    }
    
    public WLAN_BAND getBand() {
        return this.band;
    }
    
    public boolean isSelected() {
        return this.selected;
    }
    
    public void setSelected( boolean value) {
        this.selected = value;
    }
    
    public void setSignalSourceId( int signalSourceId) {
        this.signalSourceId = signalSourceId;
    }

    public double getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(double signalStrength) {
        this.signalStrength = signalStrength;
    }
    
    public void setNoiseFloor( double noiseFloor) {
        this.noiseFloor = noiseFloor;
    }
    
    public double getNoiseFloor() {
        return this.noiseFloor;
    }
    
    public void setMetric( double metric) {
        this.metric = metric;
    }
    
    public double getMetric() {
        return this.metric;
    }

    public void setDataRate( double dataRate) {
        this.dataRate = dataRate;
    }
    
    public double getDataRate() {
        return this.dataRate;
    }
   
    /**
     * Lists only the id, data rate and signal strength; noise floor, metric, band and selection
     * are left out.
     */
    public String toString() {
        return "AssociatedSignalSourceInfo: id=" + this.signalSourceId + " dataRate=" + this.dataRate + " ss=" + this.signalStrength;
    }
}
