/*
 * Rebuilds the wall structure from the model service. Materials are indexed by id, wall link
 * points become wall points stored in the repository, and each wall becomes a segment between two
 * of those points. Walls of equal material and thickness share one wall type. Maps must already be
 * in the map repository, because link point positions are created on their map. Wall types are
 * added, sorted by material id, before the segments that use them.
 */
package com.sellenia.sitesurvey.modelservicetodomain;

import com.sellenia.modelservice.LinkPoint;
import com.sellenia.modelservice.Material;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.Wall;
import com.sellenia.sitesurvey.model.walls.WallPoint;
import com.sellenia.sitesurvey.model.walls.WallPointRepository;
import com.sellenia.sitesurvey.model.walls.WallSegment;
import com.sellenia.sitesurvey.model.walls.WallSegmentRepository;
import com.sellenia.sitesurvey.model.walls.WallType;
import com.sellenia.sitesurvey.model.walls.WallTypeRepository;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.map.MapRepository;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.physics.Attenuation;
import com.sellenia.survey.physics.Length;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class EnvironmentStructureServiceMapper {

	private static final Color DEFAULT_WALL_TYPE_COLOR = Color.LIGHT_GRAY;
	private final WallPointRepository wallPointRepository;
	private final WallSegmentRepository wallSegmentRepository;
	private final WallTypeRepository wallTypeRepository;
	private final MapRepository mapRepository;

	public EnvironmentStructureServiceMapper(WallPointRepository wallPointRepository,
			WallSegmentRepository wallSegmentRepository, WallTypeRepository wallTypeRepository,
			MapRepository mapRepository) {
		this.wallPointRepository = wallPointRepository;
		this.wallSegmentRepository = wallSegmentRepository;
		this.wallTypeRepository = wallTypeRepository;
		this.mapRepository = mapRepository;
	}
	
	/**
	 * Order matters: materials and wall points must be indexed before walls look them up by id.
	 */
	public void map(ModelService modelService) {
		Map<Long, Material> materials = new HashMap<Long, Material>();
		mapMaterials(modelService, materials);
		Map<Long,WallPoint> wallPoints = new HashMap<Long,WallPoint>();
		mapLinkPoints(modelService, wallPoints);
		mapWalls(modelService, wallPoints, materials);
	}
	
	private void mapWalls(ModelService modelService, Map<Long, WallPoint> wallPoints, Map<Long, Material> materials) {
		Map<TypeKey, WallType> types = new HashMap<EnvironmentStructureServiceMapper.TypeKey, WallType>();
		List<WallSegment> wallSegments = new ArrayList<WallSegment>();
		Iterator<Wall> iter = modelService.allWalls();
		while(iter.hasNext()) {
			Wall wall = iter.next();
			// A link point id with no entry gives a null end point.
			WallPoint wp1 = wallPoints.get(wall.getLinkPoint1ID());
			WallPoint wp2 = wallPoints.get(wall.getLinkPoint2ID());
			// Walls of the same material and width share one type: two 0.2 m walls of material 5
			// reuse the type created for the first, while a 0.3 m wall of material 5 gets its own.
			TypeKey key = new TypeKey(wall.getWallMaterialID(), wall.getWidth());
			WallType wallType = types.get(key);
			if (wallType == null) {
				// Requires the wall's material id to be in the index; the type takes the
				// material's name and attenuation factor plus the default colour.
				wallType = createWallType(materials.get(wall.getWallMaterialID()), wall.getWidth()); 
						
				
				types.put(key, wallType);
			}
			wallSegments.add(new WallSegment(wp1,wp2,wallType));
		}
		// Types enter the repository ordered by material id rather than in HashMap order; types
		// with the same material but different thickness have no defined order among themselves.
		List<Entry<TypeKey, WallType>> wallTypeEntries = toSortedList(types);
		for (Entry<TypeKey, WallType> entry: wallTypeEntries) {
			wallTypeRepository.add(entry.getValue());
		}
		// Segments are added after all types, in the order the service returned the walls.
		for (WallSegment segment: wallSegments) {
			wallSegmentRepository.add(segment);
		}
	}

	private List<Entry<TypeKey, WallType>> toSortedList(Map<TypeKey, WallType> types) {
		List<Entry<TypeKey, WallType>> wallTypeEntries = new ArrayList<Entry<TypeKey, WallType>>(types.entrySet());
		Comparator<Entry<TypeKey, WallType>> comparator = new Comparator<Entry<TypeKey,WallType>>() {
			@Override
			public int compare(Entry<TypeKey, WallType> o1, Entry<TypeKey, WallType> o2) {
				Long l1 = o1.getKey().materialId;
				Long l2 = o2.getKey().materialId;				
				return l1.compareTo(l2);
			}
		};
		Collections.sort(wallTypeEntries, comparator);
		return wallTypeEntries;
	}

	private void mapLinkPoints(ModelService modelService,
			Map<Long, WallPoint> modelServiceWallLinkPointIdToWallPointMap) {
		Iterator<LinkPoint> iter = modelService.allWallLinkPoints();
		while(iter.hasNext()) {
			LinkPoint linkPoint = iter.next();
			// The map repository must already hold the link point's map; the service's coordinates
			// are passed to it unchanged.
			com.sellenia.survey.model.map.Map map = mapRepository.get(new ID(linkPoint.getMapId()));
			Position position = map.createPosition(linkPoint.getX(), linkPoint.getY());
			WallPoint wallPoint = new WallPoint(position);
			wallPointRepository.add(wallPoint);
			modelServiceWallLinkPointIdToWallPointMap.put(linkPoint.getId(), wallPoint);
		}
	}

	private void mapMaterials(ModelService modelService, Map<Long, Material> materials) {
		Iterator<Material> iter = modelService.allMaterials();
		while (iter.hasNext()) {
			Material material = iter.next();
			materials.put(material.getID(), material);
		}
	}
	
	private WallType createWallType(Material material, double thickness) {
		String name = material.getName();
		Color color = DEFAULT_WALL_TYPE_COLOR;
		// The factor is taken as dB per metre, and the wall width as metres.
		double attenuationFactory = material.getAttenuationFactor();
		return new WallType(name, color, Attenuation.dBPerMeter(attenuationFactory), Length.metres(thickness));
	}

	private static class TypeKey { 
		
		final long materialId; 
		final double thickness;
		
		public TypeKey(long materialId, double thickness) {
			this.materialId = materialId;
			this.thickness = thickness;
		}
		
		
		@Override
		public int hashCode() {
			// Hashes only the material id; equal keys always share that id, so this agrees with
			// equals, and thickness is told apart by equals alone.
			return (int) (materialId ^ (materialId >>> 32));
		}
		
		@Override
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			if (!obj.getClass().equals(getClass())) {
				return false;
			}
			TypeKey that = (TypeKey)obj;
			// Thickness is matched exactly with ==, so widths that differ only by rounding create
			// separate types.
			return that.materialId == materialId && that.thickness == thickness;
		}
	}
	
}
