package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterDoubleImp;

/**  Parameter for the maximum evidence; its minimum is the current minimum evidence.
 *
 */
class BoundedRangeParameter extends FactoryParameterDoubleImp {
  /**
   * Edits owner.maxEvidence; its lower bound tracks owner.minEvidence.
   */
  final ValueEvidenceSetup owner;

  BoundedRangeParameter(ValueEvidenceSetup main, String name, double min, double max) {
    super(name, min, max);
    owner = main;
  }

  public double getValue() {
    return owner.maxEvidence;
  }

  public void setValue(double value) {
    // Stored as float, so getValue may return a slightly different double.
    owner.maxEvidence = (float)value;
  }
  
  /**
   * Read live on each call, so this bound moves whenever minEvidence changes.
   */
  public double getMinimumValue()
  {
    return owner.minEvidence;
  }
  
  
}
