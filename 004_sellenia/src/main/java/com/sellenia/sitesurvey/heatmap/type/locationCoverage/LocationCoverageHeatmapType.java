/*
 * Defines the location coverage heatmap, whose levels are built in code from fixed signal-strength
 * requirements. createLocationCoverageLevels lists the levels from best to worst: Excellent, Good,
 * Moderate and Low, each with one or more alternative requirement sets. The constructor turns them
 * into heatmap Levels. updateLevels rebuilds them, sets the heatmap levels and also hands them to
 * the VisualizationLevels it is given.
 */
package com.sellenia.sitesurvey.heatmap.type.locationCoverage;

import com.sellenia.sitesurvey.heatmap.PosSysInitializationState;
import com.sellenia.sitesurvey.heatmap.PositioningSystemRequirement;
import com.sellenia.sitesurvey.heatmap.levels.Levels;
import com.sellenia.sitesurvey.heatmap.mode.VisualizationMode;
import com.sellenia.sitesurvey.heatmap.options.VisualizationOptionsModel;
import com.sellenia.sitesurvey.heatmap.type.BaseHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.Messages;
import com.sellenia.sitesurvey.heatmap.type.SupportsVisualizationOptions;
import com.sellenia.sitesurvey.heatmap.updater.VisualizationLevels;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

@PositioningSystemRequirement(modelServiceType = PosSysInitializationState.ModelServiceType.PER_MAP, fastInitAllowed = true)
@SupportsVisualizationOptions ({})
public class LocationCoverageHeatmapType extends BaseHeatmapType {

    public static final String NAME = Messages.getString("LocationCoverageHeatmapType.Name"); //$NON-NLS-1$
    
    static final String LOW = Messages.getString("LocationCoverageHeatmapType.Low");  //$NON-NLS-1$
    static final String LOW_VERBOSE = Messages.getString("LocationCoverageHeatmapType.LowVerbose"); //$NON-NLS-1$
    
    static final String MODERATE = Messages.getString("LocationCoverageHeatmapType.Moderate");  //$NON-NLS-1$
    static final String MODERATE_VERBOSE = Messages.getString("LocationCoverageHeatmapType.ModerateVerbose"); //$NON-NLS-1$
    
    static final String GOOD = Messages.getString("LocationCoverageHeatmapType.Good");  //$NON-NLS-1$
    static final String GOOD_VERBOSE = Messages.getString("LocationCoverageHeatmapType.GoodVerbose"); //$NON-NLS-1$

    static final String EXCELLENT = Messages.getString("LocationCoverageHeatmapType.Excellent");  //$NON-NLS-1$
    static final String EXCELLENT_VERBOSE = Messages.getString("LocationCoverageHeatmapType.ExcellentVerbose"); //$NON-NLS-1$
    
    // Set once in the constructor; updateLevels builds a fresh local set instead of using this
    // field.
    private DefaultLocationCoverageLevels locationCoverageLevels;
    
    public LocationCoverageHeatmapType(VisualizationMode mode, VisualizationOptionsModel visualizationOptionsModel) {
        // The base class starts with Levels.EMPTY, which the next two lines replace through
        // setLevels with levels built from the coverage definitions.
        super(NAME, Levels.EMPTY, "DominantSignalOverlapVisualization", mode, visualizationOptionsModel); //$NON-NLS-1$
        this.locationCoverageLevels = createLocationCoverageLevels();
        setLevels(this.locationCoverageLevels.createHeatmapLevels());
    }

    // List order fixes each level's index, and with it its heatmap band and color: Excellent is 0
    // and Low is 3.
    private static DefaultLocationCoverageLevels createLocationCoverageLevels() {
        List<LocationCoverageLevel> levels = new ArrayList<LocationCoverageLevel>();
        
        LocationCoverageLevelBuilder excellent = level(EXCELLENT, EXCELLENT_VERBOSE, Color.green);
        // Double-brace initialization: an anonymous Requirements subclass whose initializer calls
        // accessPoints(n).signalStrenghtAtLeast(x), adding one range per call. Each isSatisfiedBy
        // call adds one alternative, so Excellent matches when either set is met.
        excellent.isSatisfiedBy(new Requirements() {{
            accessPoints(1).signalStrenghtAtLeast(-40);
        }});
        excellent.isSatisfiedBy(new Requirements() {{
            // Needs one AP at -55 or stronger plus two other APs at -75 or stronger; a surplus
            // strong AP also counts toward the second range.
            accessPoints(1).signalStrenghtAtLeast(-55);
            accessPoints(2).signalStrenghtAtLeast(-75);
        }});
        levels.add(excellent.getResult());
        
        LocationCoverageLevelBuilder good = level(GOOD, GOOD_VERBOSE, Color.yellow);
        good.isSatisfiedBy(new Requirements() {{
            // Same shape as Excellent's second set, with a weaker first bound of -62.
            accessPoints(1).signalStrenghtAtLeast(-62);
            accessPoints(2).signalStrenghtAtLeast(-75);
        }});
        levels.add(good.getResult());
        
        LocationCoverageLevelBuilder moderate = level(MODERATE, MODERATE_VERBOSE, Color.orange);
        moderate.isSatisfiedBy(new Requirements() {{
            // Any three APs at -75 or stronger.
            accessPoints(3).signalStrenghtAtLeast(-75);
        }});
        levels.add(moderate.getResult());
        
        LocationCoverageLevelBuilder low = level(LOW, LOW_VERBOSE, new Color(210, 105, 30));
        // A single range of one AP over the whole real line, so any one reading satisfies Low;
        // with no readings at all, even Low does not match.
        low.isSatisfiedBy(Requirements.anything());
        levels.add(low.getResult());
        
        return new DefaultLocationCoverageLevels(levels);
    }

    private static LocationCoverageLevelBuilder level(String description, String verboseDescription, Color color) {
        return new LocationCoverageLevelBuilder(description, verboseDescription, color);
    }

    @Override
    public void updateLevels(VisualizationLevels visualizationLevels) {
        // Rebuilds the levels on each call, so the heatmap limits and the ranges given to
        // visualizationLevels come from the same new object; the field is left unchanged.
        DefaultLocationCoverageLevels locationCoverageLevels = createLocationCoverageLevels();
        setLevels(locationCoverageLevels.createHeatmapLevels());
        visualizationLevels.setDominantSignalOverlapRanges(locationCoverageLevels);
    }
    
    @Override
    public String getHTMLDescription() {
        // The main body text is inserted into the tooltip pattern through MessageFormat.
        return MessageFormat.format(Messages.getString("LocationCoverageHeatmapType.ToolTipText"), //$NON-NLS-1$
                Messages.getString("LocationCoverageHeatmapType.MainDescriptionBody")); //$NON-NLS-1$
    }

    @Override
    public String getReportDescription() {
        return Messages.getString("LocationCoverageHeatmapType.MainDescriptionBody"); //$NON-NLS-1$
    }


}
