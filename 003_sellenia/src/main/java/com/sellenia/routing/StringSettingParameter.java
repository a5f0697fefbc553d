/*
 * Exposes the owning SpreadSummarySetup's sourceFile field as a named string factory parameter
 * with a default, reading and writing that field directly.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterStringImp;

class StringSettingParameter extends FactoryParameterStringImp {
   final SpreadSummarySetup owner;

   StringSettingParameter(SpreadSummarySetup owner, String name, String defaultValue) {
      super(name, defaultValue);
      this.owner = owner;
   }

   public String getValue() {
      return this.owner.sourceFile;
   }

   public void setValue(String value) {
      this.owner.sourceFile = value;
   }
}
