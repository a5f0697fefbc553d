package com.sellenia.routing;

import com.sellenia.factory.setup.ParametrizableObject;

/** Parametrizable element. */
public interface ParametrizedElement extends ParametrizableObject
{
}
