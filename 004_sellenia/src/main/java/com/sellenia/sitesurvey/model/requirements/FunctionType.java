/*
 * Comparison direction of a criterion. Each constant carries a localized display name and builds
 * the matching specification from a factory.
 */
package com.sellenia.sitesurvey.model.requirements;

import com.sellenia.commons.specification.ComparableSpecificationFactory;

public enum FunctionType {
    /**
     * Each constant overrides createSpec, so any added constant must pick a factory method.
     */
    AT_LEAST(Messages.getString("FunctionType.atLeast")) {
        @Override
        public <SPEC_TYPE, VALUE_TYPE> SPEC_TYPE createSpec(ComparableSpecificationFactory<SPEC_TYPE, VALUE_TYPE> factory, VALUE_TYPE value) {
            return factory.createAtLeast(value);

        }
    },
    AT_MOST(Messages.getString("FunctionType.atMost")) {
        @Override
        public <SPEC_TYPE, VALUE_TYPE> SPEC_TYPE createSpec(ComparableSpecificationFactory<SPEC_TYPE, VALUE_TYPE> factory, VALUE_TYPE value) {
            return factory.createAtMost(value);
        }
    };

    private final String friendlyName;

    private FunctionType(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    abstract public <SPEC_TYPE, VALUE_TYPE> SPEC_TYPE createSpec(ComparableSpecificationFactory<SPEC_TYPE, VALUE_TYPE> factory, VALUE_TYPE value);

    public String getFriendlyName() {
        return friendlyName;
    }

    /**
     * Returns the localized name, so displayed lists of constants show it; name() remains the
     * stable key that getFunction uses.
     */
    @Override
    public String toString() {
        return friendlyName;
    }
}
