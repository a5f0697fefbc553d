/*
 * Creates a domain map for each map of the topology service through MapFactory and adds the maps
 * to the repository in name order. The one-argument constructor uses a new MapFactory; the other
 * lets a different factory be passed in.
 */
package com.sellenia.sitesurvey.modelservicetodomain;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.modelservice.TopologyService;
import com.sellenia.survey.model.map.MapRepository;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class MapMapper {

	private final MapRepository mapRepository;
	private final MapFactory mapFactory;
	
	public MapMapper(MapRepository mapRepository) {
		this(mapRepository, new MapFactory());
	}

	public MapMapper(MapRepository mapRepository, MapFactory mapFactory) {
		this.mapRepository = mapRepository;
		this.mapFactory = mapFactory;
	}

	public void map(TopologyService topologyService) {
		Iterator<com.sellenia.modelservice.Map> mapIterator = topologyService.allMaps(); 
		List<com.sellenia.modelservice.Map> maps = CollectionUtils.linkedListFrom(mapIterator);
		// Sorting by name fixes the order in which maps are added, whatever order the service
		// returns them in; String.compareTo is case-sensitive, so "Z" sorts before "a".
		Collections.sort(maps, new Comparator<com.sellenia.modelservice.Map>() {

			@Override
			public int compare(com.sellenia.modelservice.Map o1,
					com.sellenia.modelservice.Map o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
		for (com.sellenia.modelservice.Map map: maps) {
			mapRepository.add(mapFactory.createMap(map));
		}
	}

}
