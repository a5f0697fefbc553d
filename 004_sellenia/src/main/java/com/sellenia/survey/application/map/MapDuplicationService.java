/*
 * Copies a map through MapService, then copies the walls of the source map onto the new copy. The
 * order matters because the wall copy needs the map that the first call returns. Image-format,
 * missing-record and I/O exceptions from these calls are rethrown as unchecked ProgrammingError,
 * so callers handle no checked exceptions.
 */
package com.sellenia.survey.application.map;

import com.sellenia.commons.exception.ProgrammingError;
import com.sellenia.sitesurvey.service.map.MapService;
import com.sellenia.sitesurvey.service.wall.WallService;
import com.sellenia.survey.esx.store.RecordNotFoundException;
import com.sellenia.survey.image.UnknownImageFormatException;
import com.sellenia.survey.model.map.Map;

import java.io.IOException;

public class MapDuplicationService {

    private final MapService mapService;
    private final WallService wallService;

    public MapDuplicationService(MapService mapService, WallService wallService) {
        this.mapService = mapService;
        this.wallService = wallService;
    }

    public void duplicate(Map map) {
        try {
            Map resultMap = mapService.duplicateMap(map);
            this.wallService.copyWallsBetweenMaps(map, resultMap);
        } catch (UnknownImageFormatException e) {
            throw new ProgrammingError(e);
        } catch (RecordNotFoundException e) {
            throw new ProgrammingError(e);
        } catch (IOException e) {
            throw new ProgrammingError(e);
        }
    }

}
