/*
 * Bounded integer factory parameter whose value is the owner's imageIntervalS field. The limits go
 * to the superclass, while get and set read and write the shared MovieParameters directly.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterIntegerImp;

class IntegerParameter extends FactoryParameterIntegerImp {
    final MovieParameters owner;

    IntegerParameter(MovieParameters owner, String typeName_,
            int minValue_, int maxValue_) {
        super(typeName_, minValue_, maxValue_);
        this.owner = owner;
    }

    public int getValue() {
        return owner.imageIntervalS;
    }

    public void setValue(int value) {
        owner.imageIntervalS = value;
    }
}
