/*
 * Exposes the owner's float evidenceLimit as a named, bounded double parameter. setValue narrows
 * the value to float, so a read may return a slightly different double.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterDoubleImp;

class FloatSettingParameter extends FactoryParameterDoubleImp {
   final ValueEvidenceSetup owner;

   FloatSettingParameter(ValueEvidenceSetup owner, String name, double low, double high) {
      super(name, low, high);
      this.owner = owner;
   }

   public double getValue() {
      return this.owner.evidenceLimit;
   }

   public void setValue(double value) {
      this.owner.evidenceLimit = (float) value;
   }
}
