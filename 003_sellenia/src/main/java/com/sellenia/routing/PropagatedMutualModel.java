package com.sellenia.routing;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.math.radio.newtools.NextGenerationRadioChannel;
import com.sellenia.math.radio.newtools.NextGenerationRadioChannelInfoProvider;
import com.sellenia.math.radio.threed.Antenna3D;
import com.sellenia.math.radio.threed.AntennaGainService;
import com.sellenia.math.radio.threed.RadioSignalPropagation3D;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.PhysicalSignalSourceAntennaProperties;
import com.sellenia.modelservice.PhysicalSignalSourcePosition;
import com.sellenia.modelservice.RadioProperties;
import com.sellenia.positioning.model.location.FloorPoint;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.service.WlanQuantitySupport;
import com.sellenia.progress.SingleTaskProgressListener;
import com.sellenia.walldetection.CapacityRules;
import com.sellenia.walldetection.MapIdMapper;
import com.sellenia.walldetection.MapInfo;
import com.sellenia.walldetection.MutualRssiRegistry;
import com.sellenia.walldetection.PropagatedMutualModelBuilder;
import com.sellenia.walldetection.PropagationModel;
import com.sellenia.walldetection.PropagationSample;
import com.sellenia.walldetection.SignalPropagator;
import com.sellenia.walldetection.WlanSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Predicts the signal every radio of the model receives from every other radio: transmit power
 * and antenna gains, the free-space loss at 1 m on the sender's channel, then the distance loss
 * of the floor's air absorption (dB per decade of distance) and the walls the straight path
 * crosses; radios on other floors lose the floor slabs between instead of the walls. Signals
 * below -100 dBm are not heard.
 */
public class PropagatedMutualModel implements PropagatedMutualModelBuilder {

    /** Air absorption when neither the map nor its type sets one: free space, dB per decade. */
    static final double DEFAULT_AIR_ABSORPTION = 20;
    /** Transmit power (mW) of a radio without radio properties. */
    static final double DEFAULT_TRANSMIT_POWER = 100;

    private MutualRssiRegistry registry = new MutualRssiRegistry();

    private static class Radio {
        QuantityID quantity;
        MapPoint position;
        FloorPoint floorPoint;
        double height;
        double powerDbm;
        double gain;
        double frequency;
    }

    @Override
    public void build(WlanSettings floorSettings, WlanQuantitySupport wlanSupport, ModelService modelService,
            SingleTaskProgressListener progressListener, CapacityRules environment,
            CoordinateSystemManager coordinateSystems, AntennaGainService antennaGainService,
            NextGenerationRadioChannelInfoProvider channelInfoProvider, Map<String, Double> attenuationByMap,
            Set<UUID> allowedMapIds, boolean includeMeasured, boolean includePredicted) {
        progressListener.taskStarted();
        registry = new MutualRssiRegistry();
        List<Radio> radios = readRadios(wlanSupport, modelService, coordinateSystems, antennaGainService,
                channelInfoProvider, allowedMapIds);
        PropagationModel walls = new PropagationModel();
        for (int r = 0; r < radios.size(); r++) {
            Radio receiver = radios.get(r);
            registry.getOrCreate(receiver.quantity);
            for (Radio sender : radios) {
                if (sender == receiver || !includePredicted) {
                    continue;
                }
                double absorption = airAbsorption(floorSettings, attenuationByMap, sender.position.getMapId());
                RadioSignalPropagation3D propagation = new RadioSignalPropagation3D();
                propagation.setFrequency(sender.frequency);
                double rssi = sender.powerDbm + sender.gain + receiver.gain - propagation.getFreeSpacePathLoss(1.0);
                if (sender.position.getMapId() == receiver.position.getMapId()) {
                    SignalPropagator propagator = new SignalPropagator(absorption, environment, coordinateSystems);
                    PropagationSample reference = propagator.referenceAt(sender.position.getMapId(),
                            new Point2D(sender.position.getX(), sender.position.getY()), 1.0,
                            Math.abs(sender.height - receiver.height), 0);
                    rssi -= propagator.signalAt(receiver.position.getMapId(),
                            new Point2D(receiver.position.getX(), receiver.position.getY()), 1.0, reference, walls);
                } else {
                    double distance = Math.max(1.0, coordinateSystems.getDistance(sender.floorPoint, receiver.floorPoint));
                    rssi -= absorption * Math.log10(distance) + slabLoss(coordinateSystems,
                            sender.floorPoint.getFloorId(), receiver.floorPoint.getFloorId());
                }
                if (rssi >= -100) {
                    registry.add(receiver.quantity, sender.quantity, rssi);
                }
            }
            progressListener.taskProgress(100.0 * (r + 1) / radios.size());
        }
        progressListener.taskCompleted();
    }

