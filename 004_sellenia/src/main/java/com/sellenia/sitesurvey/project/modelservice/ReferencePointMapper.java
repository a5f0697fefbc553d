/*
 * Copies each alignment axis from the repository into the model service as a reference point with
 * the same numeric id and name. It then adds one map projection per map position of that axis,
 * keyed by the axis id and carrying the position's map id and x, y coordinates.
 */
package com.sellenia.sitesurvey.project.modelservice;

import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.MapProjection;
import com.sellenia.modelservice.ReferencePoint;
import com.sellenia.modelservice.imp.esx.EsxModelService;
import com.sellenia.sitesurvey.model.map.projection.AlignmentAxis;
import com.sellenia.sitesurvey.model.map.projection.AlignmentAxisRepository;
import com.sellenia.survey.model.map.Position;

import java.util.Iterator;

/**
 * Maps reference points to {@link EsxModelService}.
 */
public class ReferencePointMapper {

    private EsxModelService to;
    private final AlignmentAxisRepository refPointRepository;

    public ReferencePointMapper(AlignmentAxisRepository refPointRepository, EsxModelService to) {
        this.to = to;
        this.refPointRepository = refPointRepository;
    }

    public void mapReferencePoints() {
        Iterator<AlignmentAxis> refPointIter = refPointRepository.findAll();

        while (refPointIter.hasNext()) {
            AlignmentAxis fromRef = refPointIter.next();
            ReferencePoint toRef = new ReferencePoint(fromRef.getId().toLong(), fromRef.getName());
            // The reference point is added before its projections, which refer back to it by the
            // same id.
            to.addReferencePoint(toRef);
            // An axis with no map positions still yields a reference point, just with no
            // projections.
            for (Position p : Elements.of(fromRef.allMapPositions())) {
                Point<Double> point = p.getPoint();
                MapPoint mapPoint = new MapPoint(p.getMap().getId().toLong(), point.getX(), point.getY() );
                to.addMapProjection(new MapProjection(fromRef.getId().toLong(), mapPoint));
            }
        }
    }

}
