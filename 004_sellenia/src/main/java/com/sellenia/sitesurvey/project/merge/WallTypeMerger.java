/*
 * Supplies EntityMerger with a wall-type copy built from the original's display name, color,
 * attenuation and width, whose ID is not passed to the constructor.
 */
package com.sellenia.sitesurvey.project.merge;

import com.sellenia.sitesurvey.model.walls.WallType;
import com.sellenia.sitesurvey.model.walls.WallTypeRepository;

public class WallTypeMerger extends EntityMerger<WallType> {

    public WallTypeMerger(WallTypeRepository repository) {
        super(repository);
    }

    @Override
    protected WallType copy(WallType original) {
        return new WallType(original.getDisplayName(), original.getColor(), original.getAttenuation(), original.getWidth());
    }
    
}
