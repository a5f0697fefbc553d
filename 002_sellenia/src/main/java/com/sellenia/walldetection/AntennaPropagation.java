/*
 * Declares the loss and gain queries one antenna propagation model answers. Each loss method takes
 * a map id, an optional room, the antenna properties, a channel and alohaWidthRad, and returns a
 * DoubleTriplet. The variants add a margin, or an origin height and a dB offset. getAntennaGain
 * returns a single double for one azimuth angle in radians, and getAntennaGainService exposes an
 * AntennaGainService.
 */
package com.sellenia.walldetection;

import com.sellenia.math.DoubleTriplet;
import com.sellenia.math.radio.threed.AntennaGainService;
import com.sellenia.planning.api.propagation.AntennaProperties;
import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;

import java.util.Optional;

public interface AntennaPropagation {

    public AntennaGainService getAntennaGainService();

    public DoubleTriplet getLoss(long mapId, Optional<Integer> roomId, AntennaProperties antennaProperties, double distanceM,
            NextGenerationRadioBandChannel channel, double alohaWidthRad);

    public DoubleTriplet getLossWithMargin(long mapId, Optional<Integer> roomId, AntennaProperties antennaProperties, double distanceM,
                                           NextGenerationRadioBandChannel channel, double alohaWidthRad, double margin);

    public DoubleTriplet getLossWithHeights(long mapId, Optional<Integer> roomId, AntennaProperties antennaProperties, double originHeight, double offsetDb,
            NextGenerationRadioBandChannel channel, double alohaWidthRad, double distanceM);

    public double getAntennaGain(long mapId, AntennaProperties antennaProperties, double distanceM,
            NextGenerationRadioBandChannel channel, double azimuthAngleRad);

}
