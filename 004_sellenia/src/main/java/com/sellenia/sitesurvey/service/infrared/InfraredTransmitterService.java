/*
 * Creates, finds and deletes infrared transmitters in their repository. It also answers two
 * placement questions: whether an identifier is already taken and whether a transmitter sits
 * inside any zone. Identifier checks run a Specification through the repository, and zone checks
 * scan the zone repository. Removal by map uses a map specification to pick the transmitters to
 * drop.
 */
package com.sellenia.sitesurvey.service.infrared;

import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.infrared.InfraredTransmitter;
import com.sellenia.sitesurvey.model.infrared.InfraredTransmitterRepository;
import com.sellenia.sitesurvey.model.map.commands.InfraredTransmitterByMapSpecification;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.model.zone.ZoneRepository;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;

import java.util.Iterator;

public class InfraredTransmitterService {

    private final InfraredTransmitterRepository repository;
    private final ZoneRepository zoneRepository;


    public InfraredTransmitterService(InfraredTransmitterRepository repository,
            ZoneRepository zoneRepository) {
        this.repository = repository;
        this.zoneRepository = zoneRepository;
    }

    /**
     * Delegates with a fixed default identifier, so transmitters created this way all start with
     * the same identifier.
     */
    public void newIntrafredTransmitter(Position position) {
        newIntrafredTransmitter(position, "00000000");
    }

    public void newIntrafredTransmitter(Position position, String identifier) {
        InfraredTransmitter infraredTransmitter = new InfraredTransmitter();
        infraredTransmitter.setPosition(position);
        infraredTransmitter.setIdentifier(identifier);

        repository.add(infraredTransmitter);
    }

    public Iterator<InfraredTransmitter> findAll() {
        return repository.findAll();
    }

    public void delete(InfraredTransmitter infraredTransmitter) {
        repository.remove(infraredTransmitter);
    }

    /**
     * True as soon as the repository yields one match. The comparison ignores case, so "ab12" and
     * "AB12" count as the same identifier.
     */
    public boolean isIdentifierAllreadyUsed(final String id) {
        return repository.findAll(identifiersMatching(id)).hasNext();
    }

    private Specification<InfraredTransmitter> identifiersMatching(final String id) {
        return new Specification<InfraredTransmitter>() {
            @Override
            public boolean matches(InfraredTransmitter transmitter) {
                return transmitter.getIdentifier().equalsIgnoreCase(id);
            }
        };
    }

    /**
     * Check if the infrared transmitter position is inside a zone.
     * 
     * @param infraredTransmitter
     * @return true if inside a zone
     */
    public boolean isInsideZone(InfraredTransmitter infraredTransmitter) {
        // Stops at the first zone whose area contains the position; with no zones the answer is
        // false.
        Iterator<Zone> zones = zoneRepository.findAll();
        while (zones.hasNext()) {
            Zone zone = zones.next();
            if (zone.getArea().contains(infraredTransmitter.getPosition())) {
                return true;
            }

        }

        return false;
    }

    public InfraredTransmitterRepository getRepository() {
        return repository;
    }

    /**
     * Each transmitter matching InfraredTransmitterByMapSpecification for the given map is removed
     * from the repository one at a time.
     */
    public void removeInfraredTransmitters(Map map) {
        for (InfraredTransmitter each : getRepository()
                .listAll(new InfraredTransmitterByMapSpecification(map))) {
            getRepository().remove(each);
        }
    }

}
