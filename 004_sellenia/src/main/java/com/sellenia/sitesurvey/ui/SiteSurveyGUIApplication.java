/*
 * Starts the desktop survey application. It parses the command line, configures Swing, shows a
 * splash screen, runs activation and the license and clock checks, and then wires a scanning
 * system and a GPS receiver into a SiteSurveyApplication. Scanning results and GPS observations
 * are passed to the application through the shared executor, so they reach it on the executor's
 * thread rather than the producer's thread. Starting the UI, opening a file or creating a project,
 * and tracking run together as one executor task. start() then waits on the Swing event queue
 * before it optionally runs a test plugin and exits.
 */
package com.sellenia.sitesurvey.ui;

import com.domainlanguage.time.Duration;
import com.domainlanguage.time.TimePoint;
import com.domainlanguage.time.TimeSource;
import com.domainlanguage.timeutil.SystemClock;
import com.sellenia.client.ClientGatewayFactory;
import com.sellenia.client.testing.RecordingClientGateway;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.SiteSurveyApplication;
import com.sellenia.sitesurvey.brand.Brand;
import com.sellenia.sitesurvey.concurrency.SwingInvokeLaterExecutor;
import com.sellenia.sitesurvey.gps.GpsObservation;
import com.sellenia.sitesurvey.gps.GpsObservationSink;
import com.sellenia.sitesurvey.gps.GpsReceiverSystem;
import com.sellenia.sitesurvey.gps.ThrottlingGpsObservationSink;
import com.sellenia.sitesurvey.initialization.DefaultClientGatewayFactory;
import com.sellenia.sitesurvey.license.LicenseStore;
import com.sellenia.sitesurvey.license.SystemClockValidator;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.model.survey.scanning.ScanningConfiguration;
import com.sellenia.sitesurvey.scanning.DefaultScanningSource;
import com.sellenia.sitesurvey.scanning.ScanningConfigurationSource;
import com.sellenia.sitesurvey.scanning.ScanningSink;
import com.sellenia.sitesurvey.scanning.ScanningSystem;
import com.sellenia.sitesurvey.testplugin.PluginFailedException;
import com.sellenia.sitesurvey.testplugin.Runner;
import com.sellenia.sitesurvey.ui.activation.ActivationWizard;
import com.sellenia.sitesurvey.ui.client.RecordingClientGatewayUI;
import com.sellenia.sitesurvey.util.LoggingSystemStreamsRedirector;
import com.sellenia.survey.model.entity.atomicOperation.AtomicOperation;
import com.sellenia.ui.splashscreen.SplashScreenView;
import com.sellenia.ui.util.ErrorReporter;
import com.sellenia.ui.util.ErrorUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import org.apache.commons.cli.ParseException;
import org.apache.log4j.Logger;

public class SiteSurveyGUIApplication {

    private static final Logger LOGGER = Logger.getLogger("User Interface");

    /**
     * Fixed-size list view of the raw arguments, turned back into an array when the command line
     * is parsed.
     */
    private final List<String> args;
    private final ClientGatewayFactory clientGatewayFactory;

    private final SwingInvokeLaterExecutor executor;

    /**
     * Null until start() gets past activation and the license checks, so getApplication() returns
     * null before that point.
     */
    private SiteSurveyApplication application;

    private final TimeSource timeSource;

    /**
     * Supplies the splash image, the license store and the preferences root used during start().
     */
    private Brand brand;

    /**
     * Empty arguments mean no file argument, no help request and no options.
     */
    public SiteSurveyGUIApplication() {
        this(new String[0]);
    }

    public SiteSurveyGUIApplication(String[] args) {
        this(args, new DefaultClientGatewayFactory());
    }

    /**
     * The gateway factory is shared: the ScanningSystem receives it, and createScanningStuff asks
     * it for the two configuration gateways.
     */
    public SiteSurveyGUIApplication(String[] args,
            ClientGatewayFactory clientGatewayFactory) {
        this.args = Arrays.asList(args);
        executor = new SwingInvokeLaterExecutor();
        timeSource = SystemClock.timeSource();
        this.clientGatewayFactory = clientGatewayFactory;
        this.brand = Brand.getDefaultBrand();
    }

