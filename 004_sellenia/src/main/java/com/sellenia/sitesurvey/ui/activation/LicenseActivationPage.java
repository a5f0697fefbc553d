/*
 * Wizard page that fetches a license from the brand's license service and stores it, or lets the
 * user continue in evaluation mode. When the view asks to activate, the request runs on a
 * background thread. Every outcome is handed back to the Swing event thread, which either marks
 * the page activated or shows an HTML error. Next is enabled once activation has succeeded or
 * evaluation is chosen. Leaving the page in evaluation mode starts the evaluation clock and turns
 * on feature restrictions, and the page is required only while the stored license is invalid.
 */
package com.sellenia.sitesurvey.ui.activation;

import com.sellenia.commons.data.ByteData;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.license.reader.LicenseException;
import com.sellenia.license.reader.LicenseGeneratorClient;
import com.sellenia.sitesurvey.brand.Brand;
import com.sellenia.sitesurvey.license.License;
import com.sellenia.sitesurvey.license.LicenseStore;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.mac.NetworkInterfaceUtil;
import com.sellenia.sitesurvey.ui.license.EvaluationTime;
import com.sellenia.wifi.MACAddress;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Set;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class LicenseActivationPage extends WizardPage {

    private static final Logger LOGGER = Logger.getLogger(LicenseActivationPage.class);

    private ActivationView activationView;

    /**
     * Set only on the event thread after a successful activation, and never reset.
     */
    private boolean activated;

    private final Brand brand;

    public LicenseActivationPage(Brand brand) {
        this(brand, true);
    }

    public LicenseActivationPage(Brand brand, boolean showEvaluationInfo) {
        super(Messages.getString("LicenseActivationPage.Title"));
        this.brand = brand;

        activationView = new ActivationView(brand, showEvaluationInfo);
        activationView.addActivationListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                // The view enters its activation state before the thread starts. The service call
                // then runs off the event thread, and each result is posted back with invokeLater
                // because view updates belong on the event thread.
                activationView.startActivation();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            doActivate();
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    activationSucceeded();
                                }
                            });
                        }
                        catch (final IOException ex) {
                            // Network failures get a fixed message; the exception detail goes only
                            // to the log.
                            LOGGER.error("Error activating license", ex);
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    activationView.activationFailed(wrapInHTML(
                                            Messages.getString("LicenseActivationPage.NetworkErrorMessage")));
                                }
                            });
                        }
                        catch (final LicenseException ex) {
                            LOGGER.error("Error activating license", ex);
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    // Service errors carry the server's text, which
                                    // getErrorMessage turns into a localized message.
                                    String message = ex.getMessage();
                                    String errorMessage = getErrorMessage(message);
                                    activationView.activationFailed(errorMessage);
                                }
                            });
                        }
                        catch (InvalidLicenseException e) {
                            // A license arrived but failed validation; the message includes the
                            // brand's support address.
                            LOGGER.error("Error activating license", e);
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    activationView.activationFailed(wrapInHTML(MessageFormat.format(
                                            Messages.getString("LicenseActivationPage.InvalidLicenseErrorMessage"),
                                            brand.getSupportEmailAddress())));
                                }
                            });
                        }
                    }
                };
                new Thread(runnable, "License Activation").start();
            }
        });

        // Mode changes in the view are forwarded to the page's listeners, so Next enablement can
        // be re-checked.
        activationView.addModeUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                updateSupport.stateUpdated();
            }
        });
    }

    @Override
    public JComponent getPageComponent() {
        return activationView.getComponent();
    }

    @Override
    public boolean isNextEnabled() {
        // Either route lets the user go on: a license activated during this session, or evaluation
        // chosen in the view.
        return activated || activationView.isEvaluationSelected();
    }

    private void doActivate() throws IOException, LicenseException, InvalidLicenseException {
        // Connects over https to the host, port and path the brand supplies.
        LicenseGeneratorClient client = new LicenseGeneratorClient(brand.getLicenseServiceHost(),
                brand.getLicenseServicePort(),
                brand.getLicenseServicePath(),
                "https");

        // Sends the key, end user, company and MAC from the view to the license service.
        InputStream in = client.getLicense(
                activationView.getActivationKey(),
                activationView.getEndUser(),
                activationView.getCompany(),
                activationView.getMac());
        ByteData byteData = null;
        // Reading the whole response first lets the stream be closed in finally, even if reading
        // fails, before the license is parsed from the in-memory copy.
        try {
            byteData = ByteData.read(in);
        }
        finally {
            in.close();
        }
        License license = brand.createLicenseFromStream(byteData.inputStream());
        // Only a valid license is saved, to the same preferences store that isRequired and the
        // summary page read.
        if (license.isValid()) {
            getLicenseStore().store(license);
        }
        else {
            // The failure message records the requested MAC, whether any interface on this
            // computer has that MAC, and the key, e.g. "mac: X (found on computer: false), key:
            // K".
            Set<MACAddress> macs = NetworkInterfaceUtil.listMacs();
            String message = String.format("mac: %s (found on computer: %s), key: %s",
                    activationView.getMac(),
                    macs.contains(MACAddress.parse(activationView.getMac())),
                    activationView.getActivationKey());
            throw new InvalidLicenseException(message);
        }
    }

    private void activationSucceeded() {
        // Runs on the event thread. The flag is set before the update fires, so listeners already
        // see Next enabled.
        activationView.activationSucceeded();
        this.activated = true;
        updateSupport.stateUpdated();
    }

    @Override
    public boolean isRequired() {
        // Reads the stored license on every call, so once activation has saved a valid one the
        // page stops being required.
        return !getLicenseStore().retrieve().isValid();
    }

    private LicenseStore getLicenseStore() {
        // Creates a fresh store object from the brand on each call; storing and retrieving both go
        // through it.
        return brand.createPreferencesLicenseStore();
    }

    @Override
    public void next() {
        // Only evaluation mode acts here. The evaluation start happens once, so coming back to
        // this page does not restart the clock, but evaluation mode and restrictions are applied
        // every time.
        EvaluationTime evaluationTime = EvaluationTime.getInstance();
        if (activationView.isEvaluationSelected()) {
            if (!evaluationTime.isEvaluationStarted()) {
                evaluationTime.startEvaluation();
            }
            FeatureManager featureManager = FeatureManager.getInstance();
            featureManager.setEvaluationMode(true);
            featureManager.initEvaluationRestrictions();
        }
    }

    private String getErrorMessage(String content) {
        // Both patterns must match the whole server message, with .* standing for the key. A match
        // gives a localized message naming the typed key and the brand's support address. Anything
        // else is shown as an internal error that includes the raw server text.
        if (Pattern.matches("License for key: .* was not found. Check the spelling of the license key."
                + " If you have any questions, please contact support@vendor.example.", content)) {
            return wrapInHTML(MessageFormat.format(
                    Messages.getString("LicenseActivationPage.MissingLicenseErrorMessage"),
                    activationView.getActivationKey(),
                    brand.getSupportEmailAddress()));
        }
        else if (Pattern.matches("License file for key: .* has already been downloaded."
                + " Contact support@vendor.example for more information.", content)) {
            return wrapInHTML(MessageFormat.format(
                    Messages.getString("LicenseActivationPage.AlreadyUsedLicenseErrorMessage"),
                    activationView.getActivationKey(),
                    brand.getSupportEmailAddress()));
        }
        else {
            return wrapInHTML(MessageFormat.format(
                    Messages.getString("LicenseActivationPage.InternalErrorMessage"),
                    content));
        }
    }

    private static String wrapInHTML(String bodyContents) {
        // Swing labels render text that starts with <html> as HTML, so the messages can carry
        // markup.
        return "<html><body>" + bodyContents + "</body></html>";
    }

}
