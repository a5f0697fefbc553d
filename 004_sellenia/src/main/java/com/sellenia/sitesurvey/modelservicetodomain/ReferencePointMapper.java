/*
 * Imports the topology service's reference points as alignment axes, then places each axis using
 * the map projections that name it. Each axis keeps its reference point's id, which is how the
 * second pass finds it in the repository. So every reference point is added before any projection
 * is read, and maps must already be in the map repository.
 */
package com.sellenia.sitesurvey.modelservicetodomain;

import com.sellenia.commons.iterator.Elements;
import com.sellenia.modelservice.GlobalPoint;
import com.sellenia.modelservice.GlobalProjection;
import com.sellenia.modelservice.MapProjection;
import com.sellenia.modelservice.ReferencePoint;
import com.sellenia.modelservice.TopologyService;
import com.sellenia.sitesurvey.model.map.projection.AlignmentAxis;
import com.sellenia.sitesurvey.model.map.projection.AlignmentAxisRepository;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.map.MapRepository;
import com.sellenia.survey.model.map.Position;

import java.util.Iterator;

public class ReferencePointMapper {
    private final AlignmentAxisRepository repository;
    private final MapRepository mapRepository;

    public ReferencePointMapper(AlignmentAxisRepository repository,
            MapRepository mapRepository) {
        this.repository = repository;
        this.mapRepository = mapRepository;
    }

    public void map(TopologyService topologyService) {
        Iterator<ReferencePoint> iter = topologyService.allReferencePoints();
        // First pass: one axis per reference point, named after it and stored without a position.
        for (ReferencePoint fromRef : Elements.of(iter)) {
            AlignmentAxis toRef = new AlignmentAxis(fromRef.getName());

            toRef.setId(new ID(fromRef.getId()));            
            repository.add(toRef);
        }

        for (MapProjection fromMapProjection : Elements.of(topologyService.allMapProjections())) {
            long fromId = fromMapProjection.getReferencePointId();
            
            // Looked up by the reference point id the projection names; the axis must have been
            // added in the first pass.
            AlignmentAxis toRef = repository.get(new ID(fromId));

            double x = fromMapProjection.getMapPoint().getX(); 
            double y = fromMapProjection.getMapPoint().getY();

            // The map comes from the projection's map point, so the position is expressed in that
            // map's coordinates.
            com.sellenia.survey.model.map.Map map = mapRepository.get(
                    new ID(fromMapProjection.getMapPoint().getMapId()));
            
            Position position = map.createPosition(x, y);
            // When several projections name the same reference point, each calls setPosition again
            // on that axis, and the one processed last decides its position.
            toRef.setPosition(position);
        }

        for (GlobalProjection fromGlobalProjection : Elements.of(topologyService.allGlobalProjections())) {
            GlobalPoint globalPoint = fromGlobalProjection.getGlobalPoint();
            double lat = globalPoint.getX();
            double lgn = globalPoint.getY();
        }
    }
}
