/*
 * Integer factory parameter whose value lives in its owner's timeWindowMs field rather than in
 * itself, so reading or setting it reads or changes that setup directly.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterIntegerImp;

/**
 * 
 * Simple proxy class with settable variable
 *
 */
class ProxyIntegerParameter extends FactoryParameterIntegerImp {
  final RouteGenerationSetup owner;
  
  ProxyIntegerParameter(RouteGenerationSetup setup, String name, int min,
      int max) {
    super(name, min, max);
    this.owner = setup;
  }

  public int getValue() {
    return owner.timeWindowMs;
  }

  public void setValue(int value) {
    owner.timeWindowMs = value;
  }

}
