/*
 * Builds and runs a desktop site-survey application. The constructor creates the scanning system
 * and the survey application, links them, and registers a listener that places weakly located
 * access points whenever a survey is added. Scan results reach the application through a sink that
 * re-posts each one onto the Swing event thread. main sets up look and feel and logging, then on
 * the event thread creates the app, builds a maximized frame, calls start (heatmap setup, then
 * scanning) and shows the window. Closing the window calls stop, which shuts scanning down and
 * closes the project service before the process exits.
 */
package com.sellenia.stimpy.app;

import com.domainlanguage.time.Duration;
import com.domainlanguage.time.TimeSource;
import com.domainlanguage.timeutil.SystemClock;
import com.sellenia.client.ClientGatewayFactory;
import com.sellenia.client.Scanner;
import com.sellenia.commons.exception.ProgrammingError;
import com.sellenia.commons.os.OS;
import com.sellenia.sitesurvey.SiteSurveyApplication;
import com.sellenia.sitesurvey.color.RadialHSBColorInterpolation;
import com.sellenia.sitesurvey.heatmap.HeatmapSystem;
import com.sellenia.sitesurvey.heatmap.colors.ColorRange;
import com.sellenia.sitesurvey.heatmap.limits.ConstantSpacingLimits;
import com.sellenia.sitesurvey.heatmap.mode.SmoothVisualizationMode;
import com.sellenia.sitesurvey.heatmap.type.SignalStrengthHeatmapType;
import com.sellenia.sitesurvey.initialization.DefaultClientGatewayFactory;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.scanning.AppleScanner;
import com.sellenia.sitesurvey.scanning.DefaultScanningSource;
import com.sellenia.sitesurvey.scanning.DefaultScanningStatus;
import com.sellenia.sitesurvey.scanning.ScanningSink;
import com.sellenia.sitesurvey.scanning.ScanningSystem;
import com.sellenia.sitesurvey.ui.survey.SurveyRouteTool;
import com.sellenia.sitesurvey.util.Logging;
import com.sellenia.sitesurvey.util.LoggingSystemStreamsRedirector;
import com.sellenia.stimpy.app.map.IconAccessPointGraphicsFactory;
import com.sellenia.survey.application.analysis.AnalysisModeSelection;
import com.sellenia.survey.application.ui.analysis.SiteSurveyAnalysisOptionsView;
import com.sellenia.survey.physics.Power;
import com.sellenia.survey.repository.BaseRepositoryListener;
import com.sellenia.ui.util.WindowUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

public class StimpyApp {

    /**
     * Fifteen-minute limit handed to the WormHole created at the end of the constructor, together
     * with the survey recorder and repository.
     */
    public static final Duration SURVEY_TIME_LIMIT = Duration.minutes(15);

    /**
     * Named after the product, so Product.getInstance() must already work when this class is first
     * loaded.
     */
    private static final Logger LOGGER = Logger.getLogger(Product.getInstance().getName());

    private final SiteSurveyApplication application;
    private final ScanningSystem scanningSystem;

    /**
     * Uses the default gateway factory and the system clock.
     */
    public StimpyApp() {
        this(new DefaultClientGatewayFactory(), SystemClock.timeSource());
    }

    /**
     * Used by main on OS X with a dummy gateway factory; the clock is still the system clock.
     */
    public StimpyApp(ClientGatewayFactory clientGatewayFactory) {
        this(clientGatewayFactory, SystemClock.timeSource());
    }

    /**
     * The two system properties are set before any component is built, so anything created below
     * that reads them during construction sees these values.
     */
    public StimpyApp(ClientGatewayFactory clientGatewayFactory, TimeSource clock) {
        System.setProperty("access.point.graphics.factory.class",
                IconAccessPointGraphicsFactory.class.getCanonicalName());
        System.setProperty("simple.survey.route.behavior", "true");

        // The source exists before the scanning system so the sink can capture it, but the
        // application is attached as its sink only after the application is built.
        DefaultScanningSource scanningSource = new DefaultScanningSource();
        scanningSystem = new ScanningSystem(clock, createSink(scanningSource), clientGatewayFactory);
        // The scanning status watches the same proxy scanner that setScanner later swaps, so a
        // replaced scanner is reflected there too.
        application = new SiteSurveyApplication(clock, new DefaultScanningStatus(scanningSystem.getProxyScanner()));
        scanningSource.addSink(application);

        // A fresh placer runs on every added survey, so the bounds used for weak positions grow as
        // surveys accumulate.
        application.getDomain().getSurveyRepository().addListener(new BaseRepositoryListener<Survey>() {
            @Override
            public void elementAdded(Survey addedElement) {
                //Once a survey is added, try to place weak APs that have no position...
                new WeakAccessPointsPlacer(application.getAccessPointPositionEstimator(),
                        application.getDomain().getSurveyRepository(),
                        application.getDomain().getCompositeAccessPointRepository())
                        .place();
            }
        });

        application.getAccessPointPositionEstimator().setShouldAutoLocateAfterSurvey(true);
        application.getAccessPointPositionEstimator().setSuggestThreshold(Power.dBm(-50));

        application.getToolSystem().selectToolByName(SurveyRouteTool.NAME);

        // The instance is not stored; it stays reachable only through whatever its constructor
        // registers with the objects passed in.
        new WormHole(application.getSurveyRecorder(), application.getDomain().getSurveyRepository(), SURVEY_TIME_LIMIT, application.getCommandExecutor());
    }

