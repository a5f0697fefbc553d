/*
 * Adapts a map event listener to a commons-collections Closure, so each execute call hands the
 * stored model to the subject's onEvent.
 */
package com.sellenia.routing;

import org.apache.commons.collections.Closure;

class ActionClosure implements Closure {

    final AbstractPropagationModel2 target;

    ActionClosure(AbstractPropagationModel2 target) {
        this.target = target;
    }

    public void execute(Object subject) {
        ((MapEventListener) subject).onEvent(this.target);
    }
}
