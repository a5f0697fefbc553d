/*
 * ActiveProject that returns the BinaryStore passed to its constructor, fixed for the object's
 * whole lifetime.
 */
package com.sellenia.sitesurvey.project;

import com.sellenia.survey.esx.store.BinaryStore;

public class SimpleActiveProject implements ActiveProject {

    private final BinaryStore binaryStore;
    
    public SimpleActiveProject(BinaryStore binaryStore) {
        this.binaryStore = binaryStore;
    }
    
    @Override
    public BinaryStore getBinaryStore() {
       return binaryStore;
    }
    
}
