/*
 * Declares a contract for inspecting a map position, with separate registration of activation and
 * update listeners and an explicit activate call.
 */
package com.sellenia.sitesurvey.inspection;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.survey.model.map.Position;

public interface Inspector {

    public void addActivationListener(UpdateListener l);
    
    public void addUpdateListener(UpdateListener l);
    
    public void inspect(Position position);
    
    public void activate();
    
    
}
