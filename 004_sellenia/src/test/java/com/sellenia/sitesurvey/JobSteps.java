package com.sellenia.sitesurvey;

import com.domainlanguage.time.TimeSource;
import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.scanning.DummyScanningStatus;
import com.sellenia.survey.model.map.Area;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.scale.Scale;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/** The steps the job tests take as the program's actions do. */
public final class JobSteps {

    private JobSteps() {
    }

    public interface Step {
        void run() throws Exception;
    }

    /** Runs a step as one undoable command of the application's executor, as the UI actions do. */
    public static void inCommand(SiteSurveyApplication app, Step step) throws Exception {
        app.getCommandExecutor().execute(new AtomicOperationCommand(() -> {
            try {
                step.run();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
    }

    /** MapAddAction: a width x height PNG image file becomes a map; the scale is then set on it. */
    public static Map addMap(SiteSurveyApplication app, Path imageFile, int width, int height, double pixelsPerMeter)
            throws Exception {
        File image = imageFile.toFile();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", image);
        Map[] map = new Map[1];
        inCommand(app, () -> map[0] = app.getMapService().newMap(image));
        inCommand(app, () -> map[0].setScale(Scale.pixelsPerMeter(pixelsPerMeter)));
        return map[0];
    }

    /**
     * A project of one map (floor.png, 64 x 48 pixels, 10 pixels a metre) with one zone "West wing"
     * over its west half, saved as dir/site.esx: what the engine tests load into the stand-in engine.
     */
    public static SiteSurveyApplication saveEngineProject(TimeSource clock, Path dir) throws Exception {
        SiteSurveyApplication app = new SiteSurveyApplication(clock, new DummyScanningStatus());
        app.getProjectService().newProject();
        File image = dir.resolve("floor.png").toFile();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", image);
        inCommand(app, () -> {
            Map map = app.getMapService().newMap(image);
            map.setScale(Scale.pixelsPerMeter(10));
            Area area = map.createArea();
            area.addPoint(0, 0);
            area.addPoint(32, 0);
            area.addPoint(32, 48);
            area.addPoint(0, 48);
            app.getDomain().getZoneRepository().add(new Zone("West wing", area));
        });
        app.getProjectService().saveProject(dir.resolve("site.esx").toFile());
        return app;
    }
}
