/*
 * Writes a plain-text report of a model's logical signal sources, their associations to physical
 * sources, and how many signal strength measurements and statistics summaries refer to each
 * source. One static method reads the model's access point properties, associations, measurements
 * and logical-source statistics, in that order. The first two passes give each distinct logical
 * and physical id a dense index in order of first appearance. The later passes use those indices
 * to fill count arrays, each with one extra trailing slot for ids that were never seen.
 */
package com.sellenia.modelservice.util;

import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.SignalSourceAssociation;
import com.sellenia.modelservice.SignalStatistics;
import com.sellenia.modelservice.SignalStrengthMeasurement;
import com.sellenia.modelservice.SignalValueSummary;
import com.sellenia.modelservice.WlanAccessPointProperties;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Prints the logical sources, the associations and per-source signal counts for a model. All
 * output goes to the stream the caller passes.
 */
public class SignalSourceReport
{
    public static void printSignalSourceReport(ModelService modelService, PrintStream out)
    {
        // apProps keeps every property record for sorted printing, while lssidArr keeps only the
        // first record seen for each logical id.
        ArrayList<WlanAccessPointProperties> apProps = new ArrayList<>();
        Iterator<WlanAccessPointProperties> propIter = modelService.allWlanAccessPointProperties();
        
        // Each id gets the map's size at first sight as its index, so ids arriving as 17, 5, 17
        // get 0 and 1, and each map's size always equals the length of its matching list.
        HashMap<Long,Integer> lssidNum = new HashMap<>();
        HashMap<Long,Integer> pssidNum = new HashMap<>();
        // If several associations share a logical id, the last one read wins here.
        HashMap<Long,Long> lssidToPssid = new HashMap<>();
        
        ArrayList<WlanAccessPointProperties> lssidArr = new ArrayList<>();
        ArrayList<Long> pssidArr = new ArrayList<>();
        
        while (propIter.hasNext()) {
            WlanAccessPointProperties ap = propIter.next();
            apProps.add(ap);
            
            long lssid = ap.getLogicalSignalSourceId();
            if (!lssidNum.containsKey(lssid)) {
                // Using the current size as the new index keeps indices contiguous from zero, so
                // lssidArr.get(i) lines up with count slot i.
                lssidNum.put(lssid, lssidNum.size());
                lssidArr.add(ap);
            }
        }
        
        ArrayList<SignalSourceAssociation> assocs = new ArrayList<>();
        Iterator<SignalSourceAssociation> assocIter = modelService.allSignalSourceAssociations();
        while (assocIter.hasNext()) {
            SignalSourceAssociation assoc = assocIter.next();
            assocs.add(assoc);
            long pssid = assoc.getPhysicalSignalSourceId();
            lssidToPssid.put(assoc.getLogicalSignalSourceId(), pssid);

            if (!pssidNum.containsKey(pssid)) {
                pssidNum.put(pssid, pssidNum.size());
                pssidArr.add(Long.valueOf(pssid));
            }
        }
        

        // Sorting only changes print order; the index maps were already built from the unsorted
        // input order.
        Collections.sort(apProps,new Comparator() {
            public int compare(Object o1, Object o2) {
                return Long.compare(((WlanAccessPointProperties)o1).getLogicalSignalSourceId(),
                             ((WlanAccessPointProperties)o2).getLogicalSignalSourceId());
            }
        });
        Collections.sort(assocs,new Comparator() {
            public int compare(Object o1, Object o2) {
                return Long.compare(((SignalSourceAssociation)o1).getLogicalSignalSourceId(),
                             ((SignalSourceAssociation)o2).getLogicalSignalSourceId());
            }
        });
        
        out.println("--- Logical signal sources ---");
        for (Iterator<WlanAccessPointProperties> iter = apProps.iterator(); iter.hasNext();) {
            WlanAccessPointProperties ap = iter.next();
            out.println(ap);
        }
        out.println("--- Signal source associations ---");

        for (Iterator<SignalSourceAssociation> assocIterator = assocs.iterator(); assocIterator.hasNext();) {
            SignalSourceAssociation a = assocIterator.next();
            out.println(a);
        }               
            
        // One slot per known id plus a final slot at index size() for references to ids not in the
        // maps; with 3 logical ids, slots 0 to 2 are known and slot 3 is unknown.
        int[]lssidSigMeasCounts = new int[lssidNum.size()+1];
        int[]lssidSigStatsCounts = new int[lssidNum.size()+1];
        int[]pssidSigMeasCounts = new int[pssidNum.size()+1];
        int[]pssidSigStatsCounts = new int[pssidNum.size()+1];
        
        Iterator<SignalStrengthMeasurement> sigIter = modelService.allSignalStrengthMeasurements();
        while (sigIter.hasNext()) {
            SignalStrengthMeasurement ss = sigIter.next();
            long lssid = ss.getLogicalSignalSourceId();
            Integer lNumObj = lssidNum.get(lssid);
            // A measurement whose logical id is known but has no association still counts toward
            // the unknown physical slot.
            Long pssid = lssidToPssid.get(lssid);
            
            Integer pNumObj = null;
            if (pssid != null) {
                pNumObj = pssidNum.get(pssid);   
            }
            int lNum = lNumObj != null ? lNumObj.intValue() : lssidNum.size();
            int pNum = pNumObj != null ? pNumObj.intValue() : pssidNum.size();
            
            lssidSigMeasCounts[lNum]++;
            pssidSigMeasCounts[pNum]++;
        }

        Iterator<SignalStatistics> statIter = modelService.allLogicalSignalSourceStatistics();
        while (statIter.hasNext()) {
            SignalStatistics ss = statIter.next();
            // A statistics record may hold several summaries, and each summary is counted
            // separately against its own logical id.
            SignalValueSummary[] sum = ss.getSignalStrengthSummaries();
            for (int i = 0; i < sum.length; i++) {
                long lssid = sum[i].getLogicalSignalSourceId();
                Integer lNumObj = lssidNum.get(lssid);
                int lNum = lNumObj != null ? lNumObj.intValue() : lssidNum.size();
                lssidSigStatsCounts[lNum]++;

                Long pssid = lssidToPssid.get(lssid);
                Integer pNumObj = null;
                if (pssid != null) {
                    pNumObj = pssidNum.get(pssid);   
                }
                int pNum = pNumObj != null ? pNumObj.intValue() : pssidNum.size();
                pssidSigStatsCounts[pNum]++;
            }
        }
        out.println("--- LSSID Signal Counts (SignalStrengthMeasurement vs SignalStatistics) ---");

        // Each row is measurement count, summary count, then the first property record seen for
        // that logical id.
        for (int i=0; i < lssidNum.size(); i++) {
            out.println( lssidSigMeasCounts[i] + "\t" + lssidSigStatsCounts[i] + "\t" +  lssidArr.get(i));
        }
        out.println("--- Unknown lssid signal counts ---");

        out.println(lssidSigMeasCounts[lssidNum.size()] + "\t" + lssidSigStatsCounts[lssidNum.size()]);
        out.println("--- PSSID Signal Counts (SignalStrengthMeasurement vs SignalStatistics) ---");

        // Physical rows are labelled by id, since no property record is kept for them.
        for (int i=0; i < pssidNum.size(); i++) {
            out.println( pssidSigMeasCounts[i] + "\t" + pssidSigStatsCounts[i] + "\t" + "PSSID=" + pssidArr.get(i));
        }         
        out.println("--- Unknown pssid signal counts ---");

        out.println(pssidSigMeasCounts[pssidNum.size()] + "\t" + pssidSigStatsCounts[pssidNum.size()]);
    }
}
