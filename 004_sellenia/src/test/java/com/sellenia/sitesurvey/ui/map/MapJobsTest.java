package com.sellenia.sitesurvey.ui.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.domainlanguage.time.TimePoint;
import com.sellenia.commons.geometry.Point;
import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.SiteSurveyApplication;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.scanning.DummyScanningStatus;
import com.sellenia.sitesurvey.selection.BaseObjectSelection;
import com.sellenia.sitesurvey.selection.RepositorySelectionOptionsUpdater;
import com.sellenia.sitesurvey.service.map.MapService;
import com.sellenia.sitesurvey.service.wall.WallService;
import com.sellenia.sitesurvey.ui.view.ViewZoomInAction;
import com.sellenia.sitesurvey.ui.view.ViewZoomOutAction;
import com.sellenia.sitesurvey.ui.view.ViewZoomToFitAction;
import com.sellenia.sitesurvey.ui.view.ViewZoomToOneAction;
import com.sellenia.survey.physics.Length;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapType;
import com.sellenia.ui.event.MouseEvent;
import com.sellenia.ui.graphics.layers.LayersSelectionModel;
import com.sellenia.commons.geometry.transform.ScaleTransform;
import com.sellenia.ui.transform.ZoomController;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window: maps, the scale tool, zoom and layers, through the actions and
 * services SiteSurveyUI joins (the file choosers and the remove confirmation are skipped).
 */
class MapJobsTest {

    @TempDir
    Path dir;

    private final SiteSurveyApplication app = new SiteSurveyApplication(
            () -> TimePoint.from(System.currentTimeMillis()), new DummyScanningStatus());

    @Test
    void importDuplicateChangeImageTypeScaleRemoveAndSwitchMaps() throws Exception {
        app.getProjectService().newProject();
        MapService maps = app.getMapService();
        WallService walls = app.getWallService();
        ActiveMapSelection selection = app.getActiveMapSelection();

        // MapAddAction: the chosen image becomes a map and is selected; a wall is drawn on it
        Map floor = inCommand(() -> maps.newMap(image("floor.png", 400, 300, Color.WHITE)));
        selection.select(floor);
        inCommand(() -> walls.newWallSegment(walls.newWallPoint(floor.createPosition(10, 10)),
                walls.newWallPoint(floor.createPosition(200, 10))));

        // MapDuplicateAction copies the map with its image and walls
        new MapDuplicateAction(maps, walls, selection, app.getCommandExecutor()).actionPerformed(null);
        assertEquals(2, app.getDomain().getMapRepository().size());
        Map copy = app.getDomain().getMapRepository().listAll().stream().filter(m -> m != floor).findFirst().get();
        assertTrue(copy.getName().contains(floor.getName()), copy.getName());
        assertEquals(2, walls.getWallSegmentRepository().size());

        // switching maps, then MapChangeImageAction on the copy (same size is required)
        selection.select(copy);
        assertEquals(copy, selection.getSelectedObject());
        File red = image("red.png", 400, 300, Color.RED);
        inCommand(() -> {
            maps.changeMapImage(red);
            return null;
        });
        assertEquals(Color.RED.getRGB(), pixel(copy));
        assertEquals(Color.WHITE.getRGB(), pixel(floor));

        // MapTypeChangeAction
        assertEquals(MapType.CUSTOM, copy.getType());
        new MapTypeChangeAction(MapType.INDOOR, selection, app.getCommandExecutor()).actionPerformed(null);
        assertEquals(MapType.INDOOR, copy.getType());

        // scale tool: a 400 px line typed as 20 m gives 20 pixels per metre
        ScaleMeter meter = app.getScaleMeter();
        ScaleEditingPresenter presenter = new ScaleEditingPresenter(
                new DefaultScaleEditorComponentController(app.getMapCoordinateModel().getMapPresentationModel()),
                app.getLengthUnitSelection(), app.getDomain().getMapRepository(), app.getCommandExecutor(),
                app.getMapCoordinateModel().getMapPresentationModel(), meter);
        presenter.start();
        MapScaleTool tool = new MapScaleTool(meter, app.getMapCoordinateModel().getTransform());
        tool.mousePressed(mouse(100, 100));
        tool.mouseDragged(mouse(300, 100));
        tool.mouseReleased(mouse(500, 100));
        assertEquals(400.0, meter.getLengthInPixels().getPixels(), 1e-6);
        presenter.getScaleEditorUI().setLength(Length.metres(20));
        presenter.updateScaleMeterFromScaleUI();
        assertEquals(20.0, copy.getScale().toPixelsPerMeter(), 1e-6);

        // MapRemoveAction's step: the copy and its walls go, the first map is selected again
        inCommand(() -> {
            maps.removeActiveMap();
            return null;
        });
        assertEquals(1, app.getDomain().getMapRepository().size());
        assertEquals(floor, selection.getSelectedObject());
        assertEquals(1, walls.getWallSegmentRepository().size());
        assertEquals(2, walls.getWallPointRepository().size());
    }

