/*
 * Logger hook that keeps a reference to its owning algorithm; configureLogger ignores the logger
 * passed in.
 */
package com.sellenia.routing;

import org.apache.log4j.Logger;

class OwnerLoggerAdapter implements LoggerConfigurable {
    
	final AssociationRuleAlgorithm owner;

	OwnerLoggerAdapter(AssociationRuleAlgorithm owner_) {
        this.owner = owner_;
    }

    @Override
    public void configureLogger(Logger logger) {
    }

}
