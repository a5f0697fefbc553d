/*
 * Base for heatmaps driven by the active network requirement held in RequirementsService. Each
 * override reads the requirement afresh at call time. The adapter and network load come straight
 * from the requirement. The minimum data rate and signal strength limit come from the first
 * criterion whose measurement function has exactly the requested class. When no such criterion
 * exists, the matching option is left untouched.
 */
package com.sellenia.sitesurvey.heatmap.type;

import com.sellenia.fraction.Percentage;
import com.sellenia.sitesurvey.heatmap.levels.Levels;
import com.sellenia.sitesurvey.heatmap.mode.VisualizationMode;
import com.sellenia.sitesurvey.heatmap.options.VisualizationOptionsModel;
import com.sellenia.sitesurvey.heatmap.updater.VisualizationOptions;
import com.sellenia.sitesurvey.model.requirements.MeasurementListFunction;
import com.sellenia.sitesurvey.model.requirements.NumberOfAccessPointsFunction;
import com.sellenia.sitesurvey.model.requirements.Requirement;
import com.sellenia.sitesurvey.model.requirements.RequirementCriterion;
import com.sellenia.sitesurvey.model.requirements.RequirementsService;
import com.sellenia.sitesurvey.model.requirements.SignalToNoiseRatioFunction;
import com.sellenia.survey.model.adapter.WlanAdapter;

import java.util.Iterator;

public class RequirementBasedHeatmapType extends BaseHeatmapType {
    /**
     * Kept protected so subclasses can read the active requirement, as NetworkIssuesHeatmapType
     * does to rebuild its levels from the criteria.
     */
    protected final RequirementsService requirementsService;

    public RequirementBasedHeatmapType(String name,
                                       Levels levels,
                                       String visualizationTypeName,
                                       VisualizationMode defaultMode,
                                       VisualizationOptionsModel visualizationOptionsModel,
                                       RequirementsService requirementsService) {
        super(name, levels, visualizationTypeName, defaultMode, visualizationOptionsModel);

        this.requirementsService = requirementsService;
    }

    @Override
    protected WlanAdapter getCurrentlySelectedAdapter() {
        // Follows whatever requirement is active when called, so switching requirements switches
        // the adapter.
        return requirementsService.getActiveRequirement().getAdapter();
    }

    @Override
    protected void updateNetworkLoad(VisualizationOptions options) {
        options.setNetworkLoad(getCurrentlyActiveNetworkLoad());
    }

    @Override
    protected void updateMinimumDataRate(VisualizationOptions options) {
        // The minimum data rate is taken from the signal-to-noise criterion of the active
        // requirement.
        SignalToNoiseRatioFunction signalToNoiseRatioFunction =
                (SignalToNoiseRatioFunction) findFunction(SignalToNoiseRatioFunction.class);
        if (signalToNoiseRatioFunction == null) {
            // Without a signal-to-noise criterion, the options keep whatever minimum data rate
            // they already had.
            return;
        }
        options.setMinimumDataRate(signalToNoiseRatioFunction.getDataRate());


    }

    @Override
    protected void updateSignalStrengthLimit(VisualizationOptions options) {
        NumberOfAccessPointsFunction numberOfAccessPointsFunction =
                (NumberOfAccessPointsFunction) findFunction(NumberOfAccessPointsFunction.class);
        if (numberOfAccessPointsFunction == null) {
            // Without a number-of-access-points criterion, the existing signal strength limit in
            // the options stays as it is.
            return;
        }
        // The signal strength limit is the dBm power limit of that criterion.
        options.setSignalStrengthLimit(numberOfAccessPointsFunction.getPowerLimitDBm());

    }

    /**
     * Compares exact runtime classes with equals, so a subclass of the requested function class
     * does not match. It returns the first match in allCriteria order, or null when none matches.
     */
    private MeasurementListFunction<?> findFunction(Class<? extends MeasurementListFunction<?>> functionKlass) {
        Requirement requirement = requirementsService.getActiveRequirement();
        Iterator<RequirementCriterion<?>> criterionIter = requirement.allCriteria();
        while (criterionIter.hasNext()) {
            RequirementCriterion<?> criterion = criterionIter.next();
            MeasurementListFunction<?> function = criterion.getMeasurementListFunction();
            if (function.getClass().equals(functionKlass)) {
                return function;
            }
        }
        return null;
    }

    /**
     * Read on each call rather than cached, like the adapter above.
     */
    private Percentage getCurrentlyActiveNetworkLoad() {
        return requirementsService.getActiveRequirement().getNetworkLoad();
    }
}
