package com.sellenia.walldetection;

/**
 * Numeric metadata: the cost of a candidate is the sum of the values added, and a candidate is
 * violated once a value is missing, infinite or NaN (an element that must not be used).
 * Metadata that is not a number counts as cost 0.
 */
public class DefaultClusterSolverOptions implements ClusterSolverOptions<Object, Double> {

    @Override
    public ConstraintChecker<Object, Double> createChecker() {
        return new SumChecker();
    }

    private static final class SumChecker implements ConstraintChecker<Object, Double> {

        private double sum;
        private boolean violated;

        @Override
        public void add(Object metaData) {
            if (metaData == null) {
                violated = true;
                return;
            }
            if (metaData instanceof Number) {
                double value = ((Number) metaData).doubleValue();
                if (Double.isInfinite(value) || Double.isNaN(value)) {
                    violated = true;
                } else {
                    sum += value;
                }
            }
        }

        @Override
        public boolean isViolated() {
            return violated;
        }

        @Override
        public Double getCost() {
            return violated ? Double.POSITIVE_INFINITY : sum;
        }

        @Override
        public int compareTo(ConstraintChecker<Object, Double> other) {
            return Double.compare(getCost(), other.getCost());
        }
    }
}