    /**
     * Throws StartInterruptedException when the command line cannot be parsed or activation is
     * unsuccessful. A help request or a failed test plugin ends the process through System.exit
     * instead of returning.
     */
    public void start() throws StartInterruptedException {

        // Parsing comes first, so a help request or a bad argument stops startup before any window
        // or logging redirection is set up.
        final SurveyCommandLine commandLine = parseCommandLine();

        LOGGER.info("Initialization started");
        LOGGER.info("Parsing command line");
        ToolTipManager tooltipManager = ToolTipManager.sharedInstance();
        // Integer.MAX_VALUE keeps a tooltip visible for as long as the pointer stays, and it
        // appears only after 1500 ms.
        tooltipManager.setDismissDelay(Integer.MAX_VALUE);
        tooltipManager.setInitialDelay(1500);
        logSystemsStreams();
        initLookAndFeel();
        // This one frame is shared by the splash screen, the clock error message, SiteSurveyUI and
        // the out-of-memory handler.
        final JFrame frame = new JFrame();
        final SplashScreenView splashScreen = showSplashScreen(frame);

        final ActivationWizard activationWizard = new ActivationWizard(brand);
        activationWizard.showWindow();
        activationWizard.waitUntilReady();
        // Nothing past this point runs unless the wizard reports success.
        if (!activationWizard.isSuccess()) {
            throw new StartInterruptedException("Activation failed");
        }
        FeatureManager featureManager = FeatureManager.getInstance();
        LicenseStore licenseStore = this.brand.createPreferencesLicenseStore();
        // Without a stored license the features run in evaluation mode with its restrictions;
        // otherwise the pro flag is taken from the stored license.
        if (!licenseStore.licenseExists()) {
            featureManager.setEvaluationMode(true);
            featureManager.initEvaluationRestrictions();
        } else {
            featureManager.setProInUse(licenseStore.retrieve().isProVersion());
        }
        SystemClockValidator clockValidator =
            new SystemClockValidator(timeSource, this.brand.getPreferencesRoot(), licenseStore);

        if (!clockValidator.passes()) {
            ErrorReporter.exitUnsuccesfullyWithMessage(frame, splashScreen,
                    Messages.getString("SiteSurveyGUIApplication.clockTamperMessage"));
        }
        clockValidator.touch();
        // Created before the scanning system because the sink built in createScanningSystem
        // captures it. The application is added as its sink only later, inside the executor task.
        final DefaultScanningSource source = new DefaultScanningSource();

        final ScanningSystem scanningSystem = createScanningSystem(source);
        GpsReceiverSystem gpsReceiverSystem = GpsReceiverSystem.create(this.timeSource);

        application = new SiteSurveyApplication(timeSource, scanningSystem.getScanningStatus());
        application.setGpsRunStatusControllerDelegate(gpsReceiverSystem);
        application.getScanningService().setScanningConfigurationSource(
            new ScanningConfigurationSource() {

                // A new gnome is built on every call, so each configuration reflects the proxy
                // scanner's state at that moment.
                @Override
                public ScanningConfiguration getScanningConfiguration() {
                    ScanningConfigurationGnome gnome = new ScanningConfigurationGnome();
                    return gnome.getScanningConfigurationFrom(scanningSystem
                        .getProxyScanner());
                }
            });
        // Pushes the current selection once; the listener below handles later changes.
        scanningSystem.setRegulatoryDomain(application
            .getRegulatoryDomainSelection().getSelection());

        application.getRegulatoryDomainSelection().addUpdateListener(
            new UpdateListener() {

                public void stateUpdated() {
                    scanningSystem.setRegulatoryDomain(application
                        .getRegulatoryDomainSelection().getSelection());
                }
            });

        scanningSystem.start();
        final SiteSurveyUI surveyUI = new SiteSurveyUI(application,
                        createScanningStuff(scanningSystem), gpsReceiverSystem, frame);
        maybeShowRecordingClientGateway(scanningSystem, application);
        // Everything in this task runs in order on the executor, so the file opening and tracking
        // below happen only after surveyUI.start() has run.
        executor.execute(new Runnable() {

            public void run() {

                TimePoint start = SystemClock.now();
                // Any Throwable while starting the UI is logged, reported and ends the process
                // with status 1.
                try {
                    surveyUI.start();
                    source.addSink(application);
                    gpsReceiverSystem
                        .addGpsObservationSink(createEDTGpsObservationSink(application));
                    splashScreen.hide(5000);
                    LOGGER.info("Initialization completed.");
                } catch (Throwable t) {
                    LOGGER.fatal("Initialization failed.", t);
                    ErrorReporter.INSTANCE.report(t);
                    exitUnsuccessfully();
                }
                TimePoint end = SystemClock.now();
                // Logs the elapsed time between the two clock readings taken around UI start.
                LOGGER.info("SiteSurveyUI start time: "
                    + start.until(end).length());
                LOGGER.info(FeatureManager.getInstance().describeEdition());

                // A single positional argument is opened as a file; otherwise a new project is
                // created inside an AtomicOperation.
                if (commandLine.hasFileArgument()) {
                    surveyUI.openFile(commandLine.getFileArgument());
                }
                else {
                    AtomicOperation.execute(new Runnable() {

                        public void run() {
                            surveyUI.createNewProject();
                        }
                    });
                }
                if (commandLine.hasTrackOption()) {
                    surveyUI.startTracking();
                }

                // Installed last, once the frame, application and scanning system are all in
                // place.
                ErrorUtils.initializeOutOfMemoryHandler(frame, application, scanningSystem);
            }
        });
        // Blocks until the Swing event queue has processed everything queued before this call.
        waitEDTEmpty();
        // The test plugin runs against the fully started application. Exit status is 0 on success
        // and 1 on PluginFailedException; exitUnsuccessfully does not return, so exitSuccessfully
        // is reached only after success.
        if (commandLine.hasRunTestClassOption()) {
            Runner runner = new Runner(commandLine);
            try {
                runner.runTestPlugin(getApplication());
            }
            catch (PluginFailedException e) {
                LOGGER.error("Test plugin failed", e);
                exitUnsuccessfully();
            }

            exitSuccessfully();
        }

    }

