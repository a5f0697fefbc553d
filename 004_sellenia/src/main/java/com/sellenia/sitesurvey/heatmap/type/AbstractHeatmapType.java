/*
 * Gives heatmap types a base with neutral defaults: an empty description, no unit format, empty
 * levels and no-op level handling, which subclasses replace as needed. createHeatmap asks the type
 * for its levels, checks them against the computed level areas and pairs area i with level i into
 * a Heatmap. The active visualization mode starts as the default mode and changes only through
 * setActiveMode.
 */
package com.sellenia.sitesurvey.heatmap.type;

import com.sellenia.sitesurvey.heatmap.NetworkRequirementDependent;
import com.sellenia.sitesurvey.heatmap.VisualizationProblemReporter;
import com.sellenia.sitesurvey.heatmap.area.DefaultHeatmapArea;
import com.sellenia.sitesurvey.heatmap.area.HeatmapArea;
import com.sellenia.sitesurvey.heatmap.levelarealist.LevelAreaList;
import com.sellenia.sitesurvey.heatmap.levels.Levels;
import com.sellenia.sitesurvey.heatmap.levels.UnitFormat;
import com.sellenia.sitesurvey.heatmap.mode.VisualizationMode;
import com.sellenia.sitesurvey.heatmap.unitformat.DefaultUnitFormat;
import com.sellenia.sitesurvey.heatmap.updater.VisualizationLevels;
import com.sellenia.sitesurvey.heatmap.updater.VisualizationOptions;
import com.sellenia.sitesurvey.ui.errorvector.ErrorVectorPublisher;

import java.util.LinkedList;
import java.util.List;

public abstract class AbstractHeatmapType implements HeatmapType {

    private final String name;
    private final VisualizationMode defaultMode;
    /**
     * Mutable, unlike defaultMode, so the mode can be switched while getDefaultMode still reports
     * the starting one.
     */
    private VisualizationMode activeMode;

    public AbstractHeatmapType(String name, VisualizationMode defaultMode) {
        this.name = name;
        this.defaultMode = defaultMode;
        this.activeMode = defaultMode;
    }

    public String getName() {
        return name;
    }

    public String getHTMLDescription() {
        return "";
    }

    public Heatmap createHeatmap(LevelAreaList levelAreaList) {
        Levels levels = getLevels();
        // Checked first so a mismatch fails before any area is built, rather than reading a
        // missing index below.
        checkLevelsMatchResult( levelAreaList, levels );
        List<HeatmapArea> heatmapAreas = new LinkedList<HeatmapArea>();
        for (int i = 0; i < levels.getLevelCount(); i++) {
            // Area i is paired with level i, and the same unit format is applied to every area.
            heatmapAreas.add( new DefaultHeatmapArea( levelAreaList.getByLevel( i ), getUnitFormat(), levels.getLevel( i ) ) );
        }
        return new Heatmap( heatmapAreas.iterator(), getName(), levels );
    }

    /**
     * Throws when the number of levels differs from the number of areas; for example 3 levels
     * against 4 areas fails with "levelCount 3 <> levelAreaList.size 4".
     */
    protected void checkLevelsMatchResult(LevelAreaList levelAreaList, Levels levels) {
        if (levels.getLevelCount() != levelAreaList.size()) {
            throw new IllegalArgumentException( "levelCount " + levels.getLevelCount() + " <> levelAreaList.size " + levelAreaList.size() );
        }
    }

    public String toString() {
        return getName();
    }

    public UnitFormat getUnitFormat() {
        return DefaultUnitFormat.NONE;
    }

    /**
     * The problem reporter is not used here; the answer comes only from the ability.
     */
    public boolean canCreate(VisualizationAbility ability, VisualizationProblemReporter problemReporter) {
        return ability.canCreate();
    }

    public VisualizationMode getDefaultMode() {
        return defaultMode;
    }

    public VisualizationMode getActiveMode() {
        return activeMode;
    }

    public void setActiveMode(VisualizationMode mode) {
        activeMode = mode;
    }

    public Levels getLevels() {
        return Levels.EMPTY;
    }

    public Levels getDefaultLevels() {
        return Levels.EMPTY;
    }

    /**
     * Deliberately empty, together with isLevelsModified, resetLevels and updateLevels, so types
     * without editable levels ignore these calls.
     */
    public void setLevels(Levels levels) {
    }

    public boolean isLevelsModified() {
        return false;
    }

    public void resetLevels() {
    }

    public void updateLevels(VisualizationLevels visualizationLevels) {
    }

    public void updateVisualizationOptions(VisualizationOptions options) {
    }

    /**
     * Turns map error vectors off for every type that does not override this.
     */
    public void synchErrorVectors(ErrorVectorPublisher errorVectorPublisher) {
        errorVectorPublisher.setMapErrorVectorsEnabled( false );
    }

    public String getVisualizationTypeName() {
        return "";
    }

    /**
     * Looks up the annotation on the runtime class, so an annotation on the concrete subclass
     * counts.
     */
    public boolean isAnnotatedAs(Class<NetworkRequirementDependent> annotationClass) {
        return getClass().isAnnotationPresent( annotationClass );
    }

    public HeatmapType getType() {
        return this;
    }

    /**
     * Subclasses that take part in reports must override this; the base version always throws.
     */
    public String getReportDescription() {
        throw new UnsupportedOperationException( "Choose a description for reporting, use tooltip text if applicable" );
    }
}
