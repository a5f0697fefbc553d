package com.sellenia.util.collections;

import java.lang.reflect.Method;

/**
 * An {@link ExpandingMap} whose new values are clones of a prototype, such as an empty list.
 */
public class ExpandingCloneMap extends ExpandingMap {

    /** Clones the prototype through its public clone() method. */
    private static final class CloningFactory implements ValueFactory {
        private final Object prototype;
        private final Method cloneMethod;

        CloningFactory(Object prototype) {
            this.prototype = prototype;
            try {
                this.cloneMethod = prototype.getClass().getMethod("clone");
            } catch (NoSuchMethodException e) {
                throw new IllegalArgumentException(prototype.getClass().getName() + " has no public clone()", e);
            }
        }

        public Object createValueForKey(Object key) {
            try {
                return cloneMethod.invoke(prototype);
            } catch (Exception e) {
                throw new IllegalStateException("Cannot clone " + prototype.getClass().getName(), e);
            }
        }
    }

    /** @param prototype an object with a public clone() method. */
    public ExpandingCloneMap(Object prototype) {
        super(new CloningFactory(prototype));
    }
}
