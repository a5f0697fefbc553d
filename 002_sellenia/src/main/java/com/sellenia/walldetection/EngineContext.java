/*
 * Supplies engine settings to the RSSI models of its owning calculator, forwarding the owner's
 * data-handling parameters and fixed defaults otherwise.
 */
package com.sellenia.walldetection;

class EngineContext implements EngineSettingsProvider {
  
  final RadioSlotCalculator owner;
  
  EngineContext(RadioSlotCalculator owner) {
    this.owner = owner;
  }

  public VisualizationSwitchController getEngineVisualizationSwitchController() {
    return null;
  }

  public DataHandlingParameterProvider getDataHandlingParameterProvider() {
    // Reads the owner's field on every call; the calculator assigns it before building this
    // context.
    return owner.dataHandling;
  }
  
  public ValueStorageType getNumericModelsValueStorageType() {
    return ValueStorageType.DEFAULT;
  }  
    
  public SlotValueProvider getSlotValueProvider() {
    return null;
  }

}