    /**
     * Every scan pushed by the scanning system, from whatever thread, is forwarded to the source
     * only from the Swing event thread, so the application handles scans on the UI thread and in
     * arrival order.
     */
    private ScanningSink createSink(final DefaultScanningSource source) {
        return new ScanningSink() {
            @Override
            public void push(final Scanning scanning) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        source.push(scanning);
                    }
                });
            }
        };
    }

    /**
     * Runs from start before scanning begins: selects site-survey analysis, the smooth
     * signal-strength view with auto-refresh and edge 2, contours and the ACCURATE granularity.
     */
    private void configureHeatmapSystem() {
        HeatmapSystem heatmapSystem = getHeatmapSystem();

        AnalysisModeSelection analysisModeSelection = heatmapSystem.getAnalysisModeSelection();
        analysisModeSelection.select(analysisModeSelection.getSiteSurveyAnalysisMode());

        heatmapSystem.selectVisualization(SignalStrengthHeatmapType.NAME, SmoothVisualizationMode.NAME);
        heatmapSystem.getVisualizationState().setAlwaysAutoRefresh(true);
        heatmapSystem.getVisualizationModes().getSmoothVisualizationMode().setEdge(2);

        ConstantSpacingLimits limits = new ConstantSpacingLimits(-95d, -35d, 8d, false, true);
        Color first = new Color(241, 0, 0);
        Color last = new Color(0, 189, 62);
        // The two end colours, a red and a green, are blended with radial HSB interpolation and
        // made translucent, then installed with the limits for the current mode.
        ColorRange colors = ColorRange.createTranslucent(new Color[]{first, last}).using(RadialHSBColorInterpolation.INSTANCE);
        heatmapSystem.setCurrentModeLimits(limits, colors);

        heatmapSystem.getContourVisibilityModel().setContoursVisible(true);

        application.getGranularityPolicy().setGranularityFactor(SiteSurveyAnalysisOptionsView.SpeedVsAccuracy.ACCURATE.getGranularityFactor());
    }

    private HeatmapSystem getHeatmapSystem() {
        return application.getHeatmapSystem();
    }

    /**
     * DO_NOTHING_ON_CLOSE leaves shutdown entirely to the window listener in main. The size and
     * centring set before maximizing apply once the window leaves the maximized state.
     */
    private JFrame createFrame() {
        JFrame frame = new JFrame(Product.getInstance().getName());
        frame.setIconImages(Product.getInstance().getApplicationIcons());
        MainView mainView = new MainView(application);
        frame.getContentPane().add(mainView.createComponent(frame), BorderLayout.CENTER);
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.setSize(920, 640);
        WindowUtilities.positionWindow(frame);
        frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        return frame;
    }

    public SiteSurveyApplication getSiteSurveyApplication() {
        return application;
    }

    /**
     * Heatmap configuration precedes scanning so the first scans render with these settings.
     */
    public void start() {
        configureHeatmapSystem();
        scanningSystem.start();
    }

    /**
     * Scanning is shut down before the project service closes.
     */
    public void stop() {
        scanningSystem.shutdown();
        application.getProjectService().close();
    }

    /**
     * Replaces the scanner behind the proxy; components created with the proxy keep their
     * reference and use the new scanner.
     */
    public void setScanner(Scanner scanner) {
        scanningSystem.getProxyScanner().setScanner(scanner);
    }

    /**
     * Any failure is wrapped in ProgrammingError; main calls this without a try and without a
     * throws clause, so that error is unchecked and ends main before logging is set up.
     */
    private static void configureLookAndFeel() throws ProgrammingError {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            throw new ProgrammingError(e);
        }
    }

    /**
     * Standard-stream redirection failing is only logged as a warning; everything that touches
     * Swing components runs inside invokeLater on the event thread.
     */
    public static void main(String[] args) {
        configureLookAndFeel();
        Logging.initialize();

        try {
            LoggingSystemStreamsRedirector.logSystemStreams();
        } catch (IOException e) {
            LOGGER.warn("Standard output/error redirection failed, continuing anyway");
        }

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                LOGGER.info(String.format("Starting %s (%s)",
                        Product.getInstance().getName(),
                        Product.getInstance().getVersion()));

                final StimpyApp stimpy = createStimpyApp();
                JFrame frame = stimpy.createFrame();
                new DebugActions(frame, stimpy.getSiteSurveyApplication()).installIfNeeded();

                frame.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                        stimpy.stop();
                        System.exit(0);
                    }
                });
                // Started before setVisible, so the heatmap is configured and scanning is running
                // by the time the window appears.
                stimpy.start();
                frame.setVisible(true);
                LOGGER.info(String.format("%s UI started",
                        Product.getInstance().getName()));
                Product.getInstance().markFirstStartIfNeeded();
            }

            private StimpyApp createStimpyApp() {
                // On OS X the dummy gateway factory is used and an AppleScanner is put behind the
                // proxy; elsewhere the default factory is used and the proxy's scanner is left as
                // it is.
                if (OS.get().equals(OS.OSX)) {
                    StimpyApp stimpy = new StimpyApp(new DummyClientGatewayFactory());
                    stimpy.setScanner(new AppleScanner());
                    return stimpy;
                } else {
                    return new StimpyApp();
                }
            }
        });
    }

}
