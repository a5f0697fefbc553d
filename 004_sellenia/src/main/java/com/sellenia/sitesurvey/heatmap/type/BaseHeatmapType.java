/*
 * Adds editable levels and option filling to the default heatmap type. A type keeps its default
 * levels from construction; setLevels stores an override that getLevels returns until resetLevels
 * clears it. updateVisualizationOptions copies the current values from the shared options model,
 * including the selected adapter's data rate settings, into a VisualizationOptions instance.
 */
package com.sellenia.sitesurvey.heatmap.type;

import com.sellenia.sitesurvey.heatmap.levels.Levels;
import com.sellenia.sitesurvey.heatmap.levels.UnitFormat;
import com.sellenia.sitesurvey.heatmap.mode.VisualizationMode;
import com.sellenia.sitesurvey.heatmap.options.VisualizationOptionsModel;
import com.sellenia.sitesurvey.heatmap.updater.VisualizationOptions;
import com.sellenia.survey.model.adapter.WlanAdapter;
import com.sellenia.visualization.VisualizationVariables;

public abstract class BaseHeatmapType extends AbstractHeatmapType {

    private Levels defaultLevels;
    /**
     * Null means not customised; any non-null value takes precedence over defaultLevels.
     */
    private Levels levels = null;
    private final String visualizationTypeName;
    private final VisualizationOptionsModel visualizationOptionsModel;

    public BaseHeatmapType(String name, Levels levels, String visualizationTypeName, VisualizationMode defaultMode, VisualizationOptionsModel visualizationOptionsModel) {
        super( name, defaultMode );
        defaultLevels = levels;
        this.visualizationTypeName = visualizationTypeName;
        this.visualizationOptionsModel = visualizationOptionsModel;
    }

    public void setLevels(Levels levels) {
        this.levels = levels;
    }

    public Levels getDefaultLevels() {
        return defaultLevels;
    }

    public Levels getLevels() {
        if (levels != null) {
            return levels;
        }
        return defaultLevels;
    }

    /**
     * True as soon as any non-null levels were set, even if they equal the defaults.
     */
    public boolean isLevelsModified() {
        return levels != null;
    }

    public void resetLevels() {
        levels = null;
    }

    /**
     * Each step writes one value from the options model into the options; two steps read the
     * selected adapter, so an adapter must be selected before this is called.
     */
    public void updateVisualizationOptions(VisualizationOptions options) {
        updateNetworkLoad( options );
        updateSignalStrengthLimit( options );
        updateDataRateSettings( options );
        updateMinimumDataRate( options );
        updateNthStrongestSignalStrength( options );
        updateSignalsAtChannel( options );
        updateExtrapolationMode( options );
        updateConversionFunction( options );
    }

    /**
     * The conversion function comes from the same adapter data rate settings that
     * updateDataRateSettings passes on.
     */
    private void updateConversionFunction(VisualizationOptions options) {
        WlanAdapter adapter = getCurrentlySelectedAdapter();
        options.setConversionFunction( adapter.getDataRateSettings().getConversionFunction() );
    }

    protected WlanAdapter getCurrentlySelectedAdapter() {
        return visualizationOptionsModel.getVisualizationAdapterSelection().getSelectedObject();
    }

    private void updateExtrapolationMode(VisualizationOptions options) {
        options.setExtrapolationMode( visualizationOptionsModel.getExtrapolationModeSelection().getSelectedObject() );
    }

    private void updateSignalsAtChannel(VisualizationOptions options) {
        options.setSignalsAtChannel( visualizationOptionsModel.getSignalsAtChannelModel().getSelectedChannelNumber() );
    }

    private void updateNthStrongestSignalStrength(VisualizationOptions options) {
        options.setSignalStrengthOfNthStrongestAccessPoint( visualizationOptionsModel.getNthStrongestSignalStrengthModel().getIntValue() );
    }

    /**
     * Protected, as are the other update methods below, so subclasses can change how a single
     * value is filled.
     */
    protected void updateMinimumDataRate(VisualizationOptions options) {
        options.setMinimumDataRate( visualizationOptionsModel.getMinimumDataRateModel().getMinimumDataRate() );
    }

    protected void updateSignalStrengthLimit(VisualizationOptions options) {
        options.setSignalStrengthLimit( visualizationOptionsModel.getSignalStrengthLimitModel().getSignalStrengthLimit() );
    }

    protected void updateNetworkLoad(VisualizationOptions options) {
        options.setNetworkLoad( visualizationOptionsModel.getNetworkLoadModel().getLoad() );
    }

    protected void updateDataRateSettings(VisualizationOptions options) {
        options.setDataRateSettings( getCurrentlySelectedAdapter().getDataRateSettings() );
    }

    /**
     * Follows the active levels, so customised levels bring their own unit format.
     */
    public UnitFormat getUnitFormat() {
        return getLevels().getUnitFormat();
    }

    public String getVisualizationTypeName() {
        return this.visualizationTypeName;
    }
}
