package com.sellenia.factory;

import com.sellenia.factory.setup.ParametrizableObject;

/**
 * An object factory whose settings are exposed as an editable setup.
 */
public interface ParametrizableObjectFactory extends ObjectFactory, ParametrizableObject {
}
