/*
 * Contract for map management: creating maps from image files or streams, removing, duplicating
 * and re-imaging maps, and access to the map repository and the active map selection.
 */
package com.sellenia.sitesurvey.service.map;

import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.survey.esx.store.RecordNotFoundException;
import com.sellenia.survey.image.ImageLoaderException;
import com.sellenia.survey.image.ImageManagerException;
import com.sellenia.survey.image.UnknownImageFormatException;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapRepository;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface MapService {

    Map newMap(File imageFile) throws IOException, ImageManagerException, ImageLoaderException;

    Map newMap(String name, InputStream inputStream) throws IOException,
            ImageManagerException, ImageLoaderException;

    /**
     * In DefaultMapService this only builds a map, while newMap also adds, stores and selects it.
     */
    Map createMap(File imageFile) throws IOException, ImageManagerException, ImageLoaderException;

    void removeActiveMap();

    Map duplicateMap(Map originalMap) throws UnknownImageFormatException, RecordNotFoundException,
            IOException;

    void removeMap(Map map);

    void addMap(Map map);

    /**
     * Replaces the selected map's image. MismatchedImageSizesException signals a width or height
     * different from the current image.
     */
    void changeMapImage(File imageFile) throws UnknownImageFormatException, ImageLoaderException,
            IOException, ImageManagerException, MismatchedImageSizesException;

    ActiveMapSelection getActiveMapSelection();

    MapRepository getMapRepository();

}
