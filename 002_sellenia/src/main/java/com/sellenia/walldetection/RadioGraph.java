/*
 * Per-building graph of floors, access points and radios used for channel planning. Nodes are
 * added in order through addFloor, addAccessPoint and addRadio, and each kind is kept both in an
 * ArrayHashSet, whose position is the node's index, and in a map from its model identifier.
 * filterByBand derives a graph restricted to one band's radios and their access points. It then
 * builds index lists linking each access point to a floor and each radio to an access point, plus
 * their inverses. getInterference combines the mutual RSSI data stored on two radios.
 */
package com.sellenia.walldetection;

import com.sellenia.commons.log.Log;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.modelservice.Building;
import com.sellenia.modelservice.Floor;
import com.sellenia.planning.api.model.AccessPointID;
import com.sellenia.planning.api.model.RadioID;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.shared.collections.ArrayHashSet;
import com.sellenia.shared.collections.ArrayIntList;
import com.sellenia.shared.collections.IndexLists;
import com.sellenia.shared.collections.IntList;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RadioGraph {

    static Log log = Log.get(RadioGraph.class);

    /**
     * Floor nodes of this graph, stored as ArrayHashSet
     * which can be treated as IndexList.
     */
    private ArrayHashSet<FloorNode> floorSet;

    /**
     * Access point nodes of this graph, stored as ArrayHashSet
     * which can be treated as IndexList.
     */
    private ArrayHashSet<AccessPointNode> accessPointSet;

    /**
     * Radio nodes of this network, stored as ArrayHashSet
     * which can be treated as IndexList.
     */
    private ArrayHashSet<RadioNode> radioSet;

    /**
     * Lookup from model floor to node; duplicate floors are rejected in addFloor.
     */
    private HashMap<Floor, FloorNode> floorNodes;

    private HashMap<AccessPointID, AccessPointNode> accessPointNodes;

    private HashMap<RadioID, RadioNode> radioNodes;

    private HashMap<RadioNode, RadioChannelInfo> radioInfos;

    private Building building;

    /**
     * Floor index of each access point, parallel to accessPointSet; null until buildIndices runs.
     */
    private ArrayIntList accessPointFloorIndices;

    /**
     * Per-floor lists of access point indices, derived from accessPointFloorIndices by
     * IndexLists.invertParentList.
     */
    private ArrayList<ArrayIntList> floorAccessPointIndices;

    /**
     * Access point index of each radio, parallel to radioSet.
     */
    private ArrayIntList radioAccessPointIndices;

    private ArrayList<ArrayIntList> accessPointRadioIndices;

    public ArrayHashSet<AccessPointNode> getAccessPoints() {
        return accessPointSet;
    }

    public int getAccessPointCount() {
        return accessPointSet.size();
    }

    public AccessPointNode getAccessPoint(int i) {
        return accessPointSet.get(i);
    }

    public ArrayHashSet<RadioNode> getRadios() {
        return radioSet;
    }

    public int getRadioCount() {
        return radioSet.size();
    }

    public RadioNode getRadio(int i) {
        return radioSet.get(i);
    }

    public int getFloorCount() {
        return floorSet.size();
    }

    public ArrayList<ArrayIntList> getFloorAccessPointIndices() {
        return floorAccessPointIndices;
    }

    public ArrayIntList getAccessPointFloorIndices() {
        return accessPointFloorIndices;
    }
    
    public ArrayIntList getAccessPointRadioIndices(int ap) {
        return accessPointRadioIndices.get(ap);
    }

    /**
     * Uses the stronger of the two directional average RSSIs, e.g. -70 and -65 give -65; if
     * neither radio has statistics for the other the result is -Double.MAX_VALUE.
     */
    public double getInterference(int radioIndex1, int radioIndex2) {
        RadioNode radio1 = getRadio(radioIndex1);
        RadioNode radio2 = getRadio(radioIndex2);
        double rssi1 = radio1.getAverageRssiTo(radio2);
        double rssi2 = radio2.getAverageRssiTo(radio1);
        return Math.max(rssi1, rssi2);
    }

    public RadioChannelInfo getRadioInfo(RadioNode radio) {
        return radioInfos.get(radio);
    }

    public boolean isIncludedInPlanning(RadioNode radio) {
        return getRadioInfo(radio).included;
    }

    /**
     * Builds one entry per radio in radioSet index order, so entry i belongs to radio i.
     */
    public IntList getCenterFrequencies() {
        int radioCount = radioSet.size();
        ArrayIntList result = new ArrayIntList(radioCount);
        for (RadioNode radio : radioSet) {
            RadioChannelInfo radioInfo = getRadioInfo(radio);
            result.addUnderCapacity(radioInfo.included ? -1 :
                    radioInfo.getChannel().getCenterFrequencyMHz());
        }
        return result;
    }

    /**
     * Indices are positions in the sets, so this must run after the sets are final; each AP's
     * floor is looked up in the full floorSet, and each radio's AP in the filtered accessPointSet.
     */
    private void buildIndices() {
        accessPointFloorIndices = new ArrayIntList(accessPointSet.size());
        for (AccessPointNode accessPoint : accessPointSet) {
            // For example, three access points on floors 0, 1 and 0 produce the list [0, 1, 0].
            int floorIndex = floorSet.indexOf(accessPoint.floor);
            accessPointFloorIndices.add(floorIndex);
        }
        // Lists are sized by the full floor count, so floors without access points still get an
        // entry.
        floorAccessPointIndices = IndexLists.invertParentList(accessPointFloorIndices,
                floorSet.size());

        radioAccessPointIndices = new ArrayIntList(radioSet.size());
        for (RadioNode radio : radioSet) {
            int accessPointIndex = accessPointSet.indexOf(radio.accessPointNode);
            radioAccessPointIndices.add(accessPointIndex);
        }
        accessPointRadioIndices = IndexLists.invertParentList(radioAccessPointIndices,
                accessPointSet.size());
    }


    /**
     * Returns a new graph sharing building, floors and identifier maps with this one, with only
     * the radios whose channel lies in the given band and their access points.
     */
    public RadioGraph filterByBand(FrequencyBand band) {
        RadioGraph graph = new RadioGraph(this);

        // Fresh collections replace the shared ones so that filtering does not alter this graph's
        // sets.
        graph.radioInfos = new HashMap<>();
        graph.accessPointSet = new ArrayHashSet<>();
        graph.radioSet = new ArrayHashSet<>();

        for (RadioNode radio : radioSet) {
            RadioChannelInfo info = getRadioInfo(radio);
            // Info is copied for every radio, including those outside the band, so info lookups on
            // the filtered graph still succeed for them.
            graph.radioInfos.put(radio, info);
            if (info.getChannel().getFrequencyBand().equals(band)) {
                graph.radioSet.add(radio);
                graph.accessPointSet.add(radio.accessPointNode);
            }
        }

        // Only this path fills the index lists; a graph from the public constructor keeps them
        // null.
        graph.buildIndices();
        return graph;
    }

    public RadioGraph(Building building) {
        this.building = building;
        this.floorSet = new ArrayHashSet<>();
        this.accessPointSet = new ArrayHashSet<>();
        this.radioSet = new ArrayHashSet<>();
        this.floorNodes = new HashMap<>();
        this.accessPointNodes = new HashMap<>();
        this.radioNodes = new HashMap<>();
        this.radioInfos = new HashMap<>();
        this.accessPointFloorIndices = null;
        this.floorAccessPointIndices = null;
        this.radioAccessPointIndices = null;
        this.accessPointRadioIndices = null;
    }

    /**
     * Shallow copy: all collections are shared with the source until the caller replaces them.
     */
    private RadioGraph(RadioGraph from) {
        this.building = from.building;
        this.floorSet = from.floorSet;
        this.accessPointSet = from.accessPointSet;
        this.radioSet = from.radioSet;
        this.floorNodes = from.floorNodes;
        this.accessPointNodes = from.accessPointNodes;
        this.radioNodes = from.radioNodes;
        this.radioInfos = from.radioInfos;
        this.accessPointFloorIndices = from.accessPointFloorIndices;
        this.floorAccessPointIndices = from.floorAccessPointIndices;
        this.radioAccessPointIndices = from.radioAccessPointIndices;
        this.accessPointRadioIndices = from.accessPointRadioIndices;
    }

    /**
     * Floors must be unique per graph; a repeat throws IllegalStateException. Index order follows
     * call order.
     */
    FloorNode addFloor(Floor floor) {
        if (floorNodes.containsKey(floor)) {
            throw new IllegalStateException("floor already added");
        }
        FloorNode node = new FloorNode(floor, building);
        floorSet.add(node);
        floorNodes.put(floor, node);
        return node;
    }

    /**
     * Access point identifiers must be unique; a repeat throws IllegalStateException.
     */
    AccessPointNode addAccessPoint(AccessPointID accessPointId, FloorNode floor, Point2D location) {
        if (accessPointNodes.containsKey(accessPointId)) {
            throw new IllegalStateException("ap already added");
        }
        AccessPointNode node = new AccessPointNode(accessPointId, floor, location);
        accessPointSet.add(node);
        accessPointNodes.put(accessPointId, node);
        return node;
    }

    /**
     * Registers the radio node and its channel info together so getRadioInfo never misses a radio
     * in radioSet; a repeated RadioID throws IllegalStateException.
     */
    RadioNode addRadio(
            RadioID radioId,
            AccessPointNode accessPointNode,
            NextGenerationRadioBandChannel channel,
            double antennaHeight,
            boolean included,
            QuantityID quantityId,
            MutualRssiData mutualRssiData) {
        if (radioNodes.containsKey(radioId)) {
            throw new IllegalStateException("radio already added");
        }
        RadioNode node = new RadioNode(radioId, accessPointNode, antennaHeight, quantityId, mutualRssiData);
        RadioChannelInfo info = new RadioChannelInfo(included, channel);
        radioSet.add(node);
        radioNodes.put(radioId, node);
        radioInfos.put(node, info);
        return node;
    }

    public FloorNode getFloorNode(Floor floor) {
        return floorNodes.get(floor);
    }

    public AccessPointNode getAccessPointNode(AccessPointID accessPointId) {
        return accessPointNodes.get(accessPointId);
    }

    public static List<RadioGraph> loadGraphs(DeploymentPlanEditor editor, PlanningContext planningContext) {
        return RadioGraphLoader.load(editor, planningContext).getGraphs();
    }

}
