/*
 * For each zone in the repository, adds a named context and a map polygon region to the model
 * service, both built with ModelServiceContextFactory.
 */
package com.sellenia.sitesurvey.project.modelservice;

import com.sellenia.commons.iterator.Elements;
import com.sellenia.modelservice.Context;
import com.sellenia.modelservice.imp.esx.EsxModelService;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.model.zone.ZoneRepository;

public class ZoneMapper {

    private final EsxModelService modelService;
    private final ZoneRepository zoneRepository;
    private final ModelServiceContextFactory factory;

    public ZoneMapper(ZoneRepository zoneRepository, EsxModelService modelService) {
        this.modelService = modelService;
        this.zoneRepository = zoneRepository;
        this.factory = new ModelServiceContextFactory();
    }

    public void mapZones() {
        for (Zone zone: Elements.of(zoneRepository.findAll())) {
            // The context id comes from the factory's static createId, while the region is built
            // by the factory instance held in the field.
            modelService.addContext(new Context(ModelServiceContextFactory.createId(zone), zone.getName()));
            modelService.addMapPolygonRegion(factory.createMapPolygonRegion(zone));
        }
    }
}
