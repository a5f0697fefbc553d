package com.sellenia.walldetection;

import com.sellenia.modelservice.FloorMapAssociation;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.MapPolygon;
import com.sellenia.modelservice.MapPolygonRegion;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.Point;
import com.sellenia.positioning.model.IdentifiableMapPoint;
import com.sellenia.positioning.model.location.FloorPoint;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.projection.MapFloorID;
import com.sellenia.visualization.VisualizationResolutionSetting;
import com.sellenia.visualization.options.ExtrapolationModeEnumType;

import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

/**
 * The slots of the maps: a square grid of sample points laid over each map, in map (pixel)
 * coordinates, numbered from 0 in map order. A slot lying in a map polygon region of a context
 * belongs to that context's coverage area (the domain id of the context id).
 */
public class SlotIndexImpl implements SlotIndex {

    /** Distance between neighbouring slots at the default resolution. */
    public static final double DEFAULT_SLOT_SPACING_METERS = 1.0;

    private final List<IdentifiableMapPoint> slots = new ArrayList<>();
    private final Map<MapFloorID, List<IdentifiableMapPoint>> slotsByMap = new LinkedHashMap<>();
    private final Map<Integer, UUID> planningAreaBySlot = new HashMap<>();

    private SlotIndexImpl() {
    }

    public static SlotIndex create() {
        return new SlotIndexImpl();
    }

    /**
     * Lays the grid over every map of the map info index. The spacing is the given one (default
     * DEFAULT_SLOT_SPACING_METERS) divided by the resolution factor. With RAW extrapolation, which
     * shows measured values only, slots are kept only inside the coverage areas.
     *
     * @param allowedMapIds when present, only these maps (domain ids) get slots
     */
    public synchronized void populate(ModelSettings modelSettings,
                                      CoordinateSystemManager coordinateSystemManager,
                                      WlanSettings mapInfoIndex,
                                      VisualizationResolutionSetting resolution,
                                      ExtrapolationModeEnumType.ExtrapolationModeEnumTypeValue extrapolationMode,
                                      Optional<Set<UUID>> allowedMapIds,
                                      Optional<Double> slotSpacingMeters) {
        slots.clear();
        slotsByMap.clear();
        planningAreaBySlot.clear();
        ModelService modelService = modelSettings.getModelService();

        Map<Long, Long> floorByMap = new HashMap<>();
        for (Iterator<FloorMapAssociation> it = modelService.allFloorMapAssociations(); it.hasNext();) {
            FloorMapAssociation association = it.next();
            floorByMap.put(association.getMapId(), association.getFloorId());
        }
        Map<Long, List<Path2D>> areaShapesByMap = new HashMap<>();
        Map<Path2D, UUID> areaIdByShape = new HashMap<>();
        for (Iterator<MapPolygonRegion> it = modelService.allMapPolygonRegions(); it.hasNext();) {
            MapPolygonRegion region = it.next();
            MapPolygon polygon = region.getMapPolygon();
            Point[] points = polygon.getPolygon();
            if (points == null || points.length < 3) {
                continue;
            }
            Path2D shape = new Path2D.Double();
            shape.moveTo(points[0].getX(), points[0].getY());
            for (int i = 1; i < points.length; i++) {
                shape.lineTo(points[i].getX(), points[i].getY());
            }
            shape.closePath();
            areaShapesByMap.computeIfAbsent(polygon.getMapId(), k -> new ArrayList<>()).add(shape);
            areaIdByShape.put(shape, MapIdMapper.INSTANCE.getDomainId(region.getContextId()));
        }

        double spacingMeters = slotSpacingMeters.orElse(DEFAULT_SLOT_SPACING_METERS) / resolution.getResolutionFactor();
        boolean onlyInAreas = extrapolationMode == ExtrapolationModeEnumType.RAW;
        for (Map.Entry<UUID, MapInfo> entry : mapInfoIndex.getMaps().entrySet()) {
            UUID mapUuid = entry.getKey();
            if (allowedMapIds.isPresent() && !allowedMapIds.get().contains(mapUuid)) {
                continue;
            }
            MapInfo mapInfo = entry.getValue();
            long mapId = MapIdMapper.INSTANCE.getModelId(mapUuid);
            Long floorId = floorByMap.get(mapId);
            if (floorId == null) {
                FloorPoint floorPoint = coordinateSystemManager.getFloorPoint(new MapPoint(mapId, 0, 0), 0);
                if (floorPoint == null) {
                    continue;
                }
                floorId = floorPoint.getFloorId();
            }
            double stepPixels = spacingMeters * mapInfo.getPixelsPerMeter();
            if (!(stepPixels > 0)) {
                continue;
            }
            List<Path2D> areas = areaShapesByMap.getOrDefault(mapId, Collections.emptyList());
            List<IdentifiableMapPoint> mapSlots = new ArrayList<>();
            for (double y = stepPixels / 2; y < mapInfo.getHeight(); y += stepPixels) {
                for (double x = stepPixels / 2; x < mapInfo.getWidth(); x += stepPixels) {
                    UUID areaId = null;
                    for (Path2D area : areas) {
                        if (area.contains(x, y)) {
                            areaId = areaIdByShape.get(area);
                            break;
                        }
                    }
                    if (onlyInAreas && areaId == null) {
                        continue;
                    }
                    IdentifiableMapPoint slot = new IdentifiableMapPoint(slots.size(), mapId, x, y);
                    if (areaId != null) {
                        planningAreaBySlot.put(slot.getID(), areaId);
                    }
                    slots.add(slot);
                    mapSlots.add(slot);
                }
            }
            slotsByMap.put(new MapFloorID(mapUuid, mapId, floorId), Collections.unmodifiableList(mapSlots));
        }
    }

    @Override
    public List<IdentifiableMapPoint> getSlots() {
        return Collections.unmodifiableList(slots);
    }

    @Override
    public Set<MapFloorID> getMapIds() {
        return Collections.unmodifiableSet(slotsByMap.keySet());
    }

    @Override
    public List<IdentifiableMapPoint> getSlots(UUID mapUuid) {
        for (Map.Entry<MapFloorID, List<IdentifiableMapPoint>> entry : slotsByMap.entrySet()) {
            if (entry.getKey().getDesignId().equals(mapUuid)) {
                return entry.getValue();
            }
        }
        return Collections.emptyList();
    }

    @Override
    public List<IdentifiableMapPoint> getSlotsForFloor(long floorId) {
        List<IdentifiableMapPoint> result = new ArrayList<>();
        for (Map.Entry<MapFloorID, List<IdentifiableMapPoint>> entry : slotsByMap.entrySet()) {
            if (entry.getKey().getFloorId() == floorId) {
                result.addAll(entry.getValue());
            }
        }
        return result;
    }

    /** @return the slot, or null for an id no slot has */
    @Override
    public IdentifiableMapPoint getSlot(int slotId) {
        return slotId >= 0 && slotId < slots.size() ? slots.get(slotId) : null;
    }

    @Override
    public boolean hasPlanningArea(int slotId) {
        return planningAreaBySlot.containsKey(slotId);
    }

    @Override
    public UUID getPlanningAreaId(int slotId) {
        return planningAreaBySlot.get(slotId);
    }
}
