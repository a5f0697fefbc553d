/*
 * String factory parameter with a default value whose contents are the owner's
 * initialContextStateFile field, read and written directly on the shared MovieParameters.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterStringImp;

class StringParameter extends FactoryParameterStringImp {
    final MovieParameters owner;

    StringParameter(MovieParameters owner, String typeName_,
            String defaultValue_) {
        super(typeName_, defaultValue_);
        this.owner = owner;
    }

    public String getValue() {
        return owner.initialContextStateFile;
    }

    public void setValue(String value) {
        owner.initialContextStateFile = value;
    }
}
