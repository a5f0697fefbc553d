/*
 * Decides whether each named feature is on by layering several sources of rules. One shared
 * instance is built when the class loads, using the default brand. Its constructor licenses every
 * public static String constant through reflection, pre-disables a few columns, and applies RTLS
 * and GPS rules read from the brand's "preferences" node. isDisabled consults, in a fixed order:
 * the disabledFeatures system property, the evaluation restrictions, the enabledFeatures system
 * property, the license set, the brand rules, and last the runtime disabled set. setProInUse and
 * setEvaluationMode change these sets and record the edition for describeEdition, and
 * initEvaluationRestrictions schedules one-shot Swing timers that add further restrictions later.
 */
package com.sellenia.sitesurvey.license.features;

import com.sellenia.sitesurvey.brand.Brand;
import com.sellenia.sitesurvey.gps.GpsInstallationStatus;
import com.sellenia.sitesurvey.license.RTLSFeatureSelection;
import com.sellenia.sitesurvey.version.Version;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Timer;

import org.apache.log4j.Logger;

/**
 * The FeatureManager keeps track of which features are in use.
 * This class can also be used for enabling / disabling
 * features in presentations, licensing models, etc.
*/
public class FeatureManager {
    /**
     * Used by allFeatures to log when reading a constant reflectively fails.
     */
    private static final Logger LOGGER = Logger.getLogger(FeatureManager.class);
    
    /** Add listeners to this listenerList parameter. */
    private CopyOnWriteArrayList<FeatureManagerListener> listenerList;
    /** Holds list of disabled features. */
    private Set<String> disabledFeatures;
    /** Features evaluation mode has turned off; the enabledFeatures property does not turn these on. */
    private final Set<String> evaluationRestrictions = new HashSet<String>();
    
    /**
     * Built once from the brand's "preferences" node; its initial selection decides whether RTLS
     * features start disabled, and its current state picks the RTLS or ESS edition family.
     */
    private final RTLSFeatureSelection rtlsFeatureSelection;
    
    // Add the supported features below:
 
