package com.sellenia.sitesurvey.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.domainlanguage.time.TimePoint;
import com.google.common.util.concurrent.MoreExecutors;
import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.SiteSurveyApplication;
import com.sellenia.sitesurvey.scanning.DummyScanningStatus;
import com.sellenia.sitesurvey.ui.project.ProjectUIService;
import com.sellenia.survey.application.ui.recentFiles.RecentlyUsedElementsList;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.scale.Scale;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window: "ess --help" prints the usage, and "ess FILE" opens a project the
 * program saved, through the command line parser and the project service SiteSurveyUI opens
 * FILE with.
 */
class StartCommandJobTest {

    @TempDir
    Path dir;

    @Test
    void helpPrintsUsageAndFileArgumentOpensSavedProject() throws Exception {
        SurveyCommandLine help = new SurveyCommandLine(new String[] { "--help" });
        assertTrue(help.needsHelp());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            help.printHelp();
        } finally {
            System.setOut(out);
        }
        String usage = printed.toString("UTF-8");
        assertTrue(usage.startsWith("usage: ess [OPTION]... [FILE]"), usage);
        assertTrue(usage.contains("--resource-dir <dir>") && usage.contains("-t "), usage);
        assertTrue(new SurveyCommandLine(new String[] { "a.esx", "b.esx" }).needsHelp());

        // a project made and saved by the program
        File project = dir.resolve("site.esx").toFile();
        SiteSurveyApplication maker = application();
        maker.getProjectService().newProject();
        File image = dir.resolve("plan.png").toFile();
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "png", image);
        maker.getCommandExecutor().execute(new AtomicOperationCommand(() -> {
            try {
                Map map = maker.getMapService().newMap(image);
                map.setName("Ground floor");
                map.setScale(Scale.pixelsPerMeter(16));
                maker.getAccessPointService().newSimulatedAccessPoint(map.createPosition(100, 120));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
        maker.getProjectService().saveProject(project);

        // "ess site.esx": a fresh program opens the file argument as SiteSurveyGUIApplication does
        SurveyCommandLine commandLine = new SurveyCommandLine(new String[] { "-t", project.getPath() });
        assertFalse(commandLine.needsHelp());
        assertTrue(commandLine.hasTrackOption());
        SiteSurveyApplication app = application();
        ExecutorService direct = MoreExecutors.newDirectExecutorService();
        int[] postOpen = new int[1];
        // ProjectSystemUI.openFile hands FILE to this service (its other dialogs need a display)
        ProjectUIService projectUI = new ProjectUIService(null, app.getProjectService(), direct, direct, () -> true,
                () -> postOpen[0]++, app.getTaskService(), new RecentlyUsedElementsList<>());
        projectUI.openFile(new File(commandLine.getFileArgument()));
        SwingUtilities.invokeAndWait(() -> { });

        assertEquals(1, postOpen[0]);
        assertEquals(project, app.getProjectService().getCurrentFile());
        assertEquals(1, app.getDomain().getMapRepository().size());
        Map map = app.getDomain().getMapRepository().listAll().get(0);
        assertEquals("Ground floor", map.getName());
        assertEquals(320, map.getWidth());
        assertEquals(16.0, map.getScale().toPixelsPerMeter(), 1e-9);
        assertEquals(1, app.getDomain().getCompositeAccessPointRepository().size());
    }

    private static SiteSurveyApplication application() {
        return new SiteSurveyApplication(() -> TimePoint.from(System.currentTimeMillis()), new DummyScanningStatus());
    }
}
