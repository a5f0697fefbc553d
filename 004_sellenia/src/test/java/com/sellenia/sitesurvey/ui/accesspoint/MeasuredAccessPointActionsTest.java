package com.sellenia.sitesurvey.ui.accesspoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.domainlanguage.time.TimePoint;
import com.domainlanguage.time.TimeSource;
import com.sellenia.sitesurvey.SiteSurveyApplication;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.survey.scanning.ScanningBuilder;
import com.sellenia.sitesurvey.scanning.DummyScanningStatus;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.survey.recorder.SurveyRecorder;
import com.sellenia.sitesurvey.ui.accesspoint.list.BoxGroup;
import com.sellenia.sitesurvey.ui.accesspoint.list.BoxGroupModel;
import com.sellenia.survey.model.map.Map;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.WlanBand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Measured access points, without a display: the Actions menu's "mark as my", freeze and
 * join on the list selection, and the access point list (its box model as the Access Points tab
 * binds it) after the join is undone.
 */
class MeasuredAccessPointActionsTest {

    private final long[] now = { TimePoint.atGMT(2024, 1, 1, 12, 0).asJavaUtilDate().getTime() };
    private final TimeSource clock = () -> TimePoint.from(now[0]);

    @Test
    void markFreezeJoinAndUndoKeepTheListInStep() throws Exception {
        SiteSurveyApplication app = new SiteSurveyApplication(clock, new DummyScanningStatus());
        app.getProjectService().newProject();
        AccessPointService service = app.getAccessPointService();
        CommandExecutor executor = app.getCommandExecutor();
        CompositeAccessPointsBoxGroupModelBinding binding = new CompositeAccessPointsBoxGroupModelBinding(service,
                app.getDomain().getMapRepository(), app.getActiveMapSelection(), app.getLengthUnitSelection());
        binding.start();
        recordThreeAccessPoints(app);
        assertEquals(3, boxes(binding.getBoxGroupModel()).size());

        List<CompositeAccessPoint> aps = app.getDomain().getCompositeAccessPointRepository().listAll();
        CompositeAccessPoint first = aps.get(0);
        CompositeAccessPoint second = aps.get(1);
        service.getSelectedAccessPointsGroup().add(first.getAccessPoints().get(0));
        service.getSelectedAccessPointsGroup().add(second.getAccessPoints().get(0));

        new SelectAsMyAction(service, executor).actionPerformed(null);
        assertTrue(service.getMyAccessPointsGroup().contains(first));
        assertTrue(service.getMyAccessPointsGroup().contains(second));

        FreezeSelectedAccessPointsAction freeze = new FreezeSelectedAccessPointsAction(executor, service);
        assertTrue(freeze.isEnabled());
        freeze.actionPerformed(null);
        for (CompositeAccessPoint ap : List.of(first, second)) {
            for (AccessPoint radio : ap.getAccessPoints()) {
                assertTrue(radio.isFrozen(), radio.toString());
            }
        }
        assertFalse(freeze.isEnabled(), "frozen radios cannot be frozen again");

        JoinSelectedAccessPointsAction join = new JoinSelectedAccessPointsAction(executor, service);
        assertTrue(join.isEnabled());
        join.actionPerformed(null);
        assertEquals(2, app.getDomain().getCompositeAccessPointRepository().size());
        assertEquals(List.of(1, 2), radioCounts(app));
        assertEquals(2, boxes(binding.getBoxGroupModel()).size());

        // Undo puts the joined access point back, and the list shows it again.
        executor.undo();
        assertEquals(List.of(1, 1, 1), radioCounts(app));
        assertEquals(3, boxes(binding.getBoxGroupModel()).size());
        assertTrue(boxes(binding.getBoxGroupModel()).containsAll(app.getDomain().getCompositeAccessPointRepository().listAll()));
        executor.redo();
        assertEquals(List.of(1, 2), radioCounts(app));
        assertEquals(2, boxes(binding.getBoxGroupModel()).size());
    }

    /** A walk on a new map while three access points of different vendors are measured. */
    private void recordThreeAccessPoints(SiteSurveyApplication app) throws Exception {
        Map[] map = new Map[1];
        app.getCommandExecutor().execute(new com.sellenia.entity.commands.AtomicOperationCommand(() -> {
            map[0] = new com.sellenia.survey.model.map.DefaultMap("floor", com.sellenia.survey.model.map.scale.Scale.pixelsPerMeter(10));
            app.getDomain().getMapRepository().add(map[0]);
        }));
        MACAddress[] macs = { MACAddress.parse("00:11:22:00:00:01"), MACAddress.parse("00:40:96:00:00:02"),
                MACAddress.parse("00:0b:86:00:00:03") };
        SurveyRecorder recorder = app.getSurveyRecorder();
        recorder.start();
        recorder.add(map[0].createPosition(0, 0));
        for (int s = 1; s <= 3; s++) {
            now[0] += 1000;
            TimePoint t = TimePoint.from(now[0]);
            ScanningBuilder scan = new ScanningBuilder().begin(t);
            for (int i = 0; i < macs.length; i++) {
                scan.measure(t, -50 - 10 * i, -95, 1 + 5 * i, macs[i], "net" + i, 1 + 5 * i, WlanBand.G);
            }
            app.push(scan.end(t).getScanning());
        }
        now[0] += 1000;
        recorder.add(map[0].createPosition(50, 0));
        recorder.stop();
    }

    private static List<Integer> radioCounts(SiteSurveyApplication app) {
        List<Integer> counts = new ArrayList<Integer>();
        for (CompositeAccessPoint ap : app.getDomain().getCompositeAccessPointRepository().listAll()) {
            counts.add(ap.getAccessPoints().size());
        }
        Collections.sort(counts);
        return counts;
    }

    private static List<CompositeAccessPoint> boxes(BoxGroupModel<Map, CompositeAccessPoint> model) {
        List<CompositeAccessPoint> result = new ArrayList<CompositeAccessPoint>();
        for (BoxGroup<Map, CompositeAccessPoint> group : model.listGroups()) {
            result.addAll(group.listElements());
        }
        return result;
    }
}
