/*
 * Criterion specification on a power threshold, either at least or at most a given Power. FACTORY
 * lets a FunctionType choose which of the two to build. setUpBuilder exposes the comparison type
 * and an integer dBm level as editors, and their values rebuild a new specification on demand.
 */
package com.sellenia.sitesurvey.model.requirements;

import com.sellenia.commons.specification.ComparableSpecification;
import com.sellenia.commons.specification.ComparableSpecificationFactory;
import com.sellenia.commons.specification.GreaterThanOrEqualSpecification;
import com.sellenia.commons.specification.LesserThanOrEqualSpecification;
import com.sellenia.survey.physics.Power;

public class PowerLevelSpecification extends AbstractCriterionSpecification<Power> {

    /**
     * create hands this factory to FunctionType.createSpec, so the function type decides whether
     * createAtLeast or createAtMost runs.
     */
    public static final ComparableSpecificationFactory<PowerLevelSpecification, Power> FACTORY
        = new ComparableSpecificationFactory<PowerLevelSpecification, Power>() {
        @Override
        public PowerLevelSpecification createAtLeast(Power value) {
            return PowerLevelSpecification.atLeast(value);
        }

        @Override
        public PowerLevelSpecification createAtMost(Power value) {
            return PowerLevelSpecification.atMost(value);
        }
    };

    public static PowerLevelSpecification atLeast(Power power) {
        return new PowerLevelSpecification(new GreaterThanOrEqualSpecification<Power>(power, new PowerDbmTransformer
            ()));
    }

    public static PowerLevelSpecification atMost(Power power) {
        return new PowerLevelSpecification((ComparableSpecification) new LesserThanOrEqualSpecification<Power>(power,
            new PowerDbmTransformer()));
    }

    private PowerLevelSpecification(ComparableSpecification<Power> spec) {
        super(spec);
    }

    @Override
    public void setUpBuilder(CriterionBuilder builder) {
        final OptionEditor optionEditor = new OptionEditor(getFunctionType(), options());

        builder.setSpecificationTypeEditor(optionEditor);
        final IntegerEditor levelEditor =
            new IntegerEditor((int) spec.getRightHandObject().dBmValue(), "dBm");
        builder.setSpecificationThresholdLevelEditor(levelEditor);
        builder.setSpecificationFactory(new CriterionSpecificationFactory() {
            @Override
            public CriterionSpecification<?> create() {
                Power power = Power.dBm(levelEditor.getValue());
                FunctionType function = (FunctionType) optionEditor.getValue();
                return PowerLevelSpecification.create(power, function);
            }
        });
    }

    @Override
    public String valueAsString() {
        Power power = spec.getRightHandObject();
        // Truncates toward zero like the level editor, while valueAsDouble keeps the fraction.
        return Integer.toString((int) power.dBmValue());
    }

    @Override
    public double valueAsDouble() {
        return spec.getRightHandObject().dBmValue();
    }

    @Override
    public String describeValue() {
        return spec.getRightHandObject().toDbmFormat();
    }

    public static PowerLevelSpecification create(Power powerValue, FunctionType function) {
        return function.createSpec(FACTORY, powerValue);
    }

    @Override
    public void inspectThresholdValueWith(ValueInspector valueVisitor) {
        valueVisitor.setPower(spec.getRightHandObject());
    }
}
