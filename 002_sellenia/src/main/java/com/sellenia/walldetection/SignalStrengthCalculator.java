/*
 * Estimates signal loss and received signal strength for a radio on a floor. Each calculation
 * takes the floor's RadioSignalPropagation3D from the shared map and sets frequency, transmit
 * antenna gain and transmit power on it. It then either reads the received strength directly or
 * hands the model, with the AttenuationSource, to the PropagationCalculator. The two margin
 * variants square the base loss triplet, subtract a squared extra margin and take the square root
 * using DoubleIntervalMath. The per-floor models are reconfigured on every call, so each result
 * depends on the settings made just before it.
 */
package com.sellenia.walldetection;

import com.sellenia.math.DoubleIntervalMath;
import com.sellenia.math.DoubleTriplet;
import com.sellenia.math.radio.newtools.NextGenerationRadioChannelInfoProvider;
import com.sellenia.math.radio.threed.AntennaGainService;
import com.sellenia.math.radio.threed.RadioSignalPropagation3D;
import com.sellenia.planning.api.propagation.AntennaProperties;
import com.sellenia.rssinormalization.SignalConversionFunctions;
import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.util.ParamUtil;
import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;
import com.sellenia.survey.physics.Power;

import java.util.Map;
import java.util.Optional;

import org.apache.log4j.Logger;

public class SignalStrengthCalculator implements AntennaPropagation {

  private static Logger logger = Logger.getLogger(AntennaPropagation.class);

  private final AntennaGainService antennaGainService;

  private final NextGenerationRadioChannelInfoProvider channelInfoProvider;

  private final SignalConversionFunctions signalConversionFunctions;

  private final Map<Long, RadioSignalPropagation3D> radioPropagations;

  private final double noiseFloor;

  private final AttenuationSource attenuationSource;

  private final PropagationCalculator propagationCalculator;

  public SignalStrengthCalculator(
      AntennaGainService antennaGainService,
      NextGenerationRadioChannelInfoProvider channelInfoProvider,
      PropagationCalculator propagationCalculator, double noiseFloor,
      AttenuationSource attenuationSource, SignalConversionFunctions signalConversionFunctions,
      Map<Long, RadioSignalPropagation3D> radioPropagations) {
    // Only the conversion functions are null-checked; the other collaborators are stored as given.
    ParamUtil.checkParameterNotNull(signalConversionFunctions, "signalConversionFunctions");

    this.antennaGainService = antennaGainService;
    this.channelInfoProvider = channelInfoProvider;

    this.noiseFloor = noiseFloor;
    this.propagationCalculator = propagationCalculator;
    this.attenuationSource = attenuationSource;
    this.signalConversionFunctions = signalConversionFunctions;
    this.radioPropagations = radioPropagations;
  }

  @Override
  public AntennaGainService getAntennaGainService() {
    return antennaGainService;
  }

  public double getNoiseFloor() {
    return noiseFloor;
  }

  @Override
  public DoubleTriplet getLossWithMargin(long floorId, Optional<Integer> index,
                                         AntennaProperties antennaProperties, double height,
                                         NextGenerationRadioBandChannel channel, double referenceSignal,
                                         double margin) {
    DoubleTriplet loss = getLoss(floorId, index, antennaProperties, height, channel,
                                 referenceSignal);
    // With a noise floor of -95 and a margin of -92, extraMargin is 3, so 9 is subtracted from the
    // squared loss. Only the distance between the two values matters, not its sign.
    double extraMargin = Math.abs(this.getNoiseFloor() - margin);

    return DoubleIntervalMath.sqrt(DoubleIntervalMath.pow(loss, 2.0).minus(Math.pow(extraMargin, 2)));
  }

