/*
 * Exposes a named boolean parameter whose value is read from and written to the owning
 * CustomerFactorySetup's useCustomers field.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterBooleanImp;

class BooleanParameter extends FactoryParameterBooleanImp {
  final CustomerFactorySetup owner;

  BooleanParameter(CustomerFactorySetup owner, String c) {
    super(c);
    this.owner = owner;
  }

  public boolean getValue() {
    return owner.useCustomers;
  }

  public void setValue(boolean value) {
    owner.useCustomers = value;
  }
}