	public static final String EPE_CALIBRATION = "EpeCalibration";
	public static final String _80211n = "802.11n";
    public static final String ACCESS_POINT_TOOL = "Access Point Tool";
    public static final String ACCESS_POINT_VISUALS = "Access Point Visuals";
    public static final String ACCURACY_STATISTICS = "Accuracy Statistics";
    public static final String ACCURACY_STATS_95_PERCENTILE_COL = "95errorPercentile";
    public static final String ALIGNMENT_POINT_TOOL = "Alignment Point Tool";
    public static final String AUTOLOCATE_OFF_BY_DEFAULT = "Automatic AP Locate Off by Default";
    public static final String AUTOMATIC_CHANNEL_CONFIGURATION = "AutomaticChannelConfiguration";
    public static final String AUTOREFRESH_OFF_BY_DEFAULT = "Automatic Refresh Off by Default";
    public static final String BUILDING_FLOOR_LIST = "Building Floor List";
    public static final String CALIBRATION_QUALITY_FEATURE = "Calibration Quality";
    public static final String COGNIO_SPECTRUM_FEATURE = "Cognio Spectrum";
    public static final String DATARATE_HEATMAP_VISUALIZATION_FEATURE = "Data Rate Visualization";
    public static final String ERROR_VECTORS = "Error Vectors";
    public static final String EXPORT_XML_FEATURE = "Export XML";
    public static final String GPS = "GPS";
    public static final String INTERFERENCE_VISUALIZATION_FEATURE = "Interference Visualization";
    public static final String LOCATE_ACCESS_POINTS = "Locate Access Points";
    public static final String LOCATION_ACCURACY_VISUALIZATION = "Location Accuracy Visualization";
    public static final String LOCATION_BEACONS = "Location Beacons";
    public static final String LOCATION_COVERAGE_VISUALIZATION = "Location Coverage Visualization";
    public static final String LOCATION_QUALITY_VISUALIZATION = "Location Quality Visualization";
    public static final String MAP_ACCURACY_VISUALIZATION = "Map Accuracy Visualization";
    public static final String MAP_TYPES = "Map Types";
    public static final String NETWORK_HEALTH_VISUALIZATION_FEATURE = "Network Health Visualization";
    public static final String NETWORK_ISSUES_VISUALIZATION_FEATURE = "Network Issues Visualization";
    public static final String NORMALIZED_COLUMN = "Normalized";
    public static final String NUMBER_OF_ACCESSPOINTS_VISUALIZATION_FEATURE = "Overlap Visualization";
    public static final String OPEN_AND_MERGE = "Open and Merge";
    public static final String OPEN_AND_SAVE_TO_ENGINE = "Open and Save to Engine";
    public static final String PLANNING_TOOLS = "Planning Tools";
    public static final String POSITIONING_MENU = "Positioning Menu";
    public static final String RAIL_MODEL_CHECKS_FEATURE = "Rail Model Checks";
    public static final String RAIL_MODEL_TOOLS = "Rails and OpenSpaces";
    public static final String REPORT_FEATURE = "Reporting";
    public static final String RTLS_TOOLS = "RTLS Tools";
    public static final String RTLS_USER_GUIDE_FEATURE = "RTLS User Guide";
    public static final String RTLS_USER_PREFERENCE = "RTLS features preference";
    public static final String SAVE = "Save";
    public static final String SIGNAL_HISTORY_OPTION = "Signal History Option";
    public static final String SIGNAL_STRENGTH_VISUALIZATION_FEATURE = "Signal Strength Visualization";
    public static final String SIGNAL_TO_NOISE_VISUALIZATION_FEATURE = "Signal To Noise Visualization Feature";
    public static final String STRONGEST_ACCESSPOINT_VISUALIZATION_FEATURE = "Strongest Access Point Visualization";
    public static final String SURVEY_TOOL = "Survey Tool";
    public static final String T201_CALIBRATION_FEATURE = "T201 Calibration";
    public static final String T301_CALIBRATION_FEATURE = "T301 Calibration";
    public static final String TEST_SURVEY_CHOICE_FEATURE = "Choose Test Surveys";
    public static final String THREE_DIMENSIONAL_PLANNING_FEATURE = "3D Planning";
    public static final String UNLIMITED_PLANNING = "Unlimited Planning";
    public static final String UNLIMITED_SURVEYS = "Unlimited Surveys";
    public static final String USER_GUIDE_FEATURE = "User Guide";
    public static final String WALL_TOOL = "Wall Tool";
    public static final String ZONE_ACCURACY_VISUALIZATION = "Zone Accuracy Visualization";
    public static final String ZONE_LAYER = "Zone Layer";
    public static final String ZONE_LIST = "Zone List";
    public static final String ZONE_SIMILARITY_VISUALIZATION = "Zone Similarity Visualization";
    public static final String ZONE_VISUALIZATION_MODE = "Zone Visualization Mode";
    public static final String ZONE_SANITY_CHECK = "Zone Sanity check";
    
    /**
     * Private, and an array rather than a String, so allFeatures skips it; setEvaluationMode
     * restricts these five names when the build is not for RTLS.
     */
    private static final String[] ESS_EVALUATION_FEATURES = {
            EXPORT_XML_FEATURE,
            OPEN_AND_MERGE,
            SAVE,
            UNLIMITED_PLANNING,
            UNLIMITED_SURVEYS };

    /**
     * setEvaluationMode restricts these names instead of the ESS list when builtForRTLS is true.
     */
    private static final String[] RTLS_EVALUATION_FEATURES = {
            DATARATE_HEATMAP_VISUALIZATION_FEATURE,
            INTERFERENCE_VISUALIZATION_FEATURE,
            NETWORK_HEALTH_VISUALIZATION_FEATURE,
            NETWORK_ISSUES_VISUALIZATION_FEATURE,
            NUMBER_OF_ACCESSPOINTS_VISUALIZATION_FEATURE,
            PLANNING_TOOLS,
            SIGNAL_TO_NOISE_VISUALIZATION_FEATURE,
            SIGNAL_STRENGTH_VISUALIZATION_FEATURE,
            STRONGEST_ACCESSPOINT_VISUALIZATION_FEATURE};

