/*
 * Stores WallPoint entities and also acts as their EntityContext. It looks points up by position
 * through an EqualPositionSpecification.
 */
package com.sellenia.sitesurvey.model.walls;

import com.sellenia.sitesurvey.position.EqualPositionSpecification;
import com.sellenia.survey.model.entity.context.EntityContext;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.repository.IdManager;
import com.sellenia.survey.repository.NullIdManager;
import com.sellenia.survey.repository.UndoableBaseEntityRepository;

import java.util.Iterator;

public class WallPointRepository extends UndoableBaseEntityRepository<WallPoint>
    implements EntityContext<WallPoint> {

    public WallPointRepository(IdManager idManager) {
        super(idManager);
    }

    /**
     * Falls back to NullIdManager.INSTANCE when no ID manager is supplied.
     */
    public WallPointRepository() {
        this(NullIdManager.INSTANCE);
    }

    /*
     * Public interface
     */

    public Iterator<WallPoint> findByPosition(Position position) {
        return findAll(new EqualPositionSpecification(position));
    }

    /**
     * Returns the first point found at the position, or null when there is none.
     */
    public WallPoint getWallPointAt(Position position) {
        Iterator<WallPoint> iter = findByPosition(position);
        if (!iter.hasNext()) {
            return null;
        }
        return iter.next();
    }

}
