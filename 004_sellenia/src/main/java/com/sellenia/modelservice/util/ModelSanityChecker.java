/*
 * Checks a ModelService for consistency between signal source associations, access point
 * properties, signal measurements and summary statistics, printing diagnostics to the shared
 * stream and collecting problems as strings. checkModel first indexes scanning devices and
 * scannings into fields and numbers each distinct device identification, then runs
 * checkSignalSources over the same model. SurveyStatistics reads those indexes, so
 * checkMeasurementSubsets gives full chip checksums only after checkModel has filled them.
 * checkMeasurementSubsets prints per-survey checksums from the full model next to those from
 * one-survey subsets for comparison. getErrors exposes the collected messages.
 */
package com.sellenia.modelservice.util;

import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.Scanning;
import com.sellenia.modelservice.ScanningDevice;
import com.sellenia.modelservice.SignalSourceAssociation;
import com.sellenia.modelservice.SignalStatistics;
import com.sellenia.modelservice.SignalStrengthMeasurement;
import com.sellenia.modelservice.SignalValueSummary;
import com.sellenia.modelservice.SurveyMeasurementService;
import com.sellenia.modelservice.WlanAccessPointProperties;
import com.sellenia.rssinormalization.DeviceIdentification;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * This is a utility class that performs basic sanity checks on a 
 * ModelService content. It may also perform other measurement-related
 * tasks that are useful, such as check that the model has identical
 * content in any SurveyMeasurementService subset as in the full model.
 *
 */

public class ModelSanityChecker {
    
    /**
     * Every diagnostic from every instance goes to this static stream, so reassigning it redirects
     * output for all checkers at once.
     */
    public static PrintStream out = System.err;
    
    // lssid ->WlanAccessPointProperties
    TreeMap<Long, WlanAccessPointProperties> lssidToProps = 
        new TreeMap<Long, WlanAccessPointProperties>();
    
    // lssid -> pssid association
    TreeMap<Long, Long> lssidToPssid = new TreeMap<Long, Long>();
    
    // pssid -> set of lssids
    TreeMap<Long, Set<Long>> pssidToLssids = new TreeMap<Long, Set<Long>>();
    
    // MAC address -> set of lssids
    TreeMap<String, Set<Long>> macToLssids = new TreeMap<String, Set<Long>>();
    
    // device identification -> chipset id (used to compute signal checksums)
    HashMap<DeviceIdentification, Integer> chipsetIds = 
        new HashMap<DeviceIdentification, Integer>();
    
    // ScanningDevice id -> ScanningDevice mapping
    HashMap<Long, ScanningDevice> scanDevices = new HashMap<Long, ScanningDevice>();
    
    // Scanning id -> Scanning mapping
    HashMap<Long, Scanning> scannings = new HashMap<Long, Scanning>();
    
    /**
     * Defaults to false; when true, checkSignalSources buffers measurements and prints them
     * grouped by scanning id through printScan.
     */
    boolean scanAnalysis = false;
    
    // list of errors found
    ArrayList<String> errors = new ArrayList<String>();
    
    /**
     * Used to effectively do a checksum of the signal measurements in
     * the model.
     */
    class SurveyStatistics {
        /**
         * Count of measurements folded into this survey's checksums.
         */
        long sigCount = 0;
        /**
         * Each signal strength is added and the sum cast back to long, so the fraction is
         * truncated at every step: 0 + -65.7 gives -65, then -65 + -70.2 gives -135.
         */
        long sigCheckSum = 0;
        long lssidCheckSum = 0;
        long scanCheckSum = 0;
        /**
         * Sum of the chip numbers assigned in checkModel, one per measurement whose scanning and
         * device could be resolved.
         */
        long chipCheckSum = 0;
        long surveyId;
        
        public SurveyStatistics(long surveyId) {
            this.surveyId = surveyId;
        }
        
        /**
         * Adds one measurement to the count and the signal, lssid and scanning sums
         * unconditionally. The chip sum needs the chain scanning id to Scanning to ScanningDevice
         * to chip number from the maps filled by checkModel. A broken link only prints a message
         * and skips the chip sum; it is never added to errors.
         */
        public void update(SignalStrengthMeasurement sig) {
            sigCount += 1;
            sigCheckSum = (long)(sigCheckSum + sig.getSignalStrength());
            lssidCheckSum += sig.getLogicalSignalSourceId();
            scanCheckSum += sig.getScanningId();
            
            Scanning scanning = scannings.get(sig.getScanningId());
            if (scanning == null) {
                out.println("Scanning " + sig.getScanningId() + " missing!");
            } else {
                ScanningDevice dev = scanDevices.get(scanning.getDeviceId());
                if (dev == null) {
                    out.println("Device " + scanning.getDeviceId() + " missing!");
                } else {
                    Integer chipId = chipsetIds.get(dev.getDeviceIdentification());
                    if (chipId == null) {
                        out.println("Unknown chip " + dev.getDeviceIdentification());
                    } else {
                        // Chip numbers start at 1, so each resolved measurement adds a non-zero
                        // amount.
                        chipCheckSum += (long)(chipId.intValue());
                    }
                }
            }
        }
        
