/*
 * Callback run for each radio of the deployment plan that adds it to the radio graph of its
 * floor's building. Disabled radios are ignored. The access point node is created on the first
 * radio that references it, using the floor node and the plan's composite AP location. The radio
 * is then attached with its channel, antenna height, planning flag, quantity id and mutual RSSI
 * data. The target graphs and their floors must already exist in the loader.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.modelservice.Floor;
import com.sellenia.planning.api.environment.FloorLoader;
import com.sellenia.planning.api.model.AccessPointID;
import com.sellenia.planning.api.model.DeploymentPlan;
import com.sellenia.planning.api.model.RadioID;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.service.WlanQuantitySupport;
import com.sellenia.visualization.RadioTechnology;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;

import java.util.UUID;

class RadioGraphFiller implements DeploymentPlan.RadioChannelOperation {
    
    final DeploymentPlanEditor editor;
    final FloorLoader floorLoader;
    final WlanQuantitySupport wlanSupport;
    final MutualRssiRegistry registry;

    final RadioGraphLoader loader;

    RadioGraphFiller(RadioGraphLoader loader, 
            DeploymentPlanEditor editor, 
            FloorLoader floorLoader, 
            WlanQuantitySupport wlanSupport, 
            MutualRssiRegistry registry) {
        this.loader = loader;
        this.editor = editor;
        this.floorLoader = floorLoader;
        this.wlanSupport = wlanSupport;
        this.registry = registry;
    }

    @Override
    public void oper(
            RadioID radioId, long floorId, FrequencyBand band,
            NextGenerationRadioBandChannel channelBand) {
        if (!editor.isRadioEnabled(radioId)) {
            return;
        }
        Floor floor = floorLoader.getFloorById(floorId);
        long buildingId = floor.getBuildingId();
        // Depends on the loader having created a graph for every building before radios are
        // visited.
        RadioGraph network = loader.graphsByBuildingId.get(buildingId);
        AccessPointID accessPointId = radioId.getParentID();
        AccessPointNode accessPointNode = network.getAccessPointNode(accessPointId);
        // Later radios of the same access point reuse the node created here, so the AP location is
        // read only once.
        if (accessPointNode == null) {
            FloorNode floorNode = network.getFloorNode(floorLoader.getFloorById(floorId));
            Point2D p2d = editor.getCompositeAPLocation(accessPointId).getPoint2D();
            accessPointNode = network.addAccessPoint(accessPointId, floorNode, p2d);
        }
        double antennaHeight = editor.getAntennaHeight(radioId);
        boolean included = editor.isIncludedInPlanning(radioId);
        UUID pssid = radioId.getPssid();
        RadioTechnology technology = RadioTechnology.IEEE802_11;
        // The quantity id is resolved from the radio's pssid and is also the key used by other
        // radios' mutual RSSI lookups.
        QuantityID quantityId = wlanSupport.getQuantityByPhysicalSignalSourceId(PssidRadioId.toPhysicalSignalSourceId(pssid));
        MutualRssiData mutualRssiData = registry.getMutualRssiData(quantityId);
        // The radio is dropped with an error log, but an access point node created above remains
        // in the graph, possibly without radios.
        if (mutualRssiData == null) {
            RadioGraph.log.error("Mutual RSSI data not found for %s", radioId);
            return;
        }
        network.addRadio(radioId, accessPointNode, channelBand, antennaHeight, included, quantityId, mutualRssiData);
    }
}
