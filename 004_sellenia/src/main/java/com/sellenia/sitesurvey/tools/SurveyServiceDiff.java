/*
 * Command-line check that two ModelService instances built from the same survey project hold the
 * same signal strength measurements. The main method builds one through ModelServiceService, using
 * conversion functions read from a normalization XML file, and builds the other through
 * FullModelServiceFactory. The constructor indexes each side's access point properties by logical
 * signal source id. isEqual then walks both measurement iterators in lockstep and compares each
 * pair field by field, including the access point properties behind each measurement. Mismatching
 * rows and the final verdict are printed to standard error.
 */
package com.sellenia.sitesurvey.tools;

import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.SignalStrengthMeasurement;
import com.sellenia.modelservice.WlanAccessPointProperties;
import com.sellenia.rssinormalization.RssiNormalizationException;
import com.sellenia.rssinormalization.service.ConversionService;
import com.sellenia.sitesurvey.heatmap.modelservice.FullModelServiceFactory;
import com.sellenia.sitesurvey.model.DefaultSiteSurveyDomain;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.model.normalization.DefaultConversionFunctionProvider;
import com.sellenia.sitesurvey.project.DefaultProjectService;
import com.sellenia.sitesurvey.service.building.DefaultBuildingService;
import com.sellenia.sitesurvey.service.building.ThreeDeeMode;
import com.sellenia.survey.esx.projectdirectory.CleanUpException;
import com.sellenia.survey.modelservice.ModelServiceService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SurveyServiceDiff {
    /**
     * The two services being compared; measurements are matched by their position in iteration
     * order, not by any key.
     */
    private final ModelService a;
    private final ModelService b;
    /**
     * Maps from logical signal source id to access point properties for each side, filled once in
     * the constructor and used by isEqual to compare the access points behind two measurements.
     */
    private Map<Long, WlanAccessPointProperties> aAccessPointProperties = new HashMap<>();
    private Map<Long, WlanAccessPointProperties> bAccessPointProperties = new HashMap<>();

    public SurveyServiceDiff(ModelService a, ModelService b) {
        this.a = a;
        this.b = b;
        appendAccessPointProperties(aAccessPointProperties, a.allWlanAccessPointProperties());
        appendAccessPointProperties(bAccessPointProperties, b.allWlanAccessPointProperties());
    }

    /**
     * Copies every element of the iterator into the map under its logical signal source id; if two
     * properties share an id, the later one replaces the earlier.
     */
    private void appendAccessPointProperties(Map<Long, WlanAccessPointProperties> accessPointProperties, Iterator<WlanAccessPointProperties> allWlanAccessPointProperties) {
        while (allWlanAccessPointProperties.hasNext()) {
            WlanAccessPointProperties properties = allWlanAccessPointProperties.next();
            accessPointProperties.put(properties.getLogicalSignalSourceId(), properties);
        }
    }

    /**
     * Returns true only when every pair matches and both iterators run out together. For example,
     * three matching rows on side a and four on side b stop the loop after three rows, leave b
     * with a next element, and give false. The loop keeps going after a mismatch, so every
     * mismatching row is reported, not just the first.
     */
    public boolean isEqual() {
        boolean equal = true;
        int index = 0;
        Iterator<SignalStrengthMeasurement> aIter = a.allSignalStrengthMeasurements();
        Iterator<SignalStrengthMeasurement> bIter = b.allSignalStrengthMeasurements();
        while (aIter.hasNext() && bIter.hasNext()) {
            SignalStrengthMeasurement aMeasurement = aIter.next();
            SignalStrengthMeasurement bMeasurement = bIter.next();
            if (!isEqual(aMeasurement, bMeasurement)) {
                System.err.println("!!!!!!!!!!! ERROR !!!!!!!!!!!!");
                // The index counts pairs from zero, so it gives the position of the pair within
                // both iterations.
                System.err.println("Row: " + index);
                System.err.println(aMeasurement);
                System.err.println(aAccessPointProperties.get(aMeasurement.getLogicalSignalSourceId()));
                System.err.println(bMeasurement);
                System.err.println(bAccessPointProperties.get(bMeasurement.getLogicalSignalSourceId()));
                System.err.println("!!!!!!!!!!! ERROR !!!!!!!!!!!!");
                System.err.println();
                equal = false;
            }
            index += 1;
        }
        // Comparing hasNext on both sides catches a length difference that the loop condition
        // hides.
        return aIter.hasNext() == bIter.hasNext() && equal;
    }

    /**
     * Checks the fields in a fixed order and stops at the first difference. The logical signal
     * source ids are not compared directly; the access point properties they map to are compared
     * instead, so the ids themselves may differ between the two services.
     */
    private boolean isEqual(SignalStrengthMeasurement aMeasurement, SignalStrengthMeasurement bMeasurement) {
        if (aMeasurement.getBelief() != bMeasurement.getBelief()) {
            return false;
        }

        WlanAccessPointProperties aprops = aAccessPointProperties.get(aMeasurement.getLogicalSignalSourceId());
        WlanAccessPointProperties bprops = bAccessPointProperties.get(bMeasurement.getLogicalSignalSourceId());
        if (!isEquals(aprops, bprops)) {
            return false;
        }

        if (aMeasurement.getScanChannel() != bMeasurement.getScanChannel()) {
            return false;
        }

        if (aMeasurement.getScanningId() != bMeasurement.getScanningId()) {
            return false;
        }

        if (aMeasurement.getSignalStrength() != bMeasurement.getSignalStrength()) {
            return false;
        }

        if (aMeasurement.getSurveyId() != bMeasurement.getSurveyId()) {
            return false;
        }

        // The timestamp is compared with equals, unlike the fields above, which use !=.
        if (!aMeasurement.getTimestamp().equals(bMeasurement.getTimestamp())) {
            return false;
        }

        return true;
    }

    /**
     * Two access points count as equal when their MAC address, WLAN band and network all match by
     * equals.
     */
    private boolean isEquals(WlanAccessPointProperties a, WlanAccessPointProperties b) {
        if (!a.getMacAddress().equals(b.getMacAddress())) {
            return false;
        }
        if (!a.getWlanBand().equals(b.getWlanBand())) {
            return false;
        }
        if (!a.getMacAddress().equals(b.getMacAddress())) {
            return false;
        }
        if (!a.getNetwork().equals(b.getNetwork())) {
            return false;
        }
        return true;
    }

    public static void main(String[] args) throws FileNotFoundException, IOException, RssiNormalizationException {
        // Expects two arguments, the survey project file and then the normalization XML file.
        String filename = args[0];
        String normalizationXmlFile = args[1];
        ConversionService conversions = ConversionService.create(new FileInputStream(normalizationXmlFile));
        // The temp file is created only to find the system temporary directory and is then
        // deleted; that directory becomes the work directory passed to ModelServiceService.
        File locatorFile = File.createTempFile("modelservice", "tmp");
        File workDir = locatorFile.getParentFile();
        locatorFile.delete();
        ModelServiceService mss = ModelServiceService.forPositioning(workDir,
            new DefaultConversionFunctionProvider(conversions));
        try {
            InputStream in = new FileInputStream(filename);
            try {
                // Side a: the project file is opened as the active model, and a ModelService is
                // created from it with the conversion functions loaded above.
                mss.openActiveModel(new BufferedInputStream(in));
                ModelService a = mss.createModelService();
                // Side b: the same file is opened as a project in a fresh domain, and a
                // ModelService is built by the full factory with a default conversion function
                // provider and 3D mode disabled.
                DefaultSiteSurveyDomain domain = new DefaultSiteSurveyDomain();
                DefaultConversionFunctionProvider conversionFunctionProvider = new DefaultConversionFunctionProvider();
                DefaultProjectService projectService = DefaultProjectService.createIndependent(domain);
                projectService.openProject(new File(filename));
                FullModelServiceFactory factory = FullModelServiceFactory.createFactory(domain, projectService, conversionFunctionProvider,
                        ThreeDeeMode.createAsDisabled(new DefaultBuildingService(domain, new ActiveMapSelection())));
                ModelService b = factory.create();
                SurveyServiceDiff diff = new SurveyServiceDiff(a, b);
                System.err.println(diff.isEqual() ? "equal" : "not equal");
            } finally {
                in.close();
            }
        } finally {
            try {
                mss.closeActiveModel();
            } catch(CleanUpException e) {
                e.printStackTrace();
            }
        }
    }
}