        /**
         * Single-line form that checkMeasurementSubsets prints for the full-model and subset
         * statistics, so the two can be compared field by field.
         */
        public String toString() {
            return "sid=" + surveyId
                + " sigs: " + sigCount
                + " sigSum: " + sigCheckSum
                + " lssidSum: " + lssidCheckSum
                + " scanSum: " + scanCheckSum
                + " chipSum: " + chipCheckSum;
        }
    }
    
    /**
     * Only errors is reset here; the device, scanning and chip maps keep entries from earlier
     * calls and are added to.
     */
    public void checkModel(ModelService modelService) {
        errors.clear();
        
        Iterator<ScanningDevice> scanDevIter = modelService.allScanningDevices();
        while (scanDevIter.hasNext()) {
            ScanningDevice scanDev = scanDevIter.next();
            scanDevices.put(scanDev.getId(), scanDev);
            // The null value is a placeholder so that the key set holds each distinct
            // identification once before numbering; distinctness follows DeviceIdentification
            // equality as a HashMap key.
            if (!chipsetIds.containsKey(scanDev.getDeviceIdentification())) {
                chipsetIds.put(scanDev.getDeviceIdentification(), null);
            }
        }
        
        ArrayList<DeviceIdentification> chipsets = new ArrayList<DeviceIdentification>(chipsetIds.keySet());
        // Sorting by toString makes the numbering depend only on which identifications exist, not
        // on HashMap order: three identifications get chip numbers 1, 2 and 3 in string order.
        Collections.sort(chipsets,
            new Comparator() {
                
                public int compare(Object o1, Object o2) {
                    DeviceIdentification id1 = (DeviceIdentification)o1;
                    DeviceIdentification id2 = (DeviceIdentification)o2;
                    return id1.toString().compareTo(id2.toString());
                }
            });
        for (int i = 0; i < chipsets.size(); i++) {
            DeviceIdentification devId = chipsets.get(i);
            Integer chipId = i + 1;
            out.println("Chip #" + chipId + ": " + devId);
            chipsetIds.put(devId, chipId);
        }
        
        Iterator<Scanning> scanIter = modelService.allScannings();
        while (scanIter.hasNext()) {
            Scanning scanning = scanIter.next();
            scannings.put(scanning.getId(), scanning);
        }
        
        // Runs after the indexes are built; the signal source checks themselves do not use them.
        checkSignalSources(modelService);
    }

    /**
     * Gathers per-survey statistics from the whole model, then asks the model for a subset holding
     * just one survey and recomputes. Both are printed so equal sums show that the subset holds
     * the same measurements. Nothing here is added to errors.
     */
    public void checkMeasurementSubsets(ModelService modelService) {
        TreeMap<Long, SurveyStatistics> fullModelStats = getSurveyStatistics(modelService);

        TreeMap<Long, SurveyStatistics> subsetStats = new TreeMap<Long, SurveyStatistics>();
        LinkedList<Long> reversedSurveyIds = new LinkedList<Long>();
        for (Long surveyId : fullModelStats.keySet()) {
            // Build a reversed list so the subsets are checked in decreasing survey id order.
            reversedSurveyIds.addFirst(surveyId);
        }
        // Subsets are requested from the highest survey id down.
        for (Long surveyId : reversedSurveyIds) {
            SurveyMeasurementService subset = modelService.getSurveyMeasurementServiceSubset(Collections.singleton(surveyId));
            TreeMap<Long, SurveyStatistics> singleStats = getSurveyStatistics(subset);
            // A subset must yield exactly its own survey; an empty subset gives size 0 and is
            // reported as well, since every survey in fullModelStats had at least one measurement.
            if (singleStats.size() != 1
             || !singleStats.keySet().iterator().next().equals(surveyId)) {
                out.println("Subset failure: subset of survey " + surveyId + " has data for " + singleStats.keySet());
            }
            // If a subset returns other surveys too, their entries overwrite any stored earlier,
            // so the subset processed last, with the lower id, wins.
            subsetStats.putAll(singleStats);
        }

        for (Map.Entry<Long, SurveyStatistics> e : fullModelStats.entrySet()) {
            Long surveyId = e.getKey();
            SurveyStatistics fullStats = e.getValue();
            // Null when no subset produced this survey, which then prints as "null".
            SurveyStatistics subStats = subsetStats.get(surveyId);

            out.println("Full " + surveyId +  ": " + fullStats);
            out.println("Sub  " + surveyId +  ": " + subStats);
        }
    }

