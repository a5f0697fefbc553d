package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterBooleanImp;

/**
 * Exposes ArrowParameters._useDiscreteArrows: arrow widths in steps instead of continuous. Reads and writes the owner's field directly; no value is held here.
 */
class DiscreteArrowsParameter extends FactoryParameterBooleanImp {
    final ArrowParameters owner;

    DiscreteArrowsParameter(ArrowParameters owner, String name) {
        super(name);
        this.owner = owner;
    }

    public boolean getValue() {
        return owner._useDiscreteArrows;
    }

    public void setValue(boolean value) {
        owner._useDiscreteArrows = value;
    }
}
