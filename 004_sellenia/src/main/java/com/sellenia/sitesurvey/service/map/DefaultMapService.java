/*
 * Creates, duplicates, re-images and deletes maps, keeping the map repository, the project's
 * binary store and the active map selection in step. New and duplicated maps are added to the
 * repository first. Their image bytes are then written to the binary store under the map's id.
 * Selection changes made while adding or removing the active map are registered with the current
 * AtomicOperation as undoables that only switch the selection back and forth.
 */
package com.sellenia.sitesurvey.service.map;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.io.IOUtils;
import com.sellenia.sitesurvey.model.map.commands.MapDeletionService;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.project.ActiveProject;
import com.sellenia.sitesurvey.project.reader.BinaryStoreMapImageResource;
import com.sellenia.survey.esx.store.BinaryStore;
import com.sellenia.survey.esx.store.RecordNotFoundException;
import com.sellenia.survey.image.ImageLoaderException;
import com.sellenia.survey.image.ImageManager;
import com.sellenia.survey.image.ImageManagerException;
import com.sellenia.survey.image.ImageResource;
import com.sellenia.survey.image.UnknownImageFormatException;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.entity.atomicOperation.AtomicOperation;
import com.sellenia.survey.model.entity.undo.Undoable;
import com.sellenia.survey.model.map.DefaultMap;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapRepository;
import com.sellenia.survey.model.map.NullMap;
import com.sellenia.survey.model.map.scale.NullScale;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.List;

public class DefaultMapService implements MapService {

    private final ActiveMapSelection mapSelection;
    private final MapRepository mapRepository;
    final ImageManager imageManager;
    private MapDeletionService mapDeletionService;
    private final ActiveProject activeProject;


    public DefaultMapService(MapRepository mapRepository, ActiveMapSelection mapSelection,
            ImageManager imageManager, MapDeletionService mapDeletionService,
            ActiveProject activeProject) {
        this.mapRepository = mapRepository;
        this.mapSelection = mapSelection;
        this.imageManager = imageManager;
        this.mapDeletionService = mapDeletionService;
        this.activeProject = activeProject;
    }

    @Override
    public Map newMap(File imageFile)
            throws IOException, ImageManagerException, ImageLoaderException {
        return newMap(createMapName(imageFile), imageManager.newImageFromFile(imageFile));
    }

    public Map newMap(String name, InputStream imageInputStream)
            throws IOException, ImageManagerException, ImageLoaderException {
        return newMap(name, imageManager.newImageFromStream(imageInputStream));
    }


    private Map newMap(String name, ImageResource imageResource) throws IOException {
        final Map newMap = new DefaultMap(name, NullScale.INSTANCE,
                imageResource);
        
        mapRepository.add(newMap);
        
        // Image bytes are copied into a store record keyed by the map id and the image format
        // suffix. The output stream is closed even if copying fails.
        BinaryStore store = activeProject.getBinaryStore();
        OutputStream out = store.openMapImageOutputStream(newMap.getId(), imageResource.getImageFormatSuffix());
        try {
            IOUtils.copy(imageResource.openInputStream(), out);
        } finally {
            out.close();
        }

        // The previous selection is captured before selecting the new map so that undo can return
        // to it; redo selects the new map again.
        final Map previousSelectedMap = mapSelection.getSelectedObject();
        mapSelection.select(newMap);

        AtomicOperation.current().addUndoable(new Undoable() {
            public void redo() {
                mapSelection.select(newMap);
            }

            public void undo() {
                mapSelection.select(previousSelectedMap);
            }
        });

        return newMap;
    }

    /**
     * Unlike newMap, this only builds the map object: it is not added to the repository, not
     * selected, and its image is not written to the binary store.
     */
    @Override
    public Map createMap(File imageFile)
            throws IOException, ImageManagerException, ImageLoaderException {
        // A missing file is reported as FileNotFoundException before the image manager is asked to
        // load it.
        if (!imageFile.exists()) {
            throw new FileNotFoundException("File does not exist");
        }

        ImageResource imageResource = imageManager.newImageFromFile(imageFile);
        return new DefaultMap(createMapName(imageFile), NullScale.INSTANCE, imageResource);
    }

    static String createMapName(File imageFile) {
        return createMapName(imageFile.getName());
    }

