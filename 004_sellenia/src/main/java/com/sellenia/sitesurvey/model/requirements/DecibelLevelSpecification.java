/*
 * Criterion comparing a decibel value against a threshold, at least or at most, edited as a plain
 * dB number. setUpBuilder wires an option editor and a double editor seeded from the current
 * criterion. The factory it registers wraps the edited number in a new Decibel and builds the
 * chosen comparison. NaN inputs never match.
 */
package com.sellenia.sitesurvey.model.requirements;

import com.sellenia.commons.specification.ComparableSpecification;
import com.sellenia.commons.specification.ComparableSpecificationFactory;
import com.sellenia.commons.specification.GreaterThanOrEqualSpecification;
import com.sellenia.commons.specification.LesserThanOrEqualSpecification;
import com.sellenia.survey.physics.Decibel;

public class DecibelLevelSpecification extends AbstractCriterionSpecification<Decibel> {

    public static final ComparableSpecificationFactory<DecibelLevelSpecification, Decibel> FACTORY = new ComparableSpecificationFactory<DecibelLevelSpecification, Decibel>() {

        @Override
        public DecibelLevelSpecification createAtLeast(Decibel value) {
            return DecibelLevelSpecification.atLeast(value);
        }

        @Override
        public DecibelLevelSpecification createAtMost(Decibel value) {
            return DecibelLevelSpecification.atMost(value);
        }
    };

    public static DecibelLevelSpecification atLeast(Decibel level) {
        return new DecibelLevelSpecification(new GreaterThanOrEqualSpecification<>(level));
    }

    public static DecibelLevelSpecification atMost(Decibel level) {
        return new DecibelLevelSpecification((ComparableSpecification<Decibel>) new LesserThanOrEqualSpecification<>(level));
    }

    /**
     * Protected, so code outside the package and subclasses builds instances through atLeast,
     * atMost or create.
     */
    protected DecibelLevelSpecification(ComparableSpecification<Decibel> spec) {
        super(spec);
    }

    @Override
    public void setUpBuilder(CriterionBuilder builder) {
        final OptionEditor optionEditor = new OptionEditor(getFunctionType(), options());
        builder.setSpecificationTypeEditor(optionEditor);
        final DoubleEditor levelEditor = new DoubleEditor(spec.getRightHandObject().toDecibelValue(), "dB");
        builder.setSpecificationThresholdLevelEditor(levelEditor);
        // The factory reads both editors only at create time, so it reflects edits made after
        // setup.
        builder.setSpecificationFactory(new CriterionSpecificationFactory() {

            @Override
            public CriterionSpecification<?> create() {
                FunctionType function = (FunctionType) optionEditor.getValue();
                Decibel value = new Decibel(levelEditor.getValue());
                return DecibelLevelSpecification.create(function, value);
            }
        });
    }

    /**
     * A NaN value fails in either direction, so even an at-most criterion rejects it; other values
     * go to the wrapped comparison.
     */
    @Override
    public boolean matches(Decibel t) {
        if (Double.isNaN(t.toDecibelValue())) {
            return false;
        }
        return super.matches(t);
    }

    /**
     * The int cast truncates toward zero, so a threshold of -67.8 dB prints as "-67", while
     * valueAsDouble keeps -67.8.
     */
    @Override
    public String valueAsString() {
        return Integer.toString((int) spec.getRightHandObject().toDecibelValue());
    }

    @Override
    public double valueAsDouble() {
        return spec.getRightHandObject().toDecibelValue();
    }

    public static DecibelLevelSpecification create(FunctionType function, Decibel value) {
        return function.createSpec(FACTORY, value);
    }

    /**
     * Hands the inspector the Decibel object itself.
     */
    @Override
    public void inspectThresholdValueWith(ValueInspector valueVisitor) {
        valueVisitor.setDecibel(spec.getRightHandObject());
    }
}
