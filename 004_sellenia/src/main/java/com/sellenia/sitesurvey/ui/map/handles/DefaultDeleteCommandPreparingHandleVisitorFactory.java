/*
 * Builds the list of deletion visitors for one delete operation. The rail visitor gets the rail
 * model and the zone visitor gets the zone repository, both given to the constructor. The
 * alignment-axis and reference-point visitors defined here each keep only handles of their own
 * type, so the same handles can be passed to every visitor in the list.
 */
package com.sellenia.sitesurvey.ui.map.handles;

import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.zone.ZoneRepository;
import com.sellenia.sitesurvey.ui.accesspoint.handle.AccessPointDeletion;
import com.sellenia.sitesurvey.ui.handle.CommandPreparingHandleVisitor;
import com.sellenia.sitesurvey.ui.handle.DeleteCommandPreparingHandleVisitorFactory;
import com.sellenia.sitesurvey.ui.infrared.InfraredTransmitterDeletion;
import com.sellenia.sitesurvey.ui.rails.handle.RailModelHandleDeletion;
import com.sellenia.sitesurvey.ui.wall.WallPointDeletion;
import com.sellenia.sitesurvey.ui.zone.handle.ZoneDeletion;

import java.util.LinkedList;
import java.util.List;

public class DefaultDeleteCommandPreparingHandleVisitorFactory implements
        DeleteCommandPreparingHandleVisitorFactory {

    private final RailModel railModel;
    private final ZoneRepository zoneRepository;
    
    public DefaultDeleteCommandPreparingHandleVisitorFactory(
            RailModel railModel,
            ZoneRepository zoneRepository) {
        this.railModel = railModel;
        this.zoneRepository = zoneRepository;
        
    }

    /**
     * Each call builds new visitor instances. These visitors store the handles they visit, so
     * reusing them would carry handles over from an earlier deletion. The list order is rail,
     * zone, access point, alignment axis, wall point, reference point, infrared transmitter.
     */
    public List<CommandPreparingHandleVisitor> createVisitors() {
        List<CommandPreparingHandleVisitor> visitors = 
            new LinkedList<CommandPreparingHandleVisitor>();
        visitors.add(new RailModelHandleDeletion(railModel));
        visitors.add(new ZoneDeletion(zoneRepository));
        visitors.add(new AccessPointDeletion());
        visitors.add(new AlignmentAxisPositionDeletion());
        visitors.add(new WallPointDeletion());
        visitors.add(new ReferencePointDeletion());
        visitors.add(new InfraredTransmitterDeletion());
        return visitors;
    }

}
