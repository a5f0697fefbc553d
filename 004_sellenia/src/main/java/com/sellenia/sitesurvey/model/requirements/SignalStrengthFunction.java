/*
 * Requirement function that reads the measured signal strength as a Power value. It takes no
 * parameters, so the builder's factory hands back this same instance instead of building a new
 * one.
 */
package com.sellenia.sitesurvey.model.requirements;

import com.sellenia.survey.physics.Power;
import com.sellenia.visualization.VisualizationVariables;

public class SignalStrengthFunction extends AbstractMeasurementListFunction<Power> {

    public SignalStrengthFunction() {
        super(Messages.getString("SignalStrengthFunction.name"), VisualizationVariables.FailReason.SIGNAL_STRENGTH); //$NON-NLS-1$
    }

    @Override
    public Power valueFrom(RequirementMeasurementsAnalysis sample) {
        return sample.getSignalStrength();
    }

    @Override
    public void setUpBuilder(CriterionBuilder builder) {
        super.setUpBuilder(builder);
        // Because the function is stateless apart from its name, reusing this instance is
        // equivalent to creating a fresh one.
        builder.setFunctionFactory(new MeasurementListFunctionFactory() {
            public MeasurementListFunction<?> create() {
                return SignalStrengthFunction.this;
            }
        });
    }
    
    @Override
    public String getType() {
        return "signal_strength"; //$NON-NLS-1$
    }

}
