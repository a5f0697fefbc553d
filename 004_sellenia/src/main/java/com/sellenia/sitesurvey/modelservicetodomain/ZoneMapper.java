/*
 * Creates one Zone per map polygon region of a ContextService and adds it to the zone repository.
 * Each zone gets its name from the matching context and an area made of the region's polygon on
 * the map found by id.
 */
package com.sellenia.sitesurvey.modelservicetodomain;

import com.sellenia.commons.geometry.Polygon;
import com.sellenia.commons.geometry.PolygonBuilder;
import com.sellenia.modelservice.Context;
import com.sellenia.modelservice.ContextService;
import com.sellenia.modelservice.MapPolygon;
import com.sellenia.modelservice.MapPolygonRegion;
import com.sellenia.modelservice.Point;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.model.zone.ZoneRepository;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.map.Area;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapRepository;

import java.util.Iterator;

public class ZoneMapper {

    private final ZoneRepository zoneRepository;
    private final MapRepository mapRepository;

    public ZoneMapper(ZoneRepository zoneRepository, MapRepository mapRepository) {
        this.zoneRepository = zoneRepository;

        this.mapRepository = mapRepository;
    }


    /**
     * allContexts() is called afresh for every region because getMapPolygonRegionName exhausts the
     * iterator it is given; the cost therefore grows with regions times contexts.
     */
    public void map(ContextService contextService) {
        Iterator<MapPolygonRegion> regions = contextService.allMapPolygonRegions();
        while (regions.hasNext()) {
            MapPolygonRegion region = regions.next();
            String name = getMapPolygonRegionName(region, contextService.allContexts());
            MapPolygon mapPolygon = region.getMapPolygon();
            Polygon polygon = getPolygon(mapPolygon);
            Map map = mapRepository.get(new ID(mapPolygon.getMapId()));
            Area area = new Area(map, polygon);
            Zone zone = new Zone(name, area);
            zoneRepository.add(zone);
        }
    }

    /**
     * Vertices are added in the order the model lists them.
     */
    private Polygon getPolygon(MapPolygon mapPolygon) {
        PolygonBuilder polygonBuilder = new PolygonBuilder();
        for (Point p : mapPolygon.getPolygon()) {
            polygonBuilder.add(p.getX(), p.getY());
        }
        return polygonBuilder.toPolygon();
    }


    /**
     * Every context is scanned and the last one whose id matches gives the name; with no match the
     * name stays empty.
     */
    private String getMapPolygonRegionName(MapPolygonRegion region, Iterator<Context> contexts) {
        String name = "";
        while (contexts.hasNext()) {
            Context context = contexts.next();
            if (context.getId() == region.getContextId()) {
                name = context.getName();
            }
        }
        return name;
    }
}
