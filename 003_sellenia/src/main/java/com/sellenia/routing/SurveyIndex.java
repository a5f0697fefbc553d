/*
 * Builds a map from survey id to SurveyModelImpl from the model's surveys, scanning devices and
 * survey groups. buildSurveyInfo must index scanning devices before surveys, because indexSurveys
 * reads the survey-to-device map that indexScanningDevices fills. It casts the ModelService to
 * SurveyService, so the model must implement both. Each survey entry carries a sequential short
 * index, its name, device identification and MAC when a device is known, and test or training
 * flags taken from its group associations.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.Scanning;
import com.sellenia.modelservice.ScanningDevice;
import com.sellenia.modelservice.Survey;
import com.sellenia.modelservice.SurveyGroup;
import com.sellenia.modelservice.SurveyGroupAssociation;
import com.sellenia.modelservice.SurveyMeasurementService;
import com.sellenia.modelservice.SurveyService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

public class SurveyIndex {

    /**
     * Group id to SurveyGroup, rebuilt on each indexSurveys call and used to resolve associations.
     */
    HashMap surveyGroupsById;
    
    // represents an index in <code>surveyInfoById</code> for each survey 
    HashMap surveyIdsByIndex;
    
    /**
     * Survey id to SurveyModelImpl; buildSurveyInfo returns this map itself.
     */
    HashMap surveyInfoById;
    
    /**
     * Filled by indexScanningDevices and cleared at the start of each call.
     */
    HashMap scanningDeviceBySurveyId = new HashMap(); // Long surveyId -> ScanningDevice

    public HashMap buildSurveyInfo(ModelService model) {
        
        indexScanningDevices(model);
        indexSurveys((SurveyService)model);
        
        return surveyInfoById;
    }
    
    
    public void indexScanningDevices(ModelService model) {
        // Step 1: get Scanning Devices
        final HashMap scanningDevicesById = new HashMap();  // Long deviceId -> ScanningDevice
        scanningDeviceBySurveyId.clear();
        Iterator it = model.allScanningDevices();
        while(it.hasNext()) {
            ScanningDevice scDev = (ScanningDevice)(it.next());
            scanningDevicesById.put(scDev.getId(), scDev);
        }

        // Step 2: get Surveys
        it = model.allSurveys();
        // The TreeSet orders survey ids ascending and drops duplicates, so the devices are looked
        // up in id order.
        TreeSet sortedIds=new TreeSet();
        HashMap surveysById = new HashMap();
        while (it.hasNext()) {
          Survey survey = (Survey)it.next();
          sortedIds.add(survey.getId());
          surveysById.put(survey.getId(),survey);
        }

        // Step 3: Associate each Scanning Device with its Survey Id
        it = sortedIds.iterator();
        while(it.hasNext()) {
            Long surveyId = (Long)it.next();
            SurveyMeasurementService surveyMeasurementService= model.getSurveyMeasurementServiceSubset(Collections.singleton(surveyId));
            Iterator scanningsIt = surveyMeasurementService.allScannings();
            // Only a survey's first scanning decides its device. A survey with no scanning or a
            // negative device id gets no entry, and a device id not among the known devices maps
            // to null.
            if (scanningsIt.hasNext()) {
                Scanning scanning = (Scanning)scanningsIt.next();
                
                long deviceId = scanning.getDeviceId();
                if (deviceId<0) {
                    continue;
                }
                ScanningDevice scanningDevice = (ScanningDevice)scanningDevicesById.get(new Long(deviceId));
                scanningDeviceBySurveyId.put(surveyId,scanningDevice);
            }
        }
    }
    
    /**
     * 
     * @param model Model connection
     */
    private void indexSurveys(SurveyService model) {
        surveyGroupsById = new HashMap();
        Iterator it = model.allSurveyGroups();
        while (it.hasNext()) {
            SurveyGroup group = (SurveyGroup)it.next();
            surveyGroupsById.put(group.getId(),group);
        }
        
        surveyIdsByIndex = new HashMap();
        surveyInfoById = new HashMap();
        it = model.allSurveys();
        
        // Indices follow the order of allSurveys, not sorted ids. Being a short, the index wraps
        // to negative values after 32767 surveys.
        short index = 0;
        while (it.hasNext()) {
            Survey survey = (Survey)it.next();
            ScanningDevice scanningDevice = (ScanningDevice)scanningDeviceBySurveyId.get(survey.getId());
            
            SurveyModelImpl info;
            // Without a known device, the survey info is built from id, index and name only.
            if (scanningDevice != null) {
                info = new SurveyModelImpl(survey.getId(),index, 
                        survey.getName(),
                        scanningDevice.getDeviceIdentification(),
                        scanningDevice.getMac());
            } else {
                info = new SurveyModelImpl(survey.getId(),index,survey.getName());
            }
            
            surveyInfoById.put(survey.getId(),info);
            // Reverse mapping from index to survey id, keyed by Short.
            surveyIdsByIndex.put(new Short(index),survey.getId());
            index++;
        }
        
        it = model.allSurveyGroupAssociations();
        while (it.hasNext()) {
            SurveyGroupAssociation association = (SurveyGroupAssociation)it.next();
            SurveyGroup group = (SurveyGroup)surveyGroupsById.get(association.getSurveyGroupId());
            SurveyModelImpl info = (SurveyModelImpl)surveyInfoById.get(association.getSurveyId());
            
            // Flags are only ever set, never cleared, so a survey in both a test and a training
            // group gets both. Every association must name an existing group and survey, since
            // both lookups are used without null checks.
            if (group.isTestData()) {
                info.setTestData(true);
            }
            if (group.isTrainData()) {
                info.setTrainingData(true);
            }
                    
        }
    }
}
