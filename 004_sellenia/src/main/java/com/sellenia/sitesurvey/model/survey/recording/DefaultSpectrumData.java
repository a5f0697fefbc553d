package com.sellenia.sitesurvey.model.survey.recording;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.sellenia.sitesurvey.model.spectrum.ValueByFrequencyMeasurement;
import com.sellenia.survey.physics.Power;

/**
 * Spectrum analyser data held in memory: interferers found, and the duty cycle, average power and
 * maximum power sweeps.
 */
public class DefaultSpectrumData implements SpectrumData {

  public static final List<ValueByFrequencyMeasurement<Double>> EMPTY_DUTY_CYCLES = Collections.emptyList();
  public static final List<ValueByFrequencyMeasurement<Power>> EMPTY_POWERS = Collections.emptyList();

  private final List<InterfererObservation> interfererObservations = new ArrayList<InterfererObservation>();
  private final List<ValueByFrequencyMeasurement<Double>> dutyCycles;
  private final List<ValueByFrequencyMeasurement<Power>> averagePowers;
  private final List<ValueByFrequencyMeasurement<Power>> maximumPowers;

  public DefaultSpectrumData(Iterator<InterfererObservation> interfererObservations,
      List<ValueByFrequencyMeasurement<Double>> dutyCycles, List<ValueByFrequencyMeasurement<Power>> averagePowers,
      List<ValueByFrequencyMeasurement<Power>> maximumPowers) {
    while (interfererObservations.hasNext()) {
      this.interfererObservations.add(interfererObservations.next());
    }
    this.dutyCycles = new ArrayList<ValueByFrequencyMeasurement<Double>>(dutyCycles);
    this.averagePowers = new ArrayList<ValueByFrequencyMeasurement<Power>>(averagePowers);
    this.maximumPowers = new ArrayList<ValueByFrequencyMeasurement<Power>>(maximumPowers);
  }

  @Override
  public Iterator<InterfererObservation> getInterfererObservations() {
    return Collections.unmodifiableList(interfererObservations).iterator();
  }

  @Override
  public Iterator<ValueByFrequencyMeasurement<Power>> getAveragePowerMeasurements() {
    return Collections.unmodifiableList(averagePowers).iterator();
  }

  @Override
  public Iterator<ValueByFrequencyMeasurement<Power>> getMaximumPowerMeasurements() {
    return Collections.unmodifiableList(maximumPowers).iterator();
  }

  @Override
  public Iterator<ValueByFrequencyMeasurement<Double>> getDutyCycleMeasurements() {
    return Collections.unmodifiableList(dutyCycles).iterator();
  }
}