    /**
     * setProInUse adds these names to licensedFeatures or removes them; because the constructor
     * licenses everything, they stay licensed until setProInUse(false) is called.
     */
    private static final String[] PRO_FEATURES = {
            PLANNING_TOOLS,
            WALL_TOOL,
            ALIGNMENT_POINT_TOOL,
            ACCESS_POINT_TOOL,
            BUILDING_FLOOR_LIST,
            THREE_DIMENSIONAL_PLANNING_FEATURE,
            REPORT_FEATURE,
            EXPORT_XML_FEATURE,
            GPS
        };
    
    /**
     * The constructor disables this whole group depending on the brand and the stored RTLS
     * selection; getRtlsFeatures hands out a copy of it.
     */
    private static final String[] RTLS_FEATURES = {
        ACCURACY_STATISTICS,

		AUTOLOCATE_OFF_BY_DEFAULT,
		AUTOREFRESH_OFF_BY_DEFAULT,
        
        CALIBRATION_QUALITY_FEATURE,
        ERROR_VECTORS,
        LOCATION_ACCURACY_VISUALIZATION,
        LOCATION_BEACONS,
        LOCATION_COVERAGE_VISUALIZATION,
        LOCATION_QUALITY_VISUALIZATION,
        MAP_ACCURACY_VISUALIZATION,
        MAP_TYPES,
        OPEN_AND_SAVE_TO_ENGINE,
        POSITIONING_MENU,
        RAIL_MODEL_CHECKS_FEATURE,
        RAIL_MODEL_TOOLS,
        RTLS_TOOLS,
        RTLS_USER_GUIDE_FEATURE,
        SIGNAL_HISTORY_OPTION,
        TEST_SURVEY_CHOICE_FEATURE,
        ZONE_ACCURACY_VISUALIZATION,
        ZONE_LAYER,
        ZONE_LIST,
        ZONE_SANITY_CHECK,
        ZONE_SIMILARITY_VISUALIZATION,
        ZONE_VISUALIZATION_MODE,
};

    /**
     * Static initializers run in textual order, so the arrays above must stay declared before this
     * line; otherwise they would still be null when the constructor passes RTLS_FEATURES to
     * disableFeatures.
     */
    private static FeatureManager INSTANCE = new FeatureManager(Brand.getDefaultBrand());
    /**
     * Starts as every constant name; isDisabled checks it after the enabledFeatures property, so
     * that property can switch on an unlicensed or unknown name.
     */
    private Set<String> licensedFeatures;
    private final Brand brand;

    /**
     * Returns the FeatureManager for the whole application.
     */
    public static FeatureManager getInstance() {
        return INSTANCE;
    }

    /**
     * Changed only by setProFamily, setStandardFamily and setEvaluationFamily; describeEdition
     * reads it.
     */
    private FeatureEdition edition = FeatureEdition.NONE; // Set initially to none to avoid nullPointers.
    
	/**
	 * The value is in minutes; setupTimerForDisablingFeature turns 15 into 15 * 60 * 1000 = 900000
	 * ms of timer delay.
	 */
	public static final int MINUTES_OF_PLANNING_TIME_WHEN_EVALUATING = 15;
    public static final int MINUTES_OF_SURVEY_TIME_WHEN_EVALUATING = 15;
	/**
	 * Read from the same "preferences" node as the RTLS selection and consulted once, in the
	 * constructor.
	 */
	private GpsInstallationStatus gpsInstallationStatus;
	
    // Constructors and other initializers.
    