  @Override
  public DoubleTriplet getLossWithHeights(long floorId, Optional<Integer> index,
                                          AntennaProperties antennaProperties, double measuredHeight,
                                          double height, NextGenerationRadioBandChannel channel, double referenceSignal,
                                          double targetHeight) {
    DoubleTriplet loss = getLoss(floorId, index, antennaProperties, height, channel,
                                 referenceSignal);
    // The height difference plays the margin role: a target of 2.5 and a measured height of 1.0
    // give 1.5, so 2.25 is subtracted. The loss itself is computed at height, not at
    // measuredHeight.
    double extraMargin = Math.abs(targetHeight - measuredHeight);

    return DoubleIntervalMath.sqrt(DoubleIntervalMath.pow(loss, 2.0).minus(Math.pow(extraMargin, 2)));
  }

  @Override
  public double getAntennaGain(long floorId, AntennaProperties antennaProperties, double height,
                               NextGenerationRadioBandChannel channel, double margin) {
    RadioSignalPropagation3D propagationModel =
        radioPropagations.get(floorId);
    double frequency = centerFrequency(channel);
    propagationModel.setFrequency(frequency);
    propagationModel.setTransmitAntennaGain(
        this.antennaGainService.getAntenna(antennaProperties.getAntennaTypeId()).getMaxGain());
    // The transmitter antenna is set to null, and the height argument is converted from dBm to
    // watts as the transmit power; getLoss repeats this same setup.
    propagationModel.setTransmitterAntenna(null);
    propagationModel.setTransmitPower(Power.dBmToWatts(height));
    return propagationModel.getReceivedSignalStrength(margin);
  }

  @Override
  public DoubleTriplet getLoss(long floorId, Optional<Integer> index,
                               AntennaProperties antennaProperties,
                               double height, NextGenerationRadioBandChannel channel, double referenceSignal) {
    // notice that the accuracy of the conversion is limitted to int.
    ConversionFunction converter = this.signalConversionFunctions
        .getConversionFunction(channel.getChannel());
    // Without a conversion function for the channel, the whole loss is NaN.
    if (converter == null) {
      logger.error("Terminal conversion function is not defined, exiting...");
      return DoubleTriplet.NaN;
    }

    double int_referenceSignal = Double.NaN;
    // A NaN reference signal stays NaN. Otherwise it is truncated toward zero before conversion,
    // so -67.8 becomes -67. A null conversion result also leaves it NaN.
    if (!Double.isNaN(referenceSignal)) {
      Double referenceSignal_tmp = converter.convert(Double.valueOf(referenceSignal)
                                                         .intValue());
      if (referenceSignal_tmp != null) {
        int_referenceSignal = referenceSignal_tmp;
      }
    }

    RadioSignalPropagation3D propagationModel =
        radioPropagations.get(floorId);
    double frequency = centerFrequency(channel);
    // On a NaN frequency the shared model is left untouched and a NaN triplet is returned.
    if (!Double.isNaN(frequency)) {
      propagationModel.setFrequency(frequency);

      propagationModel.setTransmitAntennaGain(
          this.antennaGainService.getAntenna(antennaProperties.getAntennaTypeId()).getMaxGain());
      propagationModel.setTransmitterAntenna(null);
      propagationModel.setTransmitPower(Power.dBmToWatts(height));

      // initialize must run before getAttenuation so the calculator works on the model just
      // configured for this floor and channel.
      propagationCalculator.initialize(propagationModel, attenuationSource);

      DoubleTriplet result = propagationCalculator
          .getAttenuation(floorId, index,
                          int_referenceSignal);

      return result;
    }
    return DoubleTriplet.NaN;
  }

  /**
   * Centre frequency in MHz of the band channel; NaN for a channel number no band defines.
   */
  static double centerFrequency(NextGenerationRadioBandChannel channel) {
    int mhz = channel.getChannel().getCenterFrequencyMHz();
    // A reported 5180 MHz gives 5180.0, while 0 or a negative value gives NaN.
    return mhz > 0 ? mhz : Double.NaN;
  }
}
