/*
 * Exposes the owner's minEvidence as a float-stored parameter whose upper bound is the lower of
 * its configured maximum and the owner's current maxEvidence.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterDoubleImp;

class BoundedMaxParameter extends FactoryParameterDoubleImp{
  final ValueEvidenceSetup owner;

  BoundedMaxParameter(ValueEvidenceSetup main, String name, double min, double max) {
    super(name, min, max);
    owner = main;
  }

  public double getValue() {
    return owner.minEvidence;
  }

  public void setValue(double value) {
    owner.minEvidence = (float)value;
  }
  
  public double getMaximumValue() {
    return Math.min(super.getMaximumValue(),owner.maxEvidence);
  }
}