    /**
     * Groups measurements by survey id, creating one SurveyStatistics lazily on the first
     * measurement of each survey; the TreeMap returns surveys in ascending id order.
     */
    private TreeMap<Long, SurveyStatistics> getSurveyStatistics(SurveyMeasurementService measurements) {
        TreeMap<Long, SurveyStatistics> allStats = new TreeMap<Long, SurveyStatistics>();

        Iterator<SignalStrengthMeasurement> sigIter = measurements.allSignalStrengthMeasurements();
        while (sigIter.hasNext()) {
            SignalStrengthMeasurement ss = sigIter.next();
            SurveyStatistics surveyStats = allStats.get(ss.getSurveyId());
            if (surveyStats == null) {
                surveyStats = new SurveyStatistics(ss.getSurveyId());
                allStats.put(ss.getSurveyId(), surveyStats);
            }

            surveyStats.update(ss);
        }

        return allStats;
    }

    /**
     * Runs in fixed phases: associations first, then access point properties, raw measurements and
     * summaries, each checked against the lssid maps built before it, then per-PSSID and per-MAC
     * listings.
     */
    public void checkSignalSources(ModelService modelService) {
        // Cleared so a repeated call rebuilds the lssid maps from this model alone; the PSSID and
        // MAC indexes are not cleared.
        lssidToProps.clear();
        lssidToPssid.clear();
        
        Iterator<SignalSourceAssociation> assocIter = modelService.allSignalSourceAssociations();
        while (assocIter.hasNext()) {
            SignalSourceAssociation assoc = assocIter.next();
            long lssid = assoc.getLogicalSignalSourceId();
            long pssid = assoc.getPhysicalSignalSourceId();
            
            out.println("SSAssoc: lssid=" + lssid + " -> pssid=" + pssid);
            
            // A second association for an lssid is recorded as an error; the newer pssid then
            // replaces the old one below, while pssidToLssids keeps the lssid under both pssids.
            if (lssidToPssid.containsKey(lssid)) {
                long prevPssid = lssidToPssid.get(lssid).longValue();
                String err =  "Multiple mappings from LSSID " + lssid
                                + ": prev=" + prevPssid
                                + " new=" + pssid;
                errors.add(err);
                out.println(err);
            }
            
            lssidToPssid.put(lssid, pssid);
            
            Set<Long> lssidSet = pssidToLssids.get(pssid);
            if (lssidSet == null) {
                lssidSet = new TreeSet<Long>();
                pssidToLssids.put(pssid, lssidSet);
            }
            lssidSet.add(lssid);
        }
        
        ArrayList<WlanAccessPointProperties> allProps = new ArrayList<WlanAccessPointProperties>();
        Iterator<WlanAccessPointProperties> propIter = modelService.allWlanAccessPointProperties();
        // Per survey, the lssids seen in raw measurements (surveySigs) and in summaries
        // (surveySigStats), printed side by side at the end.
        TreeMap<Long, TreeSet<Long>> surveySigs = new TreeMap<Long, TreeSet<Long>>();
        TreeMap<Long, TreeSet<Long>> surveySigStats = new TreeMap<Long, TreeSet<Long>>();
        while (propIter.hasNext()) {
           WlanAccessPointProperties prop = propIter.next();
           allProps.add(prop);
           long lssid = prop.getLogicalSignalSourceId();
           
           out.println("APProps: lssid=" + lssid + " -> " + prop);
           
           // Valid only because every association was loaded in the first phase.
           if (!lssidToPssid.containsKey(lssid)) {
               String err = "WlanProperties for LSSID " + lssid + " without associated PSSID: " + prop;
               errors.add(err);
               out.println(err);
           }
           // A MAC is flagged when it is null or has no colon, so "001122334455" is reported.
           if (prop.getMacAddress() == null
           || prop.getMacAddress().indexOf(':') < 0) {
               String err = "Bad MAC: " + prop.getMacAddress() + ", LSSID=" + lssid;
               errors.add(err);
               out.println(err);
           }
           if (prop.getAccessPointChannel() < 1) {
               String err = "Bad ch: " + prop.getAccessPointChannel() + ", LSSID=" + lssid;
               errors.add(err);
               out.println(err);
           }
           
           // When several property records share an lssid, the last one read is kept.
           lssidToProps.put(lssid, prop);
           
           // Null MACs are left out because a TreeMap with natural String ordering throws on null
           // keys.
           if (prop.getMacAddress() != null) {
               Set<Long> lssidSet = macToLssids.get(prop.getMacAddress());
               if (lssidSet == null) {
                   lssidSet = new TreeSet<Long>();
                   macToLssids.put(prop.getMacAddress(), lssidSet);
               }
               lssidSet.add(lssid);
           }
        }
        
        Collections.sort(allProps, 
            new Comparator() {
                public int compare(Object o1, Object o2) {
                    WlanAccessPointProperties w1 = (WlanAccessPointProperties)o1;
                    WlanAccessPointProperties w2 = (WlanAccessPointProperties)o2;
                    if (w1.getMacAddress() == null || w2.getMacAddress() == null) {
                        // Orders null MACs before any non-null MAC and treats two nulls as equal,
                        // so the sort never dereferences a null.
                        return w1.getMacAddress() == null ? (w2.getMacAddress() == null ? 0 : -1) : 1;
                    }
                    return w1.getMacAddress().compareTo(w2.getMacAddress());
                }
            });
        
        out.println("All AP props: ");
        for (WlanAccessPointProperties w : allProps) {
            out.println(w);
        }
        out.println();
        
        // Starts at -1 so the first measurement looks like a new scan; printScan then returns at
        // once on the empty buffer.
        long prevScanId = -1;
        ArrayList<SignalStrengthMeasurement> scan = new ArrayList<SignalStrengthMeasurement>();
        
        Iterator<SignalStrengthMeasurement> ssmIter = modelService.allSignalStrengthMeasurements();
        while (ssmIter.hasNext()) {
            SignalStrengthMeasurement ss = ssmIter.next();
            
            if (scanAnalysis) {
                // Grouping follows runs of equal consecutive scanning ids; a scanning whose
                // measurements are not adjacent in iterator order is printed as several blocks.
                if (ss.getScanningId() != prevScanId) {
                    printScan(scan, prevScanId);
                }
            }
            
            long lssid = ss.getLogicalSignalSourceId();

            if (!surveySigs.containsKey(ss.getSurveyId())) {
                surveySigs.put(ss.getSurveyId(), new TreeSet<Long>());
            }
            (surveySigs.get(ss.getSurveyId())).add(lssid);

            if (!lssidToProps.containsKey(lssid)) {
                String err = "SSMeas refers to LSSID " + lssid + " without properties";
                errors.add(err);
                out.println(err);
            }
            if (!lssidToPssid.containsKey(lssid)) {
                String err = "SSMeas refers to LSSID " + lssid + " without associated PSSID";
                errors.add(err);
                out.println(err);
            }
            // Accepted range is -120 inclusive up to 0 exclusive: -120.0 passes, while 0.0 and
            // -120.5 are reported.
            if (ss.getSignalStrength() < -120.0
             || ss.getSignalStrength() >= 0.0) {
               String err = "Bad signal strength " + ss.getSignalStrength()
                               + " for LSSID " + lssid + ": " + lssidToProps.get(lssid);
                errors.add(err);
                out.println(err);
            }
            
            if (scanAnalysis) {
                prevScanId = ss.getScanningId();
                scan.add(new SignalStrengthMeasurement(ss));
            }
        }
        
        // Flushes the last buffered scan, which no id change follows.
        if (scanAnalysis) {
            printScan(scan, prevScanId);
        }
        
        Iterator<SignalStatistics> ssIter = modelService.allLogicalSignalSourceStatistics();
        while (ssIter.hasNext()) {
            SignalStatistics ss = ssIter.next();
            
            SignalValueSummary[] sv = ss.getSignalStrengthSummaries();
            for (int i = 0; i < sv.length; i++) {
                long lssid = sv[i].getLogicalSignalSourceId();

                if (!surveySigStats.containsKey(ss.getSurveyId())) {
                    surveySigStats.put(ss.getSurveyId(), new TreeSet<Long>());
                }
                (surveySigStats.get(ss.getSurveyId())).add(lssid);
                
                if (!lssidToProps.containsKey(lssid)) {
                    String err = "SVSum refers to LSSID " + lssid + " without properties";
                    errors.add(err);
                    out.println(err);
                }
                if (!lssidToPssid.containsKey(lssid)) {
                    String err = "SVSum refers to LSSID " + lssid + " without associated PSSID";
                    errors.add(err);
                    out.println(err);
                }
                
                double avg = sv[i].getAverage();
                double max = sv[i].getMaximum();
            }
        }
        
        // Only surveys with raw measurements are listed; lssids2 prints as null when a survey has
        // no summaries.
        for (Long surveyId : surveySigs.keySet()) {
            TreeSet<Long> lssids1 = surveySigs.get(surveyId);
            TreeSet<Long> lssids2 = surveySigStats.get(surveyId);
            
            out.println("Survey : " + surveyId);
            out.println("lssids1: " + lssids1);
            out.println("lssids2: " + lssids2);
        }
        
        for (Map.Entry<Long, Set<Long>> e : pssidToLssids.entrySet()) {
            long pssid = e.getKey().longValue();
            Set<Long> lssids = e.getValue();
            out.println("PSSID=" + pssid + ", LSSID=" + lssids);
            for (Long lssid : lssids) {
                WlanAccessPointProperties apProps = lssidToProps.get(lssid);
                // ACTIVE marks lssids in the model's active set, queried again for every lssid.
                out.println("\tLSSID=" + lssid + ": " + apProps
                                + (modelService.getActiveLogicalSignalSourceIdSet().contains(lssid) ? " ACTIVE" : ""));
            }
        }
        
        for (Map.Entry<String, Set<Long>> e : macToLssids.entrySet()) {
            String mac = e.getKey();
            out.println("MAC: " + mac);
            Set<Long> lssids = e.getValue();
            // -1 means no pssid seen yet; with lssids 5 and 7 both mapped to pssid 10 the MAC
            // passes, but if 7 maps to 11 ok becomes false.
            long prevPssid = -1;
            boolean ok = true;
            boolean noPssid = false;
            int activeCount = 0;
            for (Long lssid : lssids) {
                Long pssid = lssidToPssid.get(lssid);
                boolean isActive = modelService.getActiveLogicalSignalSourceIdSet().contains(lssid);
                out.println("\tLSSID=" + lssid
                    + "\tPSSID=" + pssid
                    + "\t" + (isActive ? "ACTIVE" : "")
                    + "\t" + lssidToProps.get(lssid));
                if (pssid != null) {
                    if (prevPssid >= 0 && pssid.longValue() != prevPssid) {
                        ok = false;
                    }
                    prevPssid = pssid.longValue();
                } else {
                    noPssid = true;
                }
                if (isActive) {
                    activeCount += 1;
                }
            }
            if (!ok) {
                String err = "ERROR: mac refers to multiple pssids!";
                errors.add(err);
                out.println(err);
            }
            if (noPssid) {
                String err = "ERROR: mac refers to lssid without pssid";
                errors.add(err);
                out.println(err);
            }
            // Warns on a partly active MAC: with three lssids and one active it fires, with none
            // or all three active it does not.
            if (activeCount != 0 && activeCount != lssids.size()) {
                String err = "WARNING: only some LSSIDs are active";
                errors.add(err);
                out.println(err);
            }
        }
    }
    
