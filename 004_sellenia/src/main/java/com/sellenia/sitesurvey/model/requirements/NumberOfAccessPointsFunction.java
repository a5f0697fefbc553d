/*
 * Measurement list function whose value is the number of access points meeting a minimum power.
 * RequirementMeasurementsAnalysis does the counting with a greater-or-equal power specification.
 * The function also wires an editable dBm limit into a criterion builder and exports its limit as
 * one signal strength parameter.
 */
package com.sellenia.sitesurvey.model.requirements;

import com.sellenia.commons.specification.GreaterThanOrEqualSpecification;
import com.sellenia.survey.physics.Power;
import com.sellenia.visualization.VisualizationVariables;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "HE", justification = "proper hashCode is inherited")
public class NumberOfAccessPointsFunction extends AbstractMeasurementListFunction<Integer>  {

    private final GreaterThanOrEqualSpecification<Power> specification;
    private final Power limitPower;

    public NumberOfAccessPointsFunction(Power minimumPowerLimit) {
        super(Messages.getString("NumberOfAccessPointsFunction.name"),
              VisualizationVariables.FailReason.NUMBER_OF_ACCESSPOINTS);
        // The limit is the right-hand object of the comparison that getNumberOfAccessPoints
        // applies; the transformer supplies the comparison's dBm text form.
        specification = new GreaterThanOrEqualSpecification<Power>(minimumPowerLimit, new PowerDbmTransformer());
        this.limitPower = minimumPowerLimit;
    }

    @Override
    public String parameterDescription() {
        String parameterFormat = Messages.getString("NumberOfAccessPointsFunction.parameterFormat");
        return MessageFormat.format(parameterFormat, limitPower);
    }

    @Override
    public String parameterPrefix() {
        return Messages.getString("NumberOfAccessPointsFunction.parameterPrefix");
    }

    @Override
    public void setUpBuilder(final CriterionBuilder builder) {
        super.setUpBuilder(builder);
        final DoubleEditor parameterEditor =
            new DoubleEditor(specification.getRightHandObject().dBmValue(), "dBm");
        builder.setParameterEditor(parameterEditor);
        builder.setFunctionFactory(new MeasurementListFunctionFactory() {
            @Override
            public MeasurementListFunction<?> create() {
                Power powerLimit = Power.dBm(parameterEditor.getValue());
                return new NumberOfAccessPointsFunction(powerLimit);
            }
        });
    }

    @Override
    public Integer valueFrom(RequirementMeasurementsAnalysis sample) {
        return sample.getNumberOfAccessPoints(specification);
    }

    @Override
    public String getType() {
        return "number_of_access_points";
    }

    @Override
    public Iterator<Parameter> parameters() {
        List<Parameter> parameters = new ArrayList<Parameter>();
        parameters.add(createSignalStrengthParameter());
        return parameters.iterator();
    }

    private Parameter createSignalStrengthParameter() {
        // The text form truncates the dBm value toward zero while the double keeps the fraction,
        // e.g. -67.5 dBm gives "-67" and -67.5.
        String value = Integer.toString((int) limitPower.dBmValue());
        return new Parameter("signal_strength", "at_least", value, limitPower.dBmValue());
    }

    @Override
    public boolean equals(Object obj) {
        // The superclass checks must pass first; equality then depends only on the limit power.
        if (!super.equals(obj)) {
            return false;
        }
        NumberOfAccessPointsFunction that = (NumberOfAccessPointsFunction) obj;
        return that.limitPower.equals(limitPower);
    }

    public double getPowerLimitDBm() {
        return limitPower.dBmValue();
    }
}