    FeatureManager(Brand brand) {
        this.brand = brand;
        listenerList = new CopyOnWriteArrayList<FeatureManagerListener>();
        disabledFeatures = new HashSet<String>();
        // These four names start disabled but sit only in the runtime set, so reset() or the
        // enabledFeatures property turns them on.
        disabledFeatures.add(ACCURACY_STATS_95_PERCENTILE_COL);
        
        disabledFeatures.add(NORMALIZED_COLUMN);
		disabledFeatures.add(COGNIO_SPECTRUM_FEATURE);
		disabledFeatures.add(AUTOMATIC_CHANNEL_CONFIGURATION);

        // Every name is licensed first; edition setters later narrow the set.
        licensedFeatures = allFeatures();

        rtlsFeatureSelection = new RTLSFeatureSelection(brand.getPreferencesRoot().node("preferences")); 
        
        // For this brand the RTLS group is always disabled; for other brands the stored initial
        // selection decides.
        if (brand.isFlukeNetworks()) {
            disableRtlsFeaturesRegardlessOfTheSelection();
        }
        else {
            disableRtlsFeaturesIfNotSelected();
        }

        // GPS is checked after licensing; when it is not installed, GPS is added to the runtime
        // set and stays licensed.
        gpsInstallationStatus = new GpsInstallationStatus(brand.getPreferencesRoot().node("preferences"));
        disableGpsIfNotInstalled();
        
    }

    private void disableGpsIfNotInstalled() {
        if (!gpsInstallationStatus.isInstalled()) {
            markGpsAsNotInstalled();
        }
    }

    private void disableRtlsFeaturesRegardlessOfTheSelection() {
        disableFeatures(RTLS_FEATURES);
    }
    
    private void disableRtlsFeaturesIfNotSelected() {
        // An initial selection of false disables the whole RTLS group in the runtime set, where
        // reset() or enableFeatures can undo it.
        if (!rtlsFeatureSelection.getInitialRTLSFeatureSelection()) {
            disableFeatures(RTLS_FEATURES);
        }
    }
    
    public static String[] getRtlsFeatures() {
        // A copy, so callers cannot change the array the constructor relies on.
        return Arrays.copyOf(RTLS_FEATURES, RTLS_FEATURES.length);
    }

    public RTLSFeatureSelection getRtlsFeatureSelection() {
        return rtlsFeatureSelection;
    }

	public void addFeatureManagerListener(FeatureManagerListener listener) {
        // No duplicate check: a listener added twice receives every featureInvoked call twice.
        listenerList.add(listener);
    }

    /**
     * Notifies listeners without consulting isDisabled, so calls for a disabled or unknown name
     * are passed on too.
     */
    public void useFeature (String name) {
        for (FeatureManagerListener listener : listenerList) {
            listener.featureInvoked(name);
        }
    }
    
    /**
     * After this, GPS counts as enabled even if not installed, until markGpsAsNotInstalled is
     * called again.
     */
    public void reset() {
        // Clears every runtime disable, including the default-off columns and the RTLS and GPS
        // disables. Evaluation restrictions, license and brand rules and the current edition stay
        // as they are.
        disabledFeatures.clear();
    }
    
    /**
     * Changes only the license set and the edition; the family then follows isRTLSEnabled at this
     * moment. Names such as PLANNING_TOOLS that are also evaluation restrictions stay off while
     * those restrictions exist.
     */
    public void setProInUse(boolean isEditionPro) {
        if (isEditionPro) {
            for (String feature : PRO_FEATURES) {
                licensedFeatures.add(feature);
            }
            setProFamily();
        }
        else {
            for (String feature : PRO_FEATURES) {
                licensedFeatures.remove(feature);
            }
            setStandardFamily();
        }
    }

