/*
 * Requirement function that reads the signal-to-noise ratio for one configured data rate. In the
 * criterion builder, that rate is exposed as an editable megabits-per-second value. A new function
 * is built from the edited value when the factory is invoked.
 */
package com.sellenia.sitesurvey.model.requirements;

import com.sellenia.survey.physics.Decibel;
import com.sellenia.visualization.VisualizationVariables;
import com.sellenia.wifi.DataRate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "HE", justification = "proper hashCode is inherited")
public class SignalToNoiseRatioFunction extends AbstractMeasurementListFunction<Decibel> {

    private final DataRate dataRate;

    public SignalToNoiseRatioFunction(DataRate dataRate) {
        super(Messages.getString("SignalToNoiseRatioFunction.name"), VisualizationVariables.FailReason.SIGNAL_TO_NOISE_RATIO); //$NON-NLS-1$
        this.dataRate = dataRate;
    }

    @Override
    public void setUpBuilder(CriterionBuilder builder) {
        super.setUpBuilder(builder);
        // The editor starts at the current rate in megabits per second, for example 1.0 for 1
        // Mbps.
        final DoubleEditor dataRateEditor = new DoubleEditor(this.dataRate.toMegabitsPerSecond(), DataRate.MEGABITS_PER_SECOND);
        builder.setParameterEditor(dataRateEditor);
        builder.setFunctionFactory(new MeasurementListFunctionFactory() {
            public MeasurementListFunction<?> create() {
                // The editor is read when create is called, not when the builder is set up, so any
                // edit made in between is captured in the new function.
                return new SignalToNoiseRatioFunction(new DataRate(dataRateEditor.getValue()));
            }
            
        });
    }

    public DataRate getDataRate() {
        return this.dataRate;
    }
    
    @Override
    public Decibel valueFrom(RequirementMeasurementsAnalysis sample) {
        return sample.getSignalToNoiseRatio(this.dataRate);
    }
    
    /**
     * Joins the localized prefix and the data rate's text with a space; describe in
     * RequirementCriterion prepends one more space.
     */
    @Override
    public String parameterDescription() {
        return parameterPrefix() + " " + this.dataRate; //$NON-NLS-1$
    }
    
    @Override
    public String parameterPrefix() {
        return Messages.getString("SignalToNoiseRatioFunction.parameterPrefix"); //$NON-NLS-1$
    }
    
    @Override
    public String getType() {
        return "signal_to_noise_ratio"; //$NON-NLS-1$
    }
    
    /**
     * Exposes one parameter named data_rate, giving the rate in Mbps both as text and as a number;
     * 1 Mbps yields "1.0" and 1.0.
     */
    public Iterator<Parameter> parameters() {
        List<Parameter> parameters = new ArrayList<Parameter>();
        parameters.add(new Parameter("data_rate", null, Double.toString(this.dataRate.toMegabitsPerSecond()), this.dataRate.toMegabitsPerSecond())); //$NON-NLS-1$
        return parameters.iterator();
    }
    
    /**
     * Adds the data rate to the superclass comparison, so functions at 1 Mbps and 2 Mbps are
     * unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        SignalToNoiseRatioFunction that = (SignalToNoiseRatioFunction)obj;
        return that.dataRate.equals(this.dataRate);
    }

}
