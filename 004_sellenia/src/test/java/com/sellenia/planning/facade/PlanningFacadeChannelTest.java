package com.sellenia.planning.facade;

import com.sellenia.modelservice.Building;
import com.sellenia.modelservice.Floor;
import com.sellenia.modelservice.FloorMapAssociation;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.PhysicalSignalSourcePosition;
import com.sellenia.modelservice.RadioProperties;
import com.sellenia.modelservice.SignalSourceAssociation;
import com.sellenia.modelservice.WlanAccessPointProperties;
import com.sellenia.modelservice.imp.esx.EsxModelService;
import com.sellenia.visualization.WLAN_BAND;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The channel suggestion of the main program's automatic channel action.
 */
class PlanningFacadeChannelTest {

    /** Access points (map pixels, 10 px per metre) all on 2.4 GHz channel 6. */
    private static EsxModelService model(double[][] positions, Set<Long> radioIds) {
        EsxModelService ms = new EsxModelService();
        ms.addBuilding(new Building(1, "b"));
        ms.addFloor(new Floor(10, 1, 0, 0.0));
        ms.addMap(new com.sellenia.modelservice.Map(100, "m", 10.0, 1000, 1000));
        ms.addFloorMapAssociations(new FloorMapAssociation(10, 100));
        for (int i = 0; i < positions.length; i++) {
            long id = i + 1;
            ms.addPhysicalSignalSourcePosition(new PhysicalSignalSourcePosition(id, new MapPoint(100, positions[i][0], positions[i][1]), 2.5));
            ms.addSignalSourceAssociation(new SignalSourceAssociation(1000 + id, id));
            ms.addWlanAccessPointProperties(new WlanAccessPointProperties(1000 + id, "00:00:00:00:00:0" + id, "net", 6, WLAN_BAND.G, true));
            ms.addRadioProperties(new RadioProperties(id, 50.0));
            radioIds.add(id);
        }
        return ms;
    }

    @Test
    void fourCloseAccessPointsGetFourDifferentChannels() {
        Set<Long> ids = new HashSet<>();
        EsxModelService ms = model(new double[][] {{0, 0}, {100, 0}, {0, 100}, {100, 100}}, ids);

        Map<?, ?> suggestion = new PlanningFacade().suggestChannels(ms, ids);

        assertEquals(4, suggestion.size(), "a channel for every radio: " + suggestion);
        Set<Object> channels = new HashSet<>(suggestion.values());
        assertEquals(4, channels.size(), "neighbours share no channel: " + suggestion);
        for (Object channel : channels) {
            int c = ((Number) channel).intValue();
            assertTrue(c >= 1 && c <= 13, "an allowed 2.4 GHz channel: " + c);
        }
    }

    @Test
    void fiveCloseAccessPointsAreSpreadOverTheBand() {
        Set<Long> ids = new HashSet<>();
        EsxModelService ms = model(new double[][] {{0, 0}, {100, 0}, {0, 100}, {100, 100}, {50, 50}}, ids);

        Map<?, ?> suggestion = new PlanningFacade().suggestChannels(ms, ids);

        assertEquals(5, suggestion.size(), "a channel for every radio: " + suggestion);
        // The centre radio (5) is the nearest neighbour of all; corners 10 m apart are neighbours,
        // the diagonal corners (1-4, 2-3) are the farthest pairs.
        long[][] neighbours = {{5, 1}, {5, 2}, {5, 3}, {5, 4}, {1, 2}, {1, 3}, {2, 4}, {3, 4}};
        for (long[] pair : neighbours) {
            assertTrue(!suggestion.get(pair[0]).equals(suggestion.get(pair[1])),
                    "radios " + pair[0] + " and " + pair[1] + " share a channel: " + suggestion);
        }
    }

    /** A radio to plan with no channel yet takes one of its band: 802.11a at 5 GHz, beside 2.4 GHz ones. */
    @Test
    void aRadioWithoutChannelIsPlannedInItsBand() {
        Set<Long> ids = new HashSet<>();
        EsxModelService ms = model(new double[][] {{0, 0}, {100, 0}}, ids);
        ms.addPhysicalSignalSourcePosition(new PhysicalSignalSourcePosition(3, new MapPoint(100, 0, 0), 2.5));
        ms.addSignalSourceAssociation(new SignalSourceAssociation(1003, 3));
        ms.addWlanAccessPointProperties(new WlanAccessPointProperties(1003, "00:00:00:00:00:03", "net", 0, WLAN_BAND.A, true));
        ids.add(3L);

        Map<?, ?> suggestion = new PlanningFacade().suggestChannels(ms, ids);

        assertEquals(3, suggestion.size(), "a channel for every radio: " + suggestion);
        assertTrue(((Number) suggestion.get(3L)).intValue() >= 36, "a 5 GHz channel: " + suggestion);
        assertTrue(((Number) suggestion.get(1L)).intValue() <= 13, "a 2.4 GHz channel: " + suggestion);
    }

    @Test
    void withOnlyNonOverlappingChannelsThreeNeighboursTakeOneEach() throws InterruptedException {
        Set<Long> ids = new HashSet<>();
        EsxModelService ms = model(new double[][] {{0, 0}, {100, 0}, {50, 80}}, ids);
        PlanningManagerFacade planningManager = PlanningManagerFactory.createPlanningManager();
        planningManager.initializePlanningSystem(ms, ids);
        FrequencyPolicy policy = planningManager.getDefaultFrequencyPolicy();
        policy.limitAllowedChannels(WLAN_BAND.G, new int[] {1, 6, 11});
        planningManager.configurePlanner(PlanningManagerFacade.CHANNEL_ASSIGNMENT_ALGORITHM_NAME, policy,
                PlanningManagerFacade.PLANNING_GRANULARITY_MEDIUM);

        planningManager.calculate(com.sellenia.progress.SingleTaskProgressListener.NULL);

        Map<?, ?> suggestion = planningManager.getChannelSuggestionForPreviousRun();
        assertEquals(new HashSet<Object>(java.util.Arrays.asList(1, 6, 11)), new HashSet<Object>(suggestion.values()),
                "suggestion: " + suggestion);
    }
}
