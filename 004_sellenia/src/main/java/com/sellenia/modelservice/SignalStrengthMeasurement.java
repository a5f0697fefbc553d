/*
 * Extends SignalMeasurement with a received signal strength, the scan channel, a noise reading and
 * MIMO data. Constructors chain from fewest to most arguments: belief defaults to 1, noise to
 * UNKNOWN_NOISE and MIMO data to NullMimoData.INSTANCE, so getMimoData returns null only when null
 * is passed explicitly. Signal strength, channel and noise stay mutable through setters, while the
 * MIMO reference is final.
 */
package com.sellenia.modelservice;

import java.util.Date;

public class SignalStrengthMeasurement extends SignalMeasurement {
    /**
     * Sentinel for a missing noise reading; compare against it before any arithmetic, since e.g.
     * UNKNOWN_NOISE - 1 wraps around to Integer.MAX_VALUE.
     */
    public static final int UNKNOWN_NOISE = Integer.MIN_VALUE;
    
    protected double signalStrength;
    protected int scanChannel;
    /**
     * This initializer is always overwritten, because every constructor either ends in the full
     * one or copies noise from another measurement.
     */
    protected int noise = UNKNOWN_NOISE;
    private final MimoData mimoData;
    
    public SignalStrengthMeasurement(long surveyId, Date time, long scanningId, long logicalSignalSourceId, double signalStrength, int scanChannel) {
        this(surveyId, time, scanningId, logicalSignalSourceId, signalStrength, scanChannel, 1f);
    }
    
    public SignalStrengthMeasurement(long surveyId, Date time, long scanningId, long logicalSignalSourceId, double signalStrength, int scanChannel, float belief) {
    	this(surveyId, time, scanningId, logicalSignalSourceId, signalStrength, scanChannel, belief, UNKNOWN_NOISE);
    }
    
    public SignalStrengthMeasurement(long surveyId, Date time, long scanningId, long logicalSignalSourceId, double signalStrength, int scanChannel, float belief, int noise) {
        this(surveyId, time, scanningId, logicalSignalSourceId, signalStrength, scanChannel, belief, noise,
             NullMimoData.INSTANCE);
    }
    
    public SignalStrengthMeasurement(long surveyId, Date time, long scanningId, long logicalSignalSourceId, double signalStrength, int scanChannel, float belief, int noise, MimoData mimoData) {
        super(surveyId, time, scanningId, logicalSignalSourceId, belief);
        this.signalStrength = signalStrength;
        this.scanChannel = scanChannel;
        this.noise = noise;
		this.mimoData = mimoData;
    }
    
    /**
     * The copy shares the same MimoData and Date objects with its source rather than duplicating
     * them; MimoData offers no setters, but a Date can still be changed in place.
     */
    public SignalStrengthMeasurement(SignalStrengthMeasurement ss) {
        super(ss);
        this.signalStrength = ss.signalStrength;
        this.scanChannel = ss.scanChannel;
        this.noise = ss.noise;
		this.mimoData = ss.mimoData;
    }
    
    public double getSignalStrength() {
        return signalStrength;
    }

    public int getScanChannel() {
        return scanChannel;
    }
    
    public void setSignalStrength(double sig) {
        this.signalStrength = sig;
    }
    
    public void setScanChannel(int channel) {
        this.scanChannel = channel;
    }
    
    public void setNoise(int noise) {
        this.noise = noise;
    }
    
    public int getNoise() {
        return noise;
    }
    
    public String toString() {
        // Noise and MIMO data are left out, so two measurements differing only in those print
        // identically.
        return "(SIGNAL_STRENGTH surveyID=" + surveyId + " lssid=" + super.getLogicalSignalSourceId() + " scanId=" + super.getScanningId() + " time=" + timestamp + " rssi=" + signalStrength + " ch=" + scanChannel + ")";
    }

	/**
	 * Return MIMO data for this measurement. Constructors without MIMO data
	 * use {@link NullMimoData#INSTANCE}.
	 * 
	 * @return MIMO data for this measurement
	 */
	public MimoData getMimoData() {
		return this.mimoData;
	}
}
