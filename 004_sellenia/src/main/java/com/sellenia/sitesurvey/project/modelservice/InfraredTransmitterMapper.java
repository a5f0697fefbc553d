/*
 * Publishes every infrared transmitter in the repository to the ESX model service as a physical
 * signal source. For each transmitter, the source id is the transmitter id shifted by one million.
 * That id ties together up to three kinds of entry: a position when one is known, a context for
 * each zone whose area contains the transmitter, and a properties record built from its
 * identifier. Zone matching scans the whole zone repository once per transmitter and only logs
 * warnings when it finds zero or several matches.
 */
package com.sellenia.sitesurvey.project.modelservice;

import com.sellenia.commons.geometry.Point;
import com.sellenia.modelservice.InfraredTransmitterProperties;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.PhysicalSignalSourceContext;
import com.sellenia.modelservice.PhysicalSignalSourcePosition;
import com.sellenia.modelservice.imp.esx.EsxModelService;
import com.sellenia.sitesurvey.model.infrared.InfraredTransmitter;
import com.sellenia.sitesurvey.model.infrared.InfraredTransmitterRepository;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.model.zone.ZoneRepository;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.physics.Length;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class InfraredTransmitterMapper {
    private static final Logger LOGGER = Logger.getLogger(InfraredTransmitterMapper.class);
    /**
     * Offset added to every transmitter id, so transmitter 42 becomes source 1000042.
     */
    private static final int ONE_MILLION = 1 * 1000 * 1000;
    /**
     * The value of a two-metre Length, used as the height of every transmitter position.
     */
    private static final double DEFAULT_HEIGHT = Length.metres(2.0).getValue();

    private final InfraredTransmitterRepository infraredTransmitterRepository;
    private final ZoneRepository zoneRepository;
    private final EsxModelService modelService;

    public InfraredTransmitterMapper(InfraredTransmitterRepository infraredTransmitterRepository,
                                      ZoneRepository zoneRepository,
                                      EsxModelService modelService) {
        this.infraredTransmitterRepository = infraredTransmitterRepository;
        this.zoneRepository = zoneRepository;
        this.modelService = modelService;
    }

    public void map() {
        for (InfraredTransmitter infraredTransmitter : infraredTransmitterRepository.listAll()) {
            long idBasis = infraredTransmitter.getId().toLong();
            long physicalSignalSourceId = exceedMillion(idBasis);
            mapPhysicalSignalSourcePosition(infraredTransmitter, physicalSignalSourceId);
            mapPhysicalSignalSourceContext(infraredTransmitter, physicalSignalSourceId);
            mapInfraredTransmitterProperties(infraredTransmitter, physicalSignalSourceId);
        }
    }

    protected static long exceedMillion(long id) {
        return id + ONE_MILLION;
    }

    private void mapPhysicalSignalSourcePosition(InfraredTransmitter irTransmitter, long physicalSignalSourceId) {
        Position position = irTransmitter.getPosition();
        // Transmitters with an unknown position get no position entry, but they still get context
        // and properties entries.
        if(!position.isUnknown()) {
            modelService.addPhysicalSignalSourcePosition(new PhysicalSignalSourcePosition(physicalSignalSourceId,
                                                                                          mapPointFrom(position),
                                                                                          DEFAULT_HEIGHT));
        }
    }

    private MapPoint mapPointFrom(Position position) {
        Map map = position.getMap();
        Point<Double> point = position.getPoint();
        // Combines the map's id as a long with the point's x and y coordinates.
        return new MapPoint(map.getId().toLong(), point.getX(), point.getY());
    }

    private void mapInfraredTransmitterProperties(InfraredTransmitter infraredTransmitter, long physicalSignalSourceId) {
        // The identifier is parsed as a base-16 number for the numeric field and also kept as its
        // original text. A non-hex identifier makes Long.parseLong throw NumberFormatException,
        // which propagates out of map.
        InfraredTransmitterProperties irProps = new InfraredTransmitterProperties(physicalSignalSourceId,
                                                                                  Long.parseLong(infraredTransmitter.getIdentifier(), 16),
                                                                                  infraredTransmitter.getIdentifier());
        modelService.addInfraredTransmitterProperty(irProps);
    }

    private void mapPhysicalSignalSourceContext(InfraredTransmitter infraredTransmitter, long physicalSignalSourceId) {
        Iterator<Zone> zones = zoneRepository.findAll();
        PhysicalSignalSourceContext physicalSignalSourceContext = null;
        while(zones.hasNext()) {
            Zone zone = zones.next();
            if(zone.getArea().contains(infraredTransmitter.getPosition())) {
                // A transmitter inside several overlapping zones gets one context per zone, and
                // the warning names the previously matched zone alongside the current one.
                if (physicalSignalSourceContext != null) {
                    LOGGER.warn(infraredTransmitter + " was mapped to more than one zone: " + findZoneNamesFor(physicalSignalSourceContext) + " | " + zone.getName());
                }
                // The variable keeps only the latest match, which both the warning and the final
                // no-zone check read.
                physicalSignalSourceContext = new PhysicalSignalSourceContext(physicalSignalSourceId, ModelServiceContextFactory.createId(zone));
                modelService.addPhysicalSignalSourceContext(physicalSignalSourceContext);
            }
        }
        // Null here means no zone area contained the transmitter, so no context was added.
        if (physicalSignalSourceContext == null) {
            LOGGER.warn(infraredTransmitter + " wasn't mapped to any zone!");
        }
    }

    /**
     * Looks the zone up by the context's id and returns the first match's name, or an empty string
     * if the lookup finds nothing.
     */
    private String findZoneNamesFor(PhysicalSignalSourceContext pssContext) {
        StringBuffer zoneNames = new StringBuffer();
        Iterator<Zone> iterator = zoneRepository.findById(new ID(pssContext.getContextId()));
        if (iterator.hasNext()) {
            zoneNames.append(iterator.next().getName());
        }
        return zoneNames.toString();
    }
}