    public void setEvaluationMode(boolean evalMode) {
        // For this brand the build is always treated as non-RTLS, whatever the build check says.
        boolean builtForRTLS = brand.isFlukeNetworks() ? false : RTLSFeatureSelection.isEssBuiltForRTLS();
        
        String[] relevantFeatures = builtForRTLS ? RTLS_EVALUATION_FEATURES : ESS_EVALUATION_FEATURES;
        if (evalMode) {
            // Each name goes into both sets: evaluationRestrictions outranks the enabledFeatures
            // property and survives reset(), and disabledFeatures keeps the runtime set
            // consistent. Example: in a non-RTLS build, the five ESS names are added to both and
            // the edition becomes ESS_EVALUATION.
            disableFeatures(relevantFeatures);
            evaluationRestrictions.addAll(Arrays.asList(relevantFeatures));
            setEvaluationFamily(builtForRTLS);
        }
        else {
            // Removes the names from the runtime set even if another cause had put them there,
            // leaves the edition as it was, and does not lift SURVEY_TOOL or the planning tools
            // added by the evaluation timers.
            enableFeatures(relevantFeatures);
            evaluationRestrictions.removeAll(Arrays.asList(relevantFeatures));
        }
    }
    
    /**
     * Disables the list of features given in the parameter.
     * @param featureNames
     */
    public void disableFeatures(String ... featureNames) {
        // Touches only the lowest-priority set, so a name kept on by the enabledFeatures property
        // stays enabled; adding a name twice has no further effect.
        disabledFeatures.addAll(Arrays.asList(featureNames));
    }
    
    /**
     * Enables the list of features given as parameters.
     * @param featureNames
     */
    public void enableFeatures(String ... featureNames) {
        // Removing a name here cannot enable it while the license, the brand, an evaluation
        // restriction or the disabledFeatures property still rules it out.
        disabledFeatures.removeAll(Arrays.asList(featureNames));
    }

    /**
     * @param featureName
     * @return Is the feature marked as disabled?
     */
    public boolean isDisabled(final String featureName) {
        // The system properties are re-read and re-split on every call, so System.setProperty
        // changes apply at once. Example: GPS not installed plus -DenabledFeatures=GPS gives
        // enabled; adding -DdisabledFeatures=GPS gives disabled, because that check comes first.
        if (isDisabledInSystemProperty(featureName) || evaluationRestrictions.contains(featureName)) {
            return true;
        }
        if (isEnabledInSystemProperty(featureName)) {
            return false;
        }
        // A name that is not one of the class's constants is unlicensed, so it is disabled unless
        // the enabledFeatures property lists it.
        if (!licensedFeatures.contains(featureName)) {
        	return true;
        }
        // Brand rules come after the enabledFeatures property check, so that property can
        // re-enable a brand-disabled name.
        if (   flukeBiomedicalDisables(featureName)
            || flukeNetworksDisables(featureName)) {
            return true;
        }
        return disabledFeatures.contains(featureName);
    }
    
    /**
     * Checks if the feature in question is enabled in the command line by the system property "enabledFeatures".
     * 
     * @param featureName
     * @return Is the feature explicitly enabled by user with -DenabledFeatures = FEATURE_NAME in the command line when running?
     */
    private boolean isEnabledInSystemProperty(String featureName) {
        return getCommandLinePropertyFeatures("enabledFeatures").contains(featureName);
    }

    /**
     * Checks if the feature in question is disabled in the command line by the system property "disabledFeatures".
     * 
     * @param featureName
     * @return Is the feature explicitly disabled by user with -DdisabledFeatures = FEATURE_NAME in the command line when running?
     */
    private boolean isDisabledInSystemProperty(String featureName) {
        return getCommandLinePropertyFeatures("disabledFeatures").contains(featureName);
    }

	/**
	 * For this brand, the three names below are disabled whatever the license or runtime set says.
	 */
	private boolean flukeBiomedicalDisables(final String featureName) {
		if (!brand.isFlukeBiomedical()) {
			return false;
		}
    	return T201_CALIBRATION_FEATURE.equals(featureName)
    		|| USER_GUIDE_FEATURE.equals(featureName)
    	    || RTLS_USER_GUIDE_FEATURE.equals(featureName);
	}
	
