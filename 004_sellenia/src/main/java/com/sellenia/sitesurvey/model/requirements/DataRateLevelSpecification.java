/*
 * Criterion comparing a data rate against a threshold, at least or at most. The threshold is shown
 * and edited as a plain number of megabits per second. setUpBuilder converts the stored rate to
 * that number for a double editor. The factory it registers converts the edited number back with
 * megaBitsPerSecond before choosing the comparison.
 */
package com.sellenia.sitesurvey.model.requirements;

import com.sellenia.commons.specification.ComparableSpecification;
import com.sellenia.commons.specification.ComparableSpecificationFactory;
import com.sellenia.commons.specification.GreaterThanOrEqualSpecification;
import com.sellenia.commons.specification.LesserThanOrEqualSpecification;
import com.sellenia.wifi.DataRate;

public class DataRateLevelSpecification extends AbstractCriterionSpecification<DataRate> {

    /**
     * Lets FunctionType.createSpec route to atLeast or atMost for data rates.
     */
    public static final ComparableSpecificationFactory<DataRateLevelSpecification, DataRate> FACTORY = new ComparableSpecificationFactory<DataRateLevelSpecification, DataRate>() {

        @Override
        public DataRateLevelSpecification createAtLeast(DataRate value) {
            return DataRateLevelSpecification.atLeast(value);
        }

        @Override
        public DataRateLevelSpecification createAtMost(DataRate value) {
            return DataRateLevelSpecification.atMost(value);
        }
    };

    public static DataRateLevelSpecification atLeast(DataRate dataRate) {
        return new DataRateLevelSpecification(new GreaterThanOrEqualSpecification<>(dataRate));
    }

    public static DataRateLevelSpecification atMost(DataRate dataRate) {
        return new DataRateLevelSpecification((ComparableSpecification<DataRate>) new LesserThanOrEqualSpecification<>(dataRate));
    }

    public DataRateLevelSpecification(ComparableSpecification<DataRate> spec) {
        super(spec);
    }

    @Override
    public void setUpBuilder(CriterionBuilder builder) {
        final OptionEditor optionEditor = new OptionEditor(getFunctionType(), options());
        builder.setSpecificationTypeEditor(optionEditor);
        final DoubleEditor levelEditor = new DoubleEditor(spec.getRightHandObject().toMegabitsPerSecond(), DataRate.MEGABITS_PER_SECOND);
        builder.setSpecificationThresholdLevelEditor(levelEditor);
        // Editor values are read when create runs, not at setup; for example, entering 54 with
        // AT_LEAST produces atLeast of 54 megabits per second.
        builder.setSpecificationFactory(new CriterionSpecificationFactory() {

            @Override
            public CriterionSpecification<?> create() {
                DataRate dataRate = DataRate.megaBitsPerSecond(levelEditor.getValue());
                FunctionType function = (FunctionType) optionEditor.getValue();
                return DataRateLevelSpecification.create(function, dataRate);
            }
        });
    }

    /**
     * The text and numeric forms are in megabits per second, for example "54.0" and 54.0, while
     * describeValue still uses the rate's own toString.
     */
    @Override
    public String valueAsString() {
        return Double.toString(spec.getRightHandObject().toMegabitsPerSecond());
    }

    @Override
    public double valueAsDouble() {
        return spec.getRightHandObject().toMegabitsPerSecond();
    }

    public static DataRateLevelSpecification create(FunctionType function, DataRate value) {
        return function.createSpec(FACTORY, value);
    }

    /**
     * Passes the raw rate, not the megabit number, to the inspector.
     */
    @Override
    public void inspectThresholdValueWith(ValueInspector valueVisitor) {
        valueVisitor.setDataRate(spec.getRightHandObject());
    }
}
