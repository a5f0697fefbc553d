/*
 * Builds a heatmap type whose levels come from the access point repository, the radio id manager
 * and the measurement selection rather than being fixed at construction. The base class receives
 * Levels.EMPTY. Each updateLevels or createHeatmap call asks AccessPointLevelsFactory for new
 * levels over COLOR_RANGE, so the levels follow the current repository and selection.
 * createHeatmap then hands the level area list, those levels and the radio id manager to
 * HeatmapTrimmer, which produces a heatmap named after this type.
 */
package com.sellenia.sitesurvey.heatmap.type;

import com.sellenia.sitesurvey.heatmap.PosSysInitializationState;
import com.sellenia.sitesurvey.heatmap.PositioningSystemRequirement;
import com.sellenia.sitesurvey.heatmap.colors.ColorRange;
import com.sellenia.sitesurvey.heatmap.levelarealist.LevelAreaList;
import com.sellenia.sitesurvey.heatmap.levels.Levels;
import com.sellenia.sitesurvey.heatmap.mode.VisualizationMode;
import com.sellenia.sitesurvey.heatmap.options.VisualizationOptionsModel;
import com.sellenia.sitesurvey.heatmap.updater.VisualizationLevels;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointRepository;
import com.sellenia.sitesurvey.project.idmanager.IdManager;
import com.sellenia.sitesurvey.selection.MeasurementSelection;

import java.awt.Color;
import java.text.MessageFormat;

@PositioningSystemRequirement(modelServiceType = PosSysInitializationState.ModelServiceType.PER_MAP, fastInitAllowed = true)
@SupportsVisualizationOptions({"dataRates"})
public class StrongestAccessPointHeatmapType extends BaseHeatmapType {

    // Package-visible, and used for every level set that the factory builds in this class.
    static final ColorRange COLOR_RANGE = ColorRange.createTranslucent(
        Color.BLUE,
        Color.YELLOW,
        Color.RED
    );
    public static final String NAME = Messages.getString("StrongestAccessPointHeatmapType.Name");

    private final AccessPointLevelsFactory levelsFactory;
    private final IdManager<AccessPoint> radioIdManager;

    public StrongestAccessPointHeatmapType(VisualizationMode defaultMode,
                                           VisualizationOptionsModel optionsModel,
                                           CompositeAccessPointRepository compositeAccessPointRepository,
                                           IdManager<AccessPoint> radioIdManager,
                                           MeasurementSelection measurementSelection) {
        // Levels.EMPTY only fills the constructor argument. The levels actually used are built by
        // levelsFactory each time they are needed.
        super(NAME, Levels.EMPTY, "StrongestAP", defaultMode, optionsModel);
        this.radioIdManager = radioIdManager;
        this.levelsFactory =
            new AccessPointLevelsFactory(compositeAccessPointRepository, radioIdManager, measurementSelection);
    }

    @Override
    public String getHTMLDescription() {
        return MessageFormat.format(Messages.getString("StrongestAccessPointHeatmapType.TooltipText"),
            Messages.getString("StrongestAccessPointHeatmapType.MainDescriptionBody"));
    }

    @Override
    public String getReportDescription() {
        return Messages.getString("StrongestAccessPointHeatmapType.MainDescriptionBody");
    }

    @Override
    public void updateLevels(VisualizationLevels visualizationLevels) {
        visualizationLevels.setStrongestAccessPointLevels(levelsFactory.create(COLOR_RANGE));
    }

    @Override
    public Heatmap createHeatmap(LevelAreaList levelAreaList) {
        // The levels are built anew on each call rather than cached, so the heatmap matches the
        // repository and selection at the moment it is drawn. updateLevels does the same, so the
        // two calls see matching levels only if nothing changed between them.
        Levels fullLevels = levelsFactory.create(COLOR_RANGE);
        HeatmapTrimmer trimmer = new HeatmapTrimmer(levelAreaList, fullLevels, radioIdManager);
        return trimmer.createHeatmap(getName());
    }

    public IdManager<AccessPoint> getRadioIdManager() {
        return radioIdManager;
    }
}
