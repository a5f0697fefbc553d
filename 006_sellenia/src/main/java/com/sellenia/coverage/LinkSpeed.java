/*
 * Package-private enum with two link speed constants.
 */
package com.sellenia.coverage;

enum LinkSpeed {
    FIVE_GIGS, TWO_GIGS;
};
