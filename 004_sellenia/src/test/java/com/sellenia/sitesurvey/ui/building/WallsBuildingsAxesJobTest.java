package com.sellenia.sitesurvey.ui.building;

import static com.sellenia.sitesurvey.JobSteps.inCommand;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.domainlanguage.time.TimePoint;
import com.sellenia.sitesurvey.SiteSurveyApplication;
import com.sellenia.sitesurvey.model.building.Building;
import com.sellenia.sitesurvey.model.building.Floor;
import com.sellenia.sitesurvey.model.walls.WallPoint;
import com.sellenia.sitesurvey.model.walls.WallSegment;
import com.sellenia.sitesurvey.model.walls.WallType;
import com.sellenia.sitesurvey.scanning.DummyScanningStatus;
import com.sellenia.sitesurvey.service.building.BuildingService;
import com.sellenia.sitesurvey.service.building.ThreeDeeStatus;
import com.sellenia.sitesurvey.service.map.AlignmentAxisModel;
import com.sellenia.sitesurvey.service.map.AlignmentAxisOption;
import com.sellenia.sitesurvey.service.wall.WallService;
import com.sellenia.sitesurvey.ui.wall.ChangeWallTypeAction;
import com.sellenia.sitesurvey.ui.wall.WallHandleSource;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.scale.Scale;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window: walls and their types, a building of two floors made 3-D ready with
 * alignment axes, through the services, options and actions the wall tool, the Buildings tab and
 * the alignment tool call.
 */
class WallsBuildingsAxesJobTest {

    @TempDir
    Path dir;

    private final SiteSurveyApplication app = new SiteSurveyApplication(
            () -> TimePoint.from(System.currentTimeMillis()), new DummyScanningStatus());

    @Test
    void wallsWithTypesAndTwoAlignedFloorsEnableThreeDee() throws Exception {
        app.getProjectService().newProject();
        Map ground = addMap("ground");
        Map first = addMap("first");
        app.getActiveMapSelection().select(ground);

        // wall tool: the wall types of conf/wallTypes.xml are offered; a wall gets the chosen one
        WallService walls = app.getWallService();
        List<String> names = walls.getTypeSelectionModel().getOptions().stream().map(WallType::getDisplayName)
                .collect(Collectors.toList());
        assertTrue(names.containsAll(List.of("Drywall", "Brick", "Concrete", "Glass")), names.toString());
        walls.getTypeSelectionModel().select(type("Concrete"));
        WallSegment[] wall = new WallSegment[1];
        inCommand(app, () -> wall[0] = walls.newWallSegment(walls.newWallPoint(ground.createPosition(10, 10)),
                walls.newWallPoint(ground.createPosition(300, 10))));
        assertEquals("Concrete", wall[0].getType().getDisplayName());
        // the wall's pop-up menu changes its type
        new ChangeWallTypeAction(Collections.singletonList(wall[0]), type("Brick"), app.getCommandExecutor())
                .actionPerformed(null);
        assertEquals("Brick", wall[0].getType().getDisplayName());
        app.getCommandExecutor().undo();
        assertEquals("Concrete", wall[0].getType().getDisplayName());

        // Buildings tab: a building, a floor with the ground map and one added above with the first map
        BuildingService buildings = app.getBuildingService();
        Floor[] floors = new Floor[2];
        inCommand(app, () -> {
            Building building = buildings.newBuilding();
            floors[0] = buildings.newFloor(building);
            buildings.selectMapForFloor(ground, floors[0]);
            floors[1] = buildings.newFloorAbove(floors[0]);
            buildings.selectMapForFloor(first, floors[1]);
        });
        assertEquals(ThreeDeeStatus.ALIGNMENT_MISSING, buildings.getFloorStatus(floors[0]));
        assertEquals(ThreeDeeStatus.ALIGNMENT_MISSING, buildings.getThreeDeeStatus());

        // alignment tool: three new axes on the ground map, then each placed on the first map
        AlignmentAxisModel axes = app.getAlignmentAxisModel();
        for (int i = 0; i < 3; i++) {
            final int x = 20 + 100 * i;
            inCommand(app, () -> axes.getSelectedOption().execute(ground.createPosition(x, 50 + 10 * x % 70)));
        }
        assertEquals(3, app.getDomain().getAlignmentAxisRepository().size());
        app.getActiveMapSelection().select(first);
        List<AlignmentAxisOption> options = axes.getOptions();
        assertEquals(4, options.size(), options.toString());
        for (AlignmentAxisOption option : options.subList(0, 3)) {
            inCommand(app, () -> option.execute(first.createPosition(30, 40)));
        }
        assertEquals(ThreeDeeStatus.OK, buildings.getFloorStatus(floors[1]));
        assertEquals(ThreeDeeStatus.OK, buildings.getThreeDeeStatus());

        // 3-D mode follows the "use signal prediction" option of the positioning analysis
        assertFalse(app.getThreeDeeMode().isThreeDeeAvailable());
        app.getHeatmapSystem().getAnalysisModeSelection().getPositioningAnalysisMode()
                .getPropagationEnabledSelection().select(Boolean.TRUE);
        assertEquals(ThreeDeeStatus.OK, app.getThreeDeeMode().getStatus());
        assertTrue(app.getThreeDeeMode().isThreeDeeAvailable());
    }

    /** Wall tool handles: a wall removed or drawn between points that already exist updates them. */
    @Test
    void wallHandlesFollowWallsBetweenExistingPoints() throws Exception {
        app.getProjectService().newProject();
        Map ground = addMap("ground");
        WallService walls = app.getWallService();
        WallPoint[] points = new WallPoint[2];
        inCommand(app, () -> {
            points[0] = walls.newWallPoint(ground.createPosition(10, 10));
            points[1] = walls.newWallPoint(ground.createPosition(300, 10));
        });
        int[] updates = { 0 };
        new WallHandleSource(walls, app.getMapCoordinateModel().getTransform()).addListener(() -> updates[0]++);
        WallSegment[] wall = new WallSegment[1];
        inCommand(app, () -> wall[0] = walls.newWallSegment(points[0], points[1]));
        assertEquals(1, updates[0]);
        inCommand(app, () -> walls.getWallSegmentRepository().remove(wall[0]));
        assertEquals(2, updates[0]);
    }

    private WallType type(String name) {
        return app.getWallService().getTypeSelectionModel().getOptions().stream()
                .filter(t -> t.getDisplayName().equals(name)).findFirst().get();
    }

    private Map addMap(String name) throws Exception {
        File image = dir.resolve(name + ".png").toFile();
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", image);
        Map[] map = new Map[1];
        inCommand(app, () -> {
            map[0] = app.getMapService().newMap(image);
            map[0].setName(name);
            map[0].setScale(Scale.pixelsPerMeter(20));
        });
        return map[0];
    }
}
