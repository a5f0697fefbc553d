package com.sellenia.routing;

/**
      * Accepts every pair and returns the first value unchanged
      */
     final class IdentityFilter implements PairComparator {
        @Override
        public boolean test(int x, int y) {
            return true;
        }
        @Override
        public int compare(int x, int y) {
            // y is ignored.
            return x;
    }
}
