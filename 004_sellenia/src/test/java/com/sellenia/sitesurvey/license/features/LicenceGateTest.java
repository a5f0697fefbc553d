package com.sellenia.sitesurvey.license.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.domainlanguage.time.Duration;
import com.domainlanguage.time.TimePoint;
import com.domainlanguage.time.TimeSource;
import com.sellenia.sitesurvey.brand.Brand;
import com.sellenia.sitesurvey.license.License;
import com.sellenia.sitesurvey.license.PreferencesLicenseStore;
import com.sellenia.sitesurvey.license.SystemClockValidator;
import com.sellenia.sitesurvey.ui.license.EvaluationTime;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The rules of the licence gate of SiteSurveyGUIApplication.start(), through the program's own
 * licence, edition and clock classes on a preferences node of the test's own.
 */
class LicenceGateTest {

    private final Preferences node = Preferences.userRoot().node("/com/sellenia/test/uib-gate-" + System.nanoTime());
    private final Brand brand = Brand.getDefaultBrand();

    @AfterEach
    void cleanUp() throws Exception {
        node.removeNode();
        System.clearProperty("enabledFeatures");
    }

    /** No licence: the edition is evaluation, Save, XML export, open and merge are off and no property turns them on. */
    @Test
    void noLicenceStartsEvaluationWithItsRestrictions() {
        PreferencesLicenseStore store = new PreferencesLicenseStore(node, brand.getProductId());
        assertFalse(store.licenseExists());
        FeatureManager features = new FeatureManager(brand);
        assertTrue(features.isEnabled(FeatureManager.SAVE));
        features.setEvaluationMode(true);
        assertTrue(features.describeEdition().contains("Evaluation"), features.describeEdition());
        for (String feature : new String[] { FeatureManager.SAVE, FeatureManager.EXPORT_XML_FEATURE, FeatureManager.OPEN_AND_MERGE,
                FeatureManager.UNLIMITED_SURVEYS, FeatureManager.UNLIMITED_PLANNING }) {
            assertTrue(features.isDisabled(feature), feature);
        }
        System.setProperty("enabledFeatures", FeatureManager.SAVE + "," + FeatureManager.OPEN_AND_MERGE);
        assertTrue(features.isDisabled(FeatureManager.SAVE));
        assertTrue(features.isDisabled(FeatureManager.OPEN_AND_MERGE));
        // the 15-minute limits end surveys and planning
        features.disableSurveysForEvaluation();
        assertTrue(features.isDisabled(FeatureManager.SURVEY_TOOL));
        assertTrue(features.isEnabled(FeatureManager.REPORT_FEATURE));
    }

    /** A refused activation stores nothing usable: the licence read is invalid and gives no pro features. */
    @Test
    void refusedActivationGivesNoLicensedEdition() throws Exception {
        License refused = brand.createLicenseFromStream(new ByteArrayInputStream("no licence".getBytes(StandardCharsets.UTF_8)));
        assertFalse(refused.isValid());
        assertFalse(refused.isProVersion());
        PreferencesLicenseStore store = new PreferencesLicenseStore(node, brand.getProductId());
        store.store(refused);
        assertFalse(store.isFullFeatured());
        FeatureManager features = new FeatureManager(brand);
        features.setProInUse(store.retrieve().isProVersion());
        for (String feature : new String[] { FeatureManager.PLANNING_TOOLS, FeatureManager.WALL_TOOL, FeatureManager.REPORT_FEATURE,
                FeatureManager.THREE_DIMENSIONAL_PLANNING_FEATURE, FeatureManager.EXPORT_XML_FEATURE }) {
            assertTrue(features.isDisabled(feature), feature);
        }
    }

    /** A clock set back more than 61 minutes since the last run stops the start; the evaluation expires after 30 days. */
    @Test
    void clockMovedBackAndEvaluationExpiry() {
        long[] now = { TimePoint.atGMT(2024, 1, 1, 12, 0).asJavaUtilDate().getTime() };
        TimeSource clock = () -> TimePoint.from(now[0]);
        SystemClockValidator validator = new SystemClockValidator(clock, node, new PreferencesLicenseStore(node, brand.getProductId()));
        assertTrue(validator.passes(), "first run");
        validator.touch();
        now[0] -= 60 * 60000L;
        assertTrue(validator.passes());
        now[0] -= 2 * 60000L;
        assertFalse(validator.passes());

        TimePoint start = TimePoint.atGMT(2024, 1, 1, 10, 0);
        now[0] = TimePoint.atGMT(2024, 1, 31, 12, 0).asJavaUtilDate().getTime();
        EvaluationTime evaluation = new EvaluationTime(start, Duration.days(30), clock) {
        };
        assertFalse(evaluation.isExpired());
        assertEquals("today", evaluation.getEvaluationDayCount());
        now[0] = TimePoint.atGMT(2024, 2, 1, 0, 1).asJavaUtilDate().getTime();
        assertTrue(evaluation.isExpired());
    }
}
