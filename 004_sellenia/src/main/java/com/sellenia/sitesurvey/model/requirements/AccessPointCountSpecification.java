/*
 * Criterion on how many access points are counted, holding an integer threshold compared at least
 * or at most. Its static factory lets FunctionType pick the comparison. setUpBuilder hands a
 * builder an option editor, an integer editor and a specification factory. That factory reads both
 * editors back to rebuild the criterion.
 */
package com.sellenia.sitesurvey.model.requirements;

import com.sellenia.commons.specification.ComparableSpecification;
import com.sellenia.commons.specification.ComparableSpecificationFactory;
import com.sellenia.commons.specification.GreaterThanOrEqualSpecification;
import com.sellenia.commons.specification.LesserThanOrEqualSpecification;

public class AccessPointCountSpecification extends AbstractCriterionSpecification<Integer> {

    /**
     * Maps each comparison direction to the matching static constructor, so
     * FunctionType.createSpec can build the right subtype without a switch.
     */
    public static final ComparableSpecificationFactory<AccessPointCountSpecification, Integer> FACTORY = new ComparableSpecificationFactory<AccessPointCountSpecification, Integer>() {

        @Override
        public AccessPointCountSpecification createAtLeast(Integer value) {
            return AccessPointCountSpecification.atLeast(value);
        }

        @Override
        public AccessPointCountSpecification createAtMost(Integer value) {
            return AccessPointCountSpecification.atMost(value);
        }
    };

    public static AccessPointCountSpecification atMost(int numberOfAccessPoints) {
        return new AccessPointCountSpecification((ComparableSpecification<Integer>) new LesserThanOrEqualSpecification<>(numberOfAccessPoints));
    }

    public static AccessPointCountSpecification atLeast(int numberOfAccessPoints) {
        return new AccessPointCountSpecification(new GreaterThanOrEqualSpecification<>(numberOfAccessPoints));
    }

    public AccessPointCountSpecification(ComparableSpecification<Integer> spec) {
        super(spec);
    }

    @Override
    public double valueAsDouble() {
        return spec.getRightHandObject().doubleValue();
    }

    /**
     * Both editors start from this criterion's current direction and threshold. The factory reads
     * their values only when create is called, so edits made after setup are reflected; for
     * example, changing 3 to 5 and choosing AT_MOST yields atMost(5).
     */
    @Override
    public void setUpBuilder(CriterionBuilder builder) {
        final OptionEditor optionEditor = new OptionEditor(getFunctionType(), options());
        builder.setSpecificationTypeEditor(optionEditor);
        final IntegerEditor valueEditor = new IntegerEditor(spec.getRightHandObject());
        builder.setSpecificationThresholdLevelEditor(valueEditor);
        builder.setSpecificationFactory(new CriterionSpecificationFactory() {

            @Override
            public CriterionSpecification<?> create() {
                Integer numberOfAccessPoints = valueEditor.getValue();
                FunctionType function = (FunctionType) optionEditor.getValue();
                return AccessPointCountSpecification.create(function, numberOfAccessPoints);
            }
        });
    }

    /**
     * Double dispatch: the enum constant chooses createAtLeast or createAtMost on FACTORY.
     */
    public static AccessPointCountSpecification create(FunctionType functionType, int value) {
        return functionType.createSpec(FACTORY, value);
    }

    @Override
    public void inspectThresholdValueWith(ValueInspector inspector) {
        inspector.setCount(spec.getRightHandObject());
    }
}
