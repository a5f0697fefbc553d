package com.sellenia.sitesurvey.project.modelservice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.sellenia.commons.io.IOUtils;
import com.sellenia.modelservice.imp.esx.EsxModelService;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapRepository;
import com.sellenia.survey.model.map.MapType;
import com.sellenia.survey.model.map.scale.NullScale;
import com.sellenia.survey.physics.NullAttenuation;

/**
 * Puts the maps of the project into the model: id, name, size, scale, type and air absorption,
 * and the image bytes. An unknown scale or absorption is stored as NaN.
 */
public class MapMapper {

    private final MapRepository mapRepository;
    private final EsxModelService modelService;

    public MapMapper(MapRepository mapRepository, EsxModelService modelService) {
        this.mapRepository = mapRepository;
        this.modelService = modelService;
    }

    public void mapMapRepository() {
        for (Map map : mapRepository.listAll()) {
            modelService.addMap(createMap(map));
            byte[] imageData = readImageData(map);
            if (imageData != null) {
                modelService.putMapImageData(map.getId().toLong(), imageData);
            }
        }
    }

    static com.sellenia.modelservice.Map createMap(Map map) {
        double pixelsPerMeter = map.getScale() instanceof NullScale ? Double.NaN : map.getScale().toPixelsPerMeter();
        double airAbsorption = map.getAttenuation() instanceof NullAttenuation ? Double.NaN
            : map.getAttenuation().todBPerMeter();
        return new com.sellenia.modelservice.Map(map.getId().toLong(), map.getName(), pixelsPerMeter, map.getWidth(),
            map.getHeight(), typeOf(map.getType()), airAbsorption);
    }

    private static com.sellenia.modelservice.Map.Type typeOf(MapType type) {
        if (type == null) {
            return com.sellenia.modelservice.Map.Type.UNSPECIFIED;
        }
        switch (type) {
        case INDOOR:
            return com.sellenia.modelservice.Map.Type.INDOOR;
        case OUTDOOR:
            return com.sellenia.modelservice.Map.Type.OUTDOOR;
        case MINE:
            return com.sellenia.modelservice.Map.Type.MINE;
        default:
            return com.sellenia.modelservice.Map.Type.UNSPECIFIED;
        }
    }

    /**
     * The encoded image of the map, or null when it has none or it cannot be read.
     */
    private static byte[] readImageData(Map map) {
        if (map.getImageResource().getWidth() == 0) {
            return null;
        }
        try {
            InputStream in = map.getImageResource().openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IOUtils.copy(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
