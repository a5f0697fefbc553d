package com.sellenia.routing;

import com.sellenia.positioning.model.survey.SurveyModel;
import com.sellenia.positioning.model.survey.SurveyRoute;
import com.sellenia.rssinormalization.DeviceIdentification;

import java.util.Collections;

/**
 * Holds one survey's map ids, training and test flags, description, device data and route. The
 * route is created lazily when it is first read.
 */
public class SurveyModelImpl implements SurveyModel {

    // Fields --------------------------------------------------------

    /**
     * The global id of the survey's location model.
     */
    private long globalId = 0;

    /**
     * The short form of the survey's location model id.
     */
    private short localId = 0;

    /**
     * Indicates that this survey has been designated for training.
     */
    private boolean trainingData = false;

    /**
     * Indicates that this survey has been designated for testing.
     */
    private boolean testData = false;

    /**
     * A description of the survey. 
     */
    private String name = null;

    /**
     * Optional, contains the location at which samples were acquired.
     */
    private SurveyRoute route = null;

    /**
     * Describes measurement device, if known.
     */
    private DeviceIdentification deviceIdentification;

    /**
     * MAC address of the measuring device. It stays null when the three-argument constructor is
     * used, as does deviceIdentification.
     */
    private String deviceMac;

    // Constructors --------------------------------------------------

    /**
     * Creates an instance of this class.
     * 
     * @param globalId Identifies the map assigned to survey data.
     * @param localId Short form of the map identifier.
     * @param name Optional description.
     */
    public SurveyModelImpl (long globalId, short localId, String name) {
        this.globalId = globalId;
        this.localId = localId;
        this.name = name;
    }

    /**
     * @param globalId Identifies the map assigned to survey data.
     * @param localId Short form of the map identifier.
     * @param name Optional description.
     * @param deviceIdentification Describes the measurement device.
     * @param deviceMac Indicates the MAC address of the measurement device.
     */
    public SurveyModelImpl(long globalId, short localId, String name, DeviceIdentification deviceIdentification,
            String deviceMac) {
        // Delegates so that ids and name are assigned the same way in both constructors before the
        // device fields are added.
        this( globalId, localId, name);
        this.deviceIdentification = deviceIdentification;
        this.deviceMac = deviceMac;        
    }

    // SurveyModel methods --------------------------------------------

    /**
     * Obtains the global map id for this model.
     */
    @Override
    public long getGlobalId() {
        return globalId;
    }

    /**
     * Obtains the local map id for this model.
     */
    @Override
    public short getLocalId() {
        return localId;
    }

    /**
     * Assigns multiple survey points to this object.
     * 
     * @param route New route of this object.
     */
    @Override
    public void setRoute (SurveyRoute route) {
        // A null route is accepted here. The next getRoute call replaces it with an empty route.
        this.route = route;
    }

    /**
     * Determines if this model has been designated for training.
     */
    @Override
    public boolean isTrainingData() {
        return trainingData;
    }

    /**
     * Determines if this model has been designated for testing.
     */
    @Override
    public boolean isTestData() {
        return testData;
    }

    /**
     * Indicates if this model should be considered as input to training
     * algorithms. 
     * 
     * @param flag Assigns membership in training set.
     */
    public void setTrainingData (boolean flag) {
        if (flag != trainingData) {
            this.trainingData = flag;
        }
    }

    /**
     * Indicates is this model should be considered in test calculations. 
     * 
     * @param flag Assigns membership in test set.
     */
    public void setTestData (boolean flag) {
        if (flag != testData) {
            this.testData = flag;
        }
    }

    /**
     * Obtains the current title or description of this survey.
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Obtains the sequence of measurements encoding this survey, if present.
     */
    @Override
    public SurveyRoute getRoute() {
        // A missing route, whether never set or set to null, becomes an empty route keyed by
        // globalId. It is cached, so this getter never returns null and later calls return the
        // same instance.
        if (route == null) {
            route = new SurveyRouteImpl (globalId, 
                                            Collections.EMPTY_LIST);
        }
        return route;
    }

    /**
     * Obtains a definition describing the model's device identification method.
     */
    @Override
    public DeviceIdentification getDeviceIdentification() {
        return deviceIdentification;
    }

    /**
     * Obtains the MAC address used in the measurement of this survey point.
     * 
     */
    @Override
    public String getDeviceMac() {
        return deviceMac;
    }

}
