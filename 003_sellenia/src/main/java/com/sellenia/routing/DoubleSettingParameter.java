/*
 * Exposes the owning ArrowParameters' _arrowWidthAlpha field as a named, bounded factory double
 * parameter, reading and writing that field directly.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterDoubleImp;

class DoubleSettingParameter extends FactoryParameterDoubleImp {
   final ArrowParameters owner;

   DoubleSettingParameter(ArrowParameters owner, String name, double low, double high) {
      super(name, low, high);
      this.owner = owner;
   }

   public double getValue() {
      return this.owner._arrowWidthAlpha;
   }

   public void setValue(double value) {
      this.owner._arrowWidthAlpha = value;
   }
}