    private boolean flukeNetworksDisables(final String featureName) {
        if (!brand.isFlukeNetworks()) {
            return false;
        }
        // For this brand, the RTLS user guide, the RTLS preference and the calibration features
        // are disabled regardless of license.
        boolean ret =    T201_CALIBRATION_FEATURE.equals(featureName)
               || T301_CALIBRATION_FEATURE.equals(featureName)
               || RTLS_USER_GUIDE_FEATURE.equals(featureName)
               || RTLS_USER_PREFERENCE.equals(featureName)
               || EPE_CALIBRATION.equals(featureName);
        return ret;
    }

    /**
     * @param featureName
     * @return Is the feature licensed and enabled?
     */
    public boolean isEnabled(String featureName) {
        // The rule order in isDisabled decides this result as well.
        return ! isDisabled(featureName);
    }

    /**
     * @param propertyName
     * @return A list of comma separated values from a command line property value.
     */
    private List<String> getCommandLinePropertyFeatures(String propertyName) {
        String enabledFeaturesList = System.getProperty(propertyName);
        // An absent property gives an empty list, so the property then neither enables nor
        // disables anything.
        if (null == enabledFeaturesList) {
            return Collections.emptyList();
        }
        List<String> enabledFeatures = parseFeatureNames(enabledFeaturesList);
        return enabledFeatures;
    }

    /**
     * @param enabledFeaturesList Comma separated list of feature names.
     * @return A list of String values from a comma separated list, i.e. parsed comma separated string.
     */
    private List<String> parseFeatureNames(String enabledFeaturesList) {
        List<String> features = new ArrayList<String>();
        // The split does not trim spaces, so "GPS, Save" yields " Save", which matches no
        // constant; "GPS,Survey Tool" yields the two names GPS and Survey Tool.
        String[] strings = enabledFeaturesList.split(",");
        for (String featureName : strings) {
            features.add(featureName);
        }
        return features;
    }

    /**
     * Do reflective crawl to find list of all public static String fields in this class.
     * @return set of all public static String fields in FeatureManager
     */
    private static Set<String> allFeatures() {
        HashSet<String> features = new HashSet<String>();
        // getFields returns public fields only, so the private arrays and LOGGER are skipped; the
        // int time constants fail the String type check below.
        Field[] fields = FeatureManager.class.getFields();
        for (Field field:fields) {
            if (field.getType() != String.class) {
                continue;
            }
            int modifiers = field.getModifiers();
            // Static fields are read with a null receiver, so the value comes from the class
            // itself. Column and preference names are collected along with the real features.
            if (Modifier.isStatic(modifiers)) {
                try {
                    features.add((String)field.get(null));
                } catch (IllegalArgumentException e) {
                    LOGGER.warn("weird field introduced in FeatureManager");
                } catch (IllegalAccessException e) {
                    LOGGER.warn("weird field introduced in FeatureManager, II");
                }
            }
        }
        return features;
    }
        
    /**
     * Called by the survey timer; also recorded as an evaluation restriction, so neither reset()
     * nor the enabledFeatures property brings surveys back.
     */
    public void disableSurveysForEvaluation() { 
		disableFeatures(SURVEY_TOOL);
		evaluationRestrictions.add(SURVEY_TOOL);
    }

	/**
	 * Called by the planning timer; the three tools are recorded as evaluation restrictions, so
	 * setEvaluationMode(false) does not lift them.
	 */
	private void disablePlanningForEvaluation() {
		disableFeatures(ACCESS_POINT_TOOL, ALIGNMENT_POINT_TOOL, WALL_TOOL);
		evaluationRestrictions.addAll(Arrays.asList(ACCESS_POINT_TOOL, ALIGNMENT_POINT_TOOL, WALL_TOOL));
    }

    /**
     * Describes the current active features in the feature manager, that is the edition.
     * @return description of the edition
     */
    public String describeEdition () {
        // Produces the application name, the version number, the edition text and the build, e.g.
        // "<name> <version> Professional, Build: <build>".
        Version version = Version.getInstance();
        return brand.getApplicationName() + " " + version.getVersionNumber() + " " + edition.describe() + ", Build: " + version.getBuild();
    }