    @Override
    public MutualRssiRegistry getRegistry() {
        return registry;
    }

    /** The radios of the model with a position on an allowed map and a WLAN quantity. */
    private List<Radio> readRadios(WlanQuantitySupport wlanSupport, ModelService modelService,
            CoordinateSystemManager coordinateSystems, AntennaGainService antennaGainService,
            NextGenerationRadioChannelInfoProvider channelInfoProvider, Set<UUID> allowedMapIds) {
        Map<Long, RadioProperties> powers = new HashMap<Long, RadioProperties>();
        for (Iterator<RadioProperties> it = modelService.allRadioProperties(); it.hasNext();) {
            RadioProperties rp = it.next();
            powers.put(rp.getPhysicalSignalSourceId(), rp);
        }
        Map<Long, PhysicalSignalSourceAntennaProperties> antennas = new HashMap<Long, PhysicalSignalSourceAntennaProperties>();
        for (Iterator<PhysicalSignalSourceAntennaProperties> it = modelService.allPhysicalSignalSourceAntennaProperties(); it.hasNext();) {
            PhysicalSignalSourceAntennaProperties ap = it.next();
            antennas.put(ap.getPhysicalSignalSourceId(), ap);
        }
        List<Radio> radios = new ArrayList<Radio>();
        for (Iterator<PhysicalSignalSourcePosition> it = modelService.allPhysicalSignalSourcePositions(); it.hasNext();) {
            PhysicalSignalSourcePosition p = it.next();
            QuantityID quantity = wlanSupport.getQuantityByPhysicalSignalSourceId(p.getPhysicalSignalSourceId());
            if (quantity == null || (allowedMapIds != null
                    && !allowedMapIds.contains(MapIdMapper.INSTANCE.getDomainId(p.getPosition().getMapId())))) {
                continue;
            }
            Radio radio = new Radio();
            radio.quantity = quantity;
            radio.position = p.getPosition();
            radio.height = p.getHeight();
            radio.floorPoint = coordinateSystems.getFloorPoint(p.getPosition(), p.getHeight());
            RadioProperties rp = powers.get(p.getPhysicalSignalSourceId());
            radio.powerDbm = 10 * Math.log10(rp != null ? rp.getTransmitPower() : DEFAULT_TRANSMIT_POWER);
            PhysicalSignalSourceAntennaProperties ap = antennas.get(p.getPhysicalSignalSourceId());
            Antenna3D antenna = ap != null && antennaGainService != null ? antennaGainService.getAntenna(ap.getAntennaTypeId()) : null;
            radio.gain = antenna != null ? antenna.getMaxGain() : 0;
            radio.frequency = frequency(channelInfoProvider, wlanSupport.getQuantityChannel(quantity.getIdNumber()),
                    wlanSupport.getQuantityWlanBand(quantity.getIdNumber()));
            radios.add(radio);
        }
        return radios;
    }

    /** Centre frequency (MHz) of the channel; 2445 when the provider does not know it. */
    private static double frequency(NextGenerationRadioChannelInfoProvider provider, int channel, Object band) {
        for (NextGenerationRadioChannel c : provider.getSupportedRadioChannels()) {
            if (c != null && c.getChannel() == channel && c.getBand() == band) {
                return provider.getFrequency(c);
            }
        }
        return 2445;
    }

    /** The map's own air absorption, else the one of its type, else free space. */
    private static double airAbsorption(WlanSettings floorSettings, Map<String, Double> byType, long mapId) {
        MapInfo info = floorSettings != null ? floorSettings.getMapInfo(MapIdMapper.INSTANCE.getDomainId(mapId)) : null;
        if (info == null) {
            return DEFAULT_AIR_ABSORPTION;
        }
        Double absorption = info.getAirAbsorption();
        if (absorption.isNaN()) {
            absorption = byType != null ? byType.get(info.getType()) : null;
        }
        return absorption != null && !absorption.isNaN() ? absorption : DEFAULT_AIR_ABSORPTION;
    }

    /** Attenuation (dB) of the floor slabs between two floors. */
    private static double slabLoss(CoordinateSystemManager coordinateSystems, long from, long to) {
        double loss = 0;
        for (long lower : new long[] { from, to }) {
            long upper = lower == from ? to : from;
            for (long f = coordinateSystems.floorAbove(lower); f >= 0; f = coordinateSystems.floorAbove(f)) {
                loss += coordinateSystems.getFloorAttenuation(f) * coordinateSystems.getFloorThickness(f);
                if (f == upper) {
                    return loss;
                }
            }
            loss = 0;
        }
        return loss;
    }
}
