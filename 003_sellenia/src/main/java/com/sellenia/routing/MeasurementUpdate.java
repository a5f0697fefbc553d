/*
 * Bundles one device's quantity measurements with a Marker of flagged quantities, so that an
 * update can be passed on as a QuantitySource2 and reused. The marker is sized once in the
 * constructor from the owning batch's capacity. update overwrites the device and measurements and
 * replaces the marks after clearing them, and clear drops both references and the marks.
 */
package com.sellenia.routing;

import com.sellenia.math.util.Marker;
import com.sellenia.positioning.quantity.QuantityMeasurements;
import com.sellenia.positioning.target.MeasurementDeviceID;

class MeasurementUpdate implements QuantitySource2 {
  MeasurementDeviceID deviceId;  
  QuantityMeasurements measurements;
  Marker marker;
  final PositioningRequestBatch owner;

  public MeasurementUpdate(PositioningRequestBatch main, MeasurementDeviceID  deviceId, QuantityMeasurements measurements, Marker marks) {
    this.owner=main;
    this.marker=new Marker(owner.capacity);
    this.deviceId = deviceId;
    this.measurements = measurements;
    marker.setMarks(marks);
  }
  
  public void update(MeasurementDeviceID deviceId, QuantityMeasurements measurements, Marker marks)
  {
    this.deviceId = deviceId;
    this.measurements = measurements;
    marker.clear();
    marker.setMarks(marks);
  }
  
  public void clear() {
    deviceId=null;
    measurements=null;
    marker.clear();
  }
  
  @Override
  public Marker getMarker() {
    return marker;
  }
  
  @Override
  public QuantityMeasurements getQuantityMeasurements() {
    return measurements;
  }

  @Override
  public int getCount() {
    return 0;
  }

}