    /** Prints the buffered measurements of one scan, sorted by LSSID, and empties the buffer. */
    private void printScan(ArrayList<SignalStrengthMeasurement> scan, long scanId) {
        // Returns early so the first call, made before any measurement is buffered, prints no
        // header.
        if (scan.isEmpty()) {
            return;
        }
        // Sorts by lssid so the lines of one scan appear in ascending source order.
        Collections.sort(scan, 
            new Comparator() {
                public int compare(Object o1, Object o2) {
                    SignalStrengthMeasurement ss1 = (SignalStrengthMeasurement)o1;
                    SignalStrengthMeasurement ss2 = (SignalStrengthMeasurement)o2;
                    return Long.compare(ss1.getLogicalSignalSourceId(), ss2.getLogicalSignalSourceId());
                }
            });

        out.println("--- Scan: " + scanId + " ---");

        for (SignalStrengthMeasurement ssm : scan) {
            out.println("SS: t=" + ssm.getTimestamp()
                            + " sid=" + ssm.getSurveyId()
                            + " lssid: " + ssm.getLogicalSignalSourceId()
                            + " ch: " + ssm.getScanChannel()
                            + " rssi: " + ssm.getSignalStrength()
                            + " props: " + lssidToProps.get(ssm.getLogicalSignalSourceId()));
        }

        // printScan empties the buffer itself, so the caller can keep adding the next scan's
        // measurements to the same list.
        scan.clear();
    }

    /**
     * Returns the messages gathered since the last checkModel call as a new array; calling
     * checkSignalSources directly adds to the list without clearing it.
     */
    public String[] getErrors() {
        return errors.toArray(new String[0]);
    }
}