    @Test
    void zoomStepsFitAndLayerToggles() {
        ZoomController zoom = app.getMapCoordinateModel().getZoomController();
        double start = zoomScale();
        new ViewZoomInAction(zoom).actionPerformed(null);
        new ViewZoomInAction(zoom).actionPerformed(null);
        assertEquals(2.0, zoomScale(), 1e-9);
        new ViewZoomOutAction(zoom).actionPerformed(null);
        assertEquals(1.5, zoomScale(), 1e-9);
        new ViewZoomToOneAction(zoom).actionPerformed(null);
        assertEquals(1.0, zoomScale(), 1e-9);
        assertEquals(1.0, start, 1e-9);
        new ViewZoomToFitAction(zoom).actionPerformed(null);
        assertTrue(zoom.isZoomToFitInViewActive());

        LayersSelectionModel layers = app.getMapViewModel().getLayersSelectionModel();
        int walls = -1;
        for (int i = 0; i < layers.getNumberOfLayerSelections(); i++) {
            if (String.valueOf(layers.getAction(i).getValue(Action.NAME)).startsWith("Wall")) {
                walls = i;
            }
        }
        assertTrue(walls >= 0, "walls layer in the View menu");
        assertTrue(layers.isSelected(walls));
        layers.getAction(walls).actionPerformed(null);
        assertFalse(layers.isSelected(walls));
        layers.getAction(walls).actionPerformed(null);
        assertTrue(layers.isSelected(walls));
    }

    /** A map list kept by the repository updater: removing a map while nothing is chosen yet. */
    @Test
    void removingAMapWhileNoMapIsChosenKeepsTheSelectionEmpty() throws Exception {
        app.getProjectService().newProject();
        BaseObjectSelection<Map> chosen = new BaseObjectSelection<Map>();
        new RepositorySelectionOptionsUpdater<Map>(app.getDomain().getMapRepository(), chosen).start();
        Map floor = inCommand(() -> app.getMapService().newMap(image("floor.png", 40, 30, Color.WHITE)));
        assertEquals(1, chosen.getOptions().size());
        inCommand(() -> {
            app.getDomain().getMapRepository().remove(floor);
            return null;
        });
        assertEquals(0, chosen.getOptions().size());
        assertEquals(null, chosen.getSelectedObject());
    }

    private double zoomScale() {
        return ((ScaleTransform) app.getMapCoordinateModel().getTransform()).getScale();
    }

    interface Step<T> {
        T run() throws Exception;
    }

    private <T> T inCommand(Step<T> step) throws Exception {
        Object[] result = new Object[1];
        app.getCommandExecutor().execute(new AtomicOperationCommand(() -> {
            try {
                result[0] = step.run();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    private File image(String name, int width, int height, Color color) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        File file = dir.resolve(name).toFile();
        ImageIO.write(image, "png", file);
        return file;
    }

    private static int pixel(Map map) throws Exception {
        try (InputStream in = map.getImageResource().openInputStream()) {
            return ImageIO.read(in).getRGB(5, 5);
        }
    }

    private static MouseEvent mouse(int x, int y) {
        JPanel source = new JPanel();
        return new MouseEvent(new java.awt.event.MouseEvent(source, java.awt.event.MouseEvent.MOUSE_PRESSED, 0,
                java.awt.event.InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, java.awt.event.MouseEvent.BUTTON1),
                new Point<Double>((double) x, (double) y));
    }
}
