/*
 * Function reading interference power from a requirement measurement analysis, tagged with the
 * interference fail reason.
 */
package com.sellenia.sitesurvey.model.requirements;

import com.sellenia.survey.physics.Power;
import com.sellenia.visualization.VisualizationVariables;

public class InterferenceFunction extends AbstractMeasurementListFunction<Power> {
    public InterferenceFunction() {
        super(Messages.getString("InterferenceFunction.name"), VisualizationVariables.FailReason.INTERFERENCE);
    }

    @Override
    public Power valueFrom(RequirementMeasurementsAnalysis sample) {
        return sample.getInterference();
    }

    /**
     * Registers itself through the base, then gives a factory that returns this same instance,
     * since there are no parameters to rebuild it from.
     */
    @Override
    public void setUpBuilder(CriterionBuilder builder) {
        super.setUpBuilder(builder);
        builder.setFunctionFactory(new MeasurementListFunctionFactory() {

            @Override
            public MeasurementListFunction<?> create() {
                return InterferenceFunction.this;
            }
        });
    }

    @Override
    public String getType() {
        return "interference";
    }

}