    /**
     * Strips only the last extension: "plan.v2.png" becomes "plan.v2", "plan" stays "plan", and
     * ".png" becomes an empty name.
     */
    private static String createMapName(String filename) {
        int index = filename.lastIndexOf('.');
        if (index < 0) {
            return filename;
        }

        return filename.substring(0, index);
    }

    public void removeActiveMap() {
        // With no active map this is a no-op and records no undoable.
        if (!mapSelection.hasMapSelected()) {
            return;
        }

        final Map mapToBeRemoved = mapSelection.getSelectedObject();
        // The next selection is chosen before deletion, from a list copy with the map being
        // removed taken out.
        final Map selectedAfterDeletion = chooseSelectedMapAfterDeletion(mapToBeRemoved);

        mapDeletionService.deleteMap(mapToBeRemoved);
        mapSelection.select(selectedAfterDeletion);

        // The undoable only switches the selection; it does not itself restore the deleted map.
        AtomicOperation.current().addUndoable(new Undoable() {
            public void redo() {
                mapSelection.select(selectedAfterDeletion);
            }

            public void undo() {
                mapSelection.select(mapToBeRemoved);
            }
        });
    };


    /**
     * Falls back to NullMap.INSTANCE when the removed map was the only one. Otherwise the first
     * remaining map in repository order is chosen.
     */
    private Map chooseSelectedMapAfterDeletion(Map mapToBeRemoved) {
        List<Map> allMaps = CollectionUtils.listFrom(mapRepository.findAll());
        allMaps.remove(mapToBeRemoved);

        Map selectedAfterDeletion;
        if (allMaps.isEmpty()) {
            selectedAfterDeletion = NullMap.INSTANCE;
        } else {
            selectedAfterDeletion = allMaps.get(0);
        }
        return selectedAfterDeletion;
    }
    
    public void changeMapImage(File newMapImageFile) throws UnknownImageFormatException, ImageLoaderException, IOException, ImageManagerException, MismatchedImageSizesException {
        ImageResource imageResource = imageManager.newImageFromFile(newMapImageFile);
        
        Map map = mapSelection.getSelectedObject();
        
        // Width and height must both match the current image; for example, 1000x800 against
        // 1000x801 throws, and the map is left unchanged.
        if (imageResourcesOfDifferentSize(map.getImageResource(), imageResource)) {
            throw new MismatchedImageSizesException(map.getImageResource(), imageResource);
        }
        
        map.setImageResource(imageResource);
        // Announcing the selection update lets selection listeners pick up the new image.
        mapSelection.announceSelectionUpdated();
    }

    private boolean imageResourcesOfDifferentSize(ImageResource originalImageResource, ImageResource newImageResource) {
        return originalImageResource.getHeight() != newImageResource.getHeight() || originalImageResource.getWidth() != newImageResource.getWidth();
    }

    /**
     * The copy gets a bundle-formatted name built from the original's name and is added to the
     * repository. It then gets its own image record keyed by its id, filled with the original's
     * bytes.
     */
    public Map duplicateMap(Map map) throws UnknownImageFormatException, RecordNotFoundException, IOException {
        Map copy = map.copy();
        copy.setName(MessageFormat.format(Messages.getString("DefaultMapService.MapCopyName"), copy.getName()));
        mapRepository.add(copy);

        ImageResource copyImage = createCopyOfImageResource(map.getImageResource(), copy.getId(), activeProject.getBinaryStore());
        copy.setImageResource(copyImage);

        return copy;
    }

    private ImageResource createCopyOfImageResource(ImageResource originalImageResource, ID mapId, BinaryStore binaryStore) throws RecordNotFoundException, IOException, UnknownImageFormatException {
        OutputStream imageOutputStream = binaryStore.openMapImageOutputStream(mapId, originalImageResource.getImageFormatSuffix());
        try {
            IOUtils.copy(originalImageResource.openInputStream(), imageOutputStream);
        } finally {
            imageOutputStream.close();
        }

        // The returned resource reads back from the binary store record just written for this map
        // id.
        return new BinaryStoreMapImageResource(binaryStore, mapId);
    }

    /**
     * Both repository operations bypass selection handling and undo registration.
     */
    public void removeMap(Map map) {
        mapRepository.remove(map);
    }

    public void addMap(Map map) {
        mapRepository.add(map);
    }


    public ActiveMapSelection getActiveMapSelection() {
        return mapSelection;
    }


    public MapRepository getMapRepository() {
        return mapRepository;
    }
}