    /**
     * Queues an empty task with invokeAndWait, which returns only after the events queued ahead of
     * it have run. Interruption and a failure in the empty task are both ignored, and the caller
     * continues.
     */
    private static void waitEDTEmpty() {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
        }
        catch (InterruptedException ex) {
            ;
        }
        catch (InvocationTargetException ex) {
            ;
        }
    }

    /**
     * Recording controls appear only when the scanning system's gateway is a
     * RecordingClientGateway.
     */
    private void maybeShowRecordingClientGateway(
            ScanningSystem scanningSystem, SiteSurveyApplication siteSurveyApplication) {
        if (scanningSystem.getClientGateway() instanceof RecordingClientGateway) {
            RecordingClientGatewayUI gatewayUI = new RecordingClientGatewayUI(
                    siteSurveyApplication, (RecordingClientGateway) scanningSystem
                        .getClientGateway());
            gatewayUI.show();
        }
    }

    /**
     * Help, or more than one positional argument, prints usage and exits with status 0. A
     * ParseException prints its message to standard error and becomes a StartInterruptedException
     * with an empty message.
     */
    private SurveyCommandLine parseCommandLine()
            throws StartInterruptedException {

        try {
            SurveyCommandLine commandLine = new SurveyCommandLine(
                    args.toArray(new String[args.size()]));
            if (commandLine.needsHelp()) {
                commandLine.printHelp();
                exitSuccessfully();
            }

            return commandLine;
        }
        catch (ParseException e) {
            reportCommandLineParseException(e);
            throw new StartInterruptedException("");
        }
    }

    /**
     * Bundles the scanning system's snapshot, status, free executor and proxy scanner with the two
     * configuration gateways from the factory.
     */
    private ScanningParameters createScanningStuff(
            final ScanningSystem scanningSystem) {
        return new ScanningParameters(scanningSystem
            .getScanningInterfaceSnapshot(), scanningSystem
            .getScanningStatus(), this.clientGatewayFactory
            .createT201ConfigurationGateway(), this.clientGatewayFactory
            .createT301Configurationgateway(), scanningSystem
            .getScanningFreeExecutor(), scanningSystem.getProxyScanner());
    }

    private SplashScreenView showSplashScreen(final JFrame frame) {
        final SplashScreenView splashScreen = new SplashScreenView(frame, brand.getSplashScreenImage());
        splashScreen.show();
        return splashScreen;
    }

    private ScanningSystem createScanningSystem(final DefaultScanningSource source) {
        // ScanningSystem calls push on whatever thread produces a scanning. Each push is re-posted
        // through the executor, so source.push always runs on the executor's thread.
        ScanningSink sink = new ScanningSink() {

            public void push(final Scanning scanning) {
                executor.execute(new Runnable() {
                    public void run() {
                        source.push(scanning);
                    }
                });
            }
        };

        return new ScanningSystem(this.timeSource, sink,
            this.clientGatewayFactory);
    }

    /**
     * A redirection failure is only logged, and startup continues with the original streams.
     */
    private void logSystemsStreams() {
        try {
            LoggingSystemStreamsRedirector.logSystemStreams();
        }
        catch (IOException e) {
            LOGGER.warn(
                    "Standard output/error redirection failed, continuing anyway...",
                    e);

        }
    }

    /**
     * Any failure is logged, and the default look and feel stays in place.
     */
    private void initLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager
                .getSystemLookAndFeelClassName());
        }
        catch (Exception e) {
            LOGGER.error("Failed to set system look and feel.", e);
        }
    }

    private void reportCommandLineParseException(ParseException e) {
        System.err.println(e.getMessage());
    }

    public SiteSurveyApplication getApplication() {
        return application;
    }

    private void exitSuccessfully() {
        exit(0);
    }

    private void exitUnsuccessfully() {
        exit(1);
    }

    /**
     * Every exit path ends here, and System.exit does not return to the caller.
     */
    private void exit(int status) {
        System.exit(status);
    }

    // The inner runnable is needed to ensure that the
    // observer of SiteSurveyApplication is properly bound to the edt thread.
    private GpsObservationSink createEDTGpsObservationSink(
            final GpsObservationSink sink) {
        GpsObservationSink gpsObservationSink = new GpsObservationSink() {

            public void push(final GpsObservation observation) {
                executor.execute(new Runnable() {

                    public void run() {
                        sink.push(observation);
                    }
                });
            }
        };

        // The throttle wraps the forwarding sink with a one-second Duration, so throttling is
        // applied before anything is posted to the executor.
        return new ThrottlingGpsObservationSink(this.timeSource,
            gpsObservationSink, Duration.seconds(1));
    }
}
