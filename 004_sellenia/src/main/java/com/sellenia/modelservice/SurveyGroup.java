/*
 * Immutable survey group record with an id, a name and two flags marking it as training data, test
 * data, both or neither.
 */
package com.sellenia.modelservice;

public class SurveyGroup {

    private final long id;
    private final String name;
    private final boolean trainData;
    private final boolean testData;
    
    public SurveyGroup(long id, String name, boolean isTrainData, boolean isTestData) {
        this.id = id;
        this.name = name;
        this.trainData = isTrainData;
        this.testData = isTestData;
    }
    
    public long getId() {
        return id;
    }
    
    public String getName() {
        return name;
    }
    
    public boolean isTestData() {
        return testData;
    }
    
    public boolean isTrainData() {
        return trainData;
    }
}
