/*
 * Function that reads the data rate from a requirement measurement analysis and reports failures
 * under the data-rate fail reason.
 */
package com.sellenia.sitesurvey.model.requirements;

import com.sellenia.visualization.VisualizationVariables;
import com.sellenia.wifi.DataRate;

public class DataRateFunction extends AbstractMeasurementListFunction<DataRate> {

    public DataRateFunction() {
        super(Messages.getString("DataRateFunction.name"), VisualizationVariables.FailReason.DATA_RATE);
    }

    /**
     * After the base registers this function, the factory hands back this same instance rather
     * than a new one, since the function has no parameters to edit.
     */
    @Override
    public void setUpBuilder(CriterionBuilder builder) {
        super.setUpBuilder(builder);
        builder.setFunctionFactory(new MeasurementListFunctionFactory() {
            @Override
            public MeasurementListFunction<?> create() {
                return DataRateFunction.this;
            }
        });
    }

    @Override
    public DataRate valueFrom(RequirementMeasurementsAnalysis sample) {
        return sample.getDataRate();
    }

    @Override
    public String getType() {
        return "data_rate";
    }


}
