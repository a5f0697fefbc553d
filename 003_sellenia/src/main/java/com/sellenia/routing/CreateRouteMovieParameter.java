/*
 * Boolean factory parameter that reads and writes the createRouteMovie flag directly on the owning
 * MovieParameters, so a set through this parameter changes that shared object.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterBooleanImp;

class CreateRouteMovieParameter extends FactoryParameterBooleanImp {
    final MovieParameters owner;

    CreateRouteMovieParameter(MovieParameters owner, String name) {
        super(name);
        this.owner = owner;
    }

    public boolean getValue() {
        return owner.createRouteMovie;
    }

    public void setValue(boolean value) {
        owner.createRouteMovie = value;
    }
}
