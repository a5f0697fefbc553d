/*
 * Mutable bag of inputs handed to coverage calculations: access points, quantity IDs, primary and
 * secondary survey models, position topology, signal threshold, conversion, data-rate settings and
 * statistical parameters. Callers fill it through setters and readers pull values through getters.
 * Nothing is validated or copied, and every field keeps its default until its setter runs.
 * Variance is stored as given, and the standard deviation is derived from it on each read.
 */
package com.sellenia.coverage;

import com.sellenia.routing.DiscreteTopologyLike;
import com.sellenia.routing.SurveyContext;
import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.positioning.quantity.service.WlanQuantitySupport;
import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.visualization.DataRateSettings;
import com.sellenia.visualization.administration.QuantityIdManager;

import java.util.Set;

public class CalculationSettings {

    /**
     * Raw Set, so the element type is not checked here; the getter returns this same Set, and
     * changes made by any holder are seen by all.
     */
    private Set accessPoints = null;
    private QuantityIDSet quantityIds = null;
    /**
     * Both survey models start null; a caller that needs one must set it before the calculation
     * reads it.
     */
    private SurveyContext primaryModel = null;
    private SurveyContext secondaryModel = null;

    private WlanQuantitySupport wlanSupport = null;
    private DiscreteTopologyLike positionTopology = null;
    /**
     * Negative infinity means any finite signal value is above the threshold until a real minimum
     * is set.
     */
    private double minimumSignal = Double.NEGATIVE_INFINITY;
    private QuantityIdManager quantityIdManager = null;
    private ConversionFunction conversionFunction = null;
    private DataRateSettings dataRateSettings = null;

    /**
     * Scale and variance default to 0.0, so the derived standard deviation is also 0.0 until
     * setVariance runs.
     */
    private double scale = 0.0;
    private double variance = 0.0;
    private QuantityService quantityService;

    /**
     * Stays -1 until setSelectedIndex is called, so readers must handle that value as well as
     * valid indices.
     */
    private int selectedIndex = -1;

    /**
     * Disabled by default; setEnabled(true) is needed before isEnabled reports true.
     */
    private boolean enabled = false;

    public void setAccessPoints(Set accessPoints) {
        this.accessPoints = accessPoints;
    }

    public void setQuantityIds(QuantityIDSet quantityIds) {
        this.quantityIds = quantityIds;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setPrimaryModel(SurveyContext primaryModel) {
        this.primaryModel = primaryModel;
    }

    public void setSecondaryModel(SurveyContext secondaryModel) {
        this.secondaryModel = secondaryModel;
    }

    public void setWlanSupport(WlanQuantitySupport wlanSupport) {
        this.wlanSupport = wlanSupport;
    }

    public void setQuantityService(QuantityService quantityService) {
        this.quantityService = quantityService;
    }

    public QuantityIDSet getQuantityIds() {
        return quantityIds;
    }

    public Set getAccessPoints() {
        return accessPoints;
    }

    public SurveyContext getPrimaryModel() {
        return primaryModel;
    }

    public WlanQuantitySupport getWlanSupport() {
        return wlanSupport;
    }

    public DiscreteTopologyLike getPositionTopology() {
        return positionTopology;
    }

    public void setPositionTopology(DiscreteTopologyLike positionTopology) {
        this.positionTopology = positionTopology;
    }

    public double getMinimumSignal() {
        return minimumSignal;
    }

    public void setMinimumSignal(double minimumSignal) {
        this.minimumSignal = minimumSignal;
    }

    public QuantityIdManager getQuantityIdManager() {
        return quantityIdManager;
    }

    public void setQuantityIdManager(QuantityIdManager quantityIdManager) {
        this.quantityIdManager = quantityIdManager;
    }

    public ConversionFunction getConversionFunction() {
        return conversionFunction;
    }

    public void setConversionFunction(ConversionFunction conversionFunction) {
        this.conversionFunction = conversionFunction;
    }

    public DataRateSettings getDataRateSettings() {
        return dataRateSettings;
    }

    public void setDataRateSettings(DataRateSettings dataRateSettings) {
        this.dataRateSettings = dataRateSettings;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public double getStandardDeviation() {
        // The square root of the stored variance: variance 4.0 gives 2.0, 0.0 gives 0.0, and a
        // negative variance gives NaN.
        return Math.sqrt(variance);
    }

    /**
     * No range check here; a negative value is stored and only shows up as NaN in
     * getStandardDeviation.
     */
    public void setVariance(double variance) {
        this.variance = variance;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public SurveyContext getSecondaryModel() {
        return this.secondaryModel;
    }
}
