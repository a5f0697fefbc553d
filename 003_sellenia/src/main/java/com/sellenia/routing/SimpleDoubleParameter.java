/*
 * Exposes the owner's evidenceShape field as a bounded double parameter, reading it directly and
 * narrowing written values to float.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterDoubleImp;

class SimpleDoubleParameter extends FactoryParameterDoubleImp {

  final ValueEvidenceSetup owner;

  SimpleDoubleParameter(ValueEvidenceSetup main, String name, double min, double max) {
    super(name, min, max);
    owner = main;
  }

  public double getValue() {
    return owner.evidenceShape;
  }

  public void setValue(double value) {
    owner.evidenceShape = (float)value;
  }
}
