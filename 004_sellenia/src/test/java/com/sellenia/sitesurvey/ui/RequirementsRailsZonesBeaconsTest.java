package com.sellenia.sitesurvey.ui;

import static com.sellenia.sitesurvey.JobSteps.addMap;
import static com.sellenia.sitesurvey.JobSteps.inCommand;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.domainlanguage.time.TimePoint;
import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.PolygonBuilder;
import com.sellenia.sitesurvey.SiteSurveyApplication;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.infrared.InfraredTransmitter;
import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpace;
import com.sellenia.sitesurvey.model.rails.problems.OpenSpaceNotConnectedToAnyRails;
import com.sellenia.sitesurvey.model.rails.problems.RailModelProblemDetector;
import com.sellenia.sitesurvey.model.requirements.RequirementsService;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.scanning.DummyScanningStatus;
import com.sellenia.sitesurvey.ui.handle.DefaultHandleSelection;
import com.sellenia.sitesurvey.ui.infrared.ValidatingIdentifierVerifier;
import com.sellenia.sitesurvey.ui.map.handles.DefaultDeleteCommandPreparingHandleVisitorFactory;
import com.sellenia.sitesurvey.ui.rails.RailPointHandle;
import com.sellenia.sitesurvey.ui.requirements.DefaultRequirementSelectionView;
import com.sellenia.sitesurvey.ui.requirements.RequirementsEditorController;
import com.sellenia.sitesurvey.ui.requirements.RequirementsEditorView;
import com.sellenia.sitesurvey.ui.zone.DefaultZoneBuilder;
import com.sellenia.survey.model.map.Map;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFormattedTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window without a display: the requirements editor (its view and controller as
 * the Site menu's dialog joins them), rails and open spaces, zones drawn as the zone tools build
 * them, and location beacons placed as the beacon tool places them.
 */
class RequirementsRailsZonesBeaconsTest {

    @TempDir
    Path dir;

    @Test
    void requirementsRailsZonesAndBeacons() throws Exception {
        SiteSurveyApplication app = new SiteSurveyApplication(() -> TimePoint.from(0), new DummyScanningStatus());
        app.getProjectService().newProject();
        CommandExecutor executor = app.getCommandExecutor();
        Map map = addMap(app, dir.resolve("floor.png"), 400, 300, 10);
        app.getActiveMapSelection().select(map);

        // Requirements editor: New gives the template, Duplicate copies it, an edited threshold
        // reaches the active requirement and is undone, Delete removes the copy.
        RequirementsService requirements = app.getRequirementsService();
        DefaultRequirementSelectionView selectionView = new DefaultRequirementSelectionView();
        RequirementsEditorView view = new RequirementsEditorView(selectionView.getComponent(),
                app.getWlanAdapterService().createWlanAdapterSelection());
        new RequirementsEditorController(requirements, view, selectionView, executor).start();
        int count = requirements.getRequirementRepository().size();
        button(view.getComponent(), "New").doClick();
        button(view.getComponent(), "Duplicate").doClick();
        assertEquals(count + 2, requirements.getRequirementRepository().size());
        assertEquals("Copy of Default", requirements.getActiveRequirement().getDisplayName());
        assertEquals(-80.0, requirements.getActiveRequirement().listCriteria().get(0).valueAsDouble());
        fields(view.getComponent()).get(0).setValue(-67);
        assertEquals(-67.0, requirements.getActiveRequirement().listCriteria().get(0).valueAsDouble());
        executor.undo();
        assertEquals(-80.0, requirements.getActiveRequirement().listCriteria().get(0).valueAsDouble());
        button(view.getComponent(), "Delete").doClick();
        assertEquals(count + 1, requirements.getRequirementRepository().size());

        // Rails and open spaces: an open space no rail reaches is a problem until a rail point is
        // linked to it.
        RailModelProblemDetector railProblems = new RailModelProblemDetector(app.getDomain().getMapRepository(), app.getRailModel());
        RailPoint[] end = new RailPoint[1];
        OpenSpace[] space = new OpenSpace[1];
        inCommand(app, () -> end[0] = app.getRailSevice().newRailSegment(new Point<Double>(20.0, 20.0), new Point<Double>(120.0, 20.0)).getP2());
        inCommand(app, () -> space[0] = app.getRailSevice().newOpenSpace(
                PolygonBuilder.createRectangleFromCorners(new Point<Double>(130.0, 10.0), new Point<Double>(200.0, 60.0))));
        assertEquals(2, app.getRailModel().getRailPointCount());
        assertTrue(railProblems.listOpenSpaceProblems(map).get(0) instanceof OpenSpaceNotConnectedToAnyRails);
        inCommand(app, () -> app.getRailSevice().link(end[0], space[0]));
        assertTrue(railProblems.listOpenSpaceProblems(map).isEmpty(), railProblems.listOpenSpaceProblems(map).toString());

        // Zones: a rectangle zone as the rectangle zone tool builds it, then a zone clicked corner by
        // corner with the zone tool's builder; the second gets the next default name.
        DefaultZoneBuilder zones = new DefaultZoneBuilder(app.getZoneRepository(), app.getMapCoordinateModel().getMapPresentationModel());
        zones.add(map.createArea(PolygonBuilder.createRectangleFromCorners(new Point<Double>(10.0, 100.0), new Point<Double>(100.0, 180.0))));
        assertTrue(zones.isCurrentAreaValid());
        Zone rectangle = zones.getCurrentPolygonZone();
        inCommand(app, () -> app.getZoneRepository().add(rectangle));
        zones.endPolygonZoneBuilding();
        double[][] corners = { { 150, 100 }, { 250, 110 }, { 240, 200 }, { 160, 190 } };
        for (double[] corner : corners) {
            assertTrue(zones.canAdd(new Point<Double>(corner[0], corner[1])));
            zones.add(corner[0], corner[1]);
        }
        // a corner whose edge would cross the outline is refused
        assertFalse(zones.canAdd(new Point<Double>(255.0, 150.0)));
        Zone polygon = zones.getCurrentPolygonZone();
        inCommand(app, () -> app.getZoneRepository().add(polygon));
        assertEquals("Zone", rectangle.getName());
        assertEquals("Zone2", polygon.getName());
        assertEquals(2, app.getZoneRepository().size());
        executor.undo();
        assertEquals(1, app.getZoneRepository().size());

        // Location beacons: the ID is normalised; a used, malformed or too long ID places nothing.
        ValidatingIdentifierVerifier beacons = new ValidatingIdentifierVerifier(app.getInfraredTransmitterService(), executor);
        beacons.validateTo("00:1a:2b:3c", map.createPosition(300, 250));
        beacons.validateTo("001A2B3C", map.createPosition(320, 250));
        assertEquals(ValidatingIdentifierVerifier.IdentifierStatus.DUPLICATE, beacons.getStatus());
        assertFalse(beacons.verify("00:1g"));
        assertEquals(ValidatingIdentifierVerifier.IdentifierStatus.INVALID, beacons.getStatus());
        assertFalse(beacons.verify("AABBCCDDEEFF00"));
        assertEquals(ValidatingIdentifierVerifier.IdentifierStatus.TOO_LONG, beacons.getStatus());
        List<String> ids = new ArrayList<String>();
        for (Iterator<InfraredTransmitter> it = app.getInfraredTransmitterService().findAll(); it.hasNext();) {
            ids.add(it.next().getIdentifier());
        }
        assertEquals(List.of("001A2B3C"), ids);
    }

    /** A rail point deleted as the Delete key deletes selected handles comes back on undo and goes once on redo. */
    @Test
    void deletedRailPointIsUndoneAndRedone() throws Exception {
        SiteSurveyApplication app = new SiteSurveyApplication(() -> TimePoint.from(0), new DummyScanningStatus());
        app.getProjectService().newProject();
        CommandExecutor executor = app.getCommandExecutor();
        Map map = addMap(app, dir.resolve("floor.png"), 400, 300, 10);
        app.getActiveMapSelection().select(map);
        RailPoint[] end = new RailPoint[1];
        inCommand(app, () -> end[0] = app.getRailSevice().newRailSegment(new Point<Double>(20.0, 20.0), new Point<Double>(120.0, 20.0)).getP2());
        DefaultHandleSelection selection = new DefaultHandleSelection(Collections.emptyIterator(), app.getActiveMapSelection(), executor,
                new DefaultDeleteCommandPreparingHandleVisitorFactory(app.getRailModel(), app.getZoneRepository()));
        selection.select(new RailPointHandle(app.getRailModel(), end[0], app.getMapCoordinateModel().getTransform()));
        selection.delete();
        int afterDelete = app.getRailModel().getRailPointCount();
        assertFalse(app.getRailModel().containsRailPoint(end[0]));
        executor.undo();
        assertTrue(app.getRailModel().containsRailPoint(end[0]));
        assertEquals(2, app.getRailModel().getRailPointCount());
        executor.redo();
        assertFalse(app.getRailModel().containsRailPoint(end[0]));
        assertEquals(afterDelete, app.getRailModel().getRailPointCount());
    }

    private static AbstractButton button(Component root, String text) {
        for (Component each : all(root)) {
            if (each instanceof AbstractButton && text.equals(((AbstractButton) each).getText())) {
                return (AbstractButton) each;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static List<JFormattedTextField> fields(Component root) {
        List<JFormattedTextField> result = new ArrayList<JFormattedTextField>();
        for (Component each : all(root)) {
            if (each instanceof JFormattedTextField && ((JFormattedTextField) each).isEditable()) {
                result.add((JFormattedTextField) each);
            }
        }
        return result;
    }

    private static List<Component> all(Component root) {
        List<Component> result = new ArrayList<Component>();
        result.add(root);
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                result.addAll(all(child));
            }
        }
        return result;
    }
}