    private void setProFamily() {
        // Uses the current RTLS state, which may differ from the initial selection the constructor
        // used.
        if (getRtlsFeatureSelection().isRTLSEnabled()) {
            edition = FeatureEdition.RTLS_PROFESSIONAL;
        } else {
            edition = FeatureEdition.ESS_PROFESSIONAL;
        }
    }

    private void setStandardFamily() {
        if (getRtlsFeatureSelection().isRTLSEnabled()) {
            edition = FeatureEdition.RTLS_STANDARD;
        } else {
            edition = FeatureEdition.ESS_STANDARD;
        }
    }
    
    private void setEvaluationFamily (boolean builtForRTLS) {
        // The flag comes from setEvaluationMode, so the brand override there applies here too.
        if (builtForRTLS) {
            edition = FeatureEdition.RTLS_EVALUATION;
        } else {
            edition = FeatureEdition.ESS_EVALUATION;
        }
    }

    /**
     * The product editions and their descriptions.
     */
	  public enum FeatureEdition {
        /**
         * NONE is the edition until one of the family setters runs.
         */
        NONE { @Override public String describe() { return ""; } },
        ESS_EVALUATION { @Override public String describe() { return "Evaluation"; } },
        RTLS_EVALUATION { @Override public String describe() { return "Evaluation for RTLS"; } },
        ESS_STANDARD { @Override public String describe() { return "Standard"; } },
	      ESS_PROFESSIONAL { @Override public String describe() { return "Professional"; } },
	      RTLS_STANDARD { @Override public String describe() { return "Standard for RTLS"; } },
	      RTLS_PROFESSIONAL { @Override public String describe() { return "Professional for RTLS"; } };
        public abstract String describe();
    }

	   private void startTimerForTimeLimitedFeatures(final ActionListener actionListener, final int timeInMillis) {
	      // A Swing Timer runs its listener on the event dispatch thread; with repeats off it
	      // fires once, and no reference is kept, so it cannot be cancelled here.
	      Timer surveyTimer = new Timer(timeInMillis, actionListener);
	      surveyTimer.setRepeats(false);
	      surveyTimer.start();
	   }

	     private void setupTimerForDisablingFeature(final ActionListener actionListener, String feature, int minutes) {
	        // The timer starts when the unlimited feature is currently disabled by any rule, e.g.
	        // after setEvaluationMode(true) in a non-RTLS build; in an RTLS build the UNLIMITED
	        // names are not in the RTLS evaluation list, so usually no timer starts.
	        boolean timeLimitFeature = isDisabled(feature);
	        if (timeLimitFeature) {
	           startTimerForTimeLimitedFeatures(actionListener, minutes * 60 * 1000);
	        }
	     }

         /**
          * Creates a timer based disabling of the time-limited features, e.g. surveys & planning in evaluation mode.
          * A timer is only started when the corresponding unlimited feature is disabled.
          */
         public void initEvaluationRestrictions() {

             final ActionListener surveyDisablingListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                   disableSurveysForEvaluation();        
                }
             };
             // Call this after setEvaluationMode(true), otherwise the check finds the unlimited
             // features enabled and starts no timers; each call starts a fresh pair of timers.
             setupTimerForDisablingFeature(surveyDisablingListener, UNLIMITED_SURVEYS, MINUTES_OF_SURVEY_TIME_WHEN_EVALUATING);
        
             final ActionListener planningDisablingListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                   disablePlanningForEvaluation();        
                }
             };
             setupTimerForDisablingFeature(planningDisablingListener, UNLIMITED_PLANNING, MINUTES_OF_PLANNING_TIME_WHEN_EVALUATING);
         }

         public void markGpsAsNotInstalled() {
             // Adds GPS to the runtime set only, so reset() or the enabledFeatures property can
             // turn GPS back on.
             disableFeatures(GPS);
         }
}
