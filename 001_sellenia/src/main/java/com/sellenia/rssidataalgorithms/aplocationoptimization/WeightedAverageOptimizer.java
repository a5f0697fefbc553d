/*
 * Estimates an access point position as a weighted average of measurement locations. Each
 * location's weight is its signal reading converted from decibels to linear power, so stronger
 * readings pull the result toward them.
 */
package com.sellenia.rssidataalgorithms.aplocationoptimization;

import com.sellenia.x.ArrayMath;

public class WeightedAverageOptimizer {
  
  private double[][] x;
  private double[] y;

  public WeightedAverageOptimizer(double[][] bssid_locations, double[] rssi_array) {
      
      this.x = bssid_locations;
      this.y = rssi_array;
      
  }
  
  public double[] optimize_ap_location() {
      
      double[] power = new double[y.length];
      double total_power = 0;
      double power_bssid_x = 0;
      double power_bssid_y = 0;

      for (int i = 0; i < power.length; i++) {

          // dB to linear power, used as the weight of each location
          power[i] = Math.pow(10,  y[i] / 10);

          power_bssid_x = power_bssid_x + power[i] * x[i][0];
          power_bssid_y = power_bssid_y + power[i] * x[i][1];
      }
      total_power = ArrayMath.sum(power);

      // Dividing by the total weight normalises the sums; for example, readings of -60 and -70 dB
      // give weights 1e-6 and 1e-7, placing the result about 91% of the way toward the first
      // location.
      double bssid_x = power_bssid_x / total_power;
      double bssid_y = power_bssid_y / total_power;

      return new double[]{bssid_x, bssid_y};
  }
}
