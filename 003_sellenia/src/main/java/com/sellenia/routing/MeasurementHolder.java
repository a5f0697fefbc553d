/*
 * Holds one measured double plus an index; isValid treats any non-NaN value as valid, so a NaN
 * distance reads as invalid.
 */
package com.sellenia.routing;

class MeasurementHolder {
  
  double value;

  boolean valid;
  int index;
  
  MeasurementHolder(double distance) {
    this.value = distance;
    reset();
  }
  
  void reset()  {
    this.valid = false;
  }

  boolean isValid() {
    return !Double.isNaN(value);
  }

  double getValue() {
    return value;
  }
 
  int getIndex() {
    return index;
  }
 
  void setIndex(int i) {
    this.index = i;
  }
  


}
