/*
 * Receives a criterion's threshold in its typed form: power, decibel, access point count or data
 * rate.
 */
package com.sellenia.sitesurvey.model.requirements;

import com.sellenia.survey.physics.Decibel;
import com.sellenia.survey.physics.Power;
import com.sellenia.wifi.DataRate;

public interface ValueInspector {

    void setPower(Power power);
    void setDecibel(Decibel decibel);
    void setCount(int count);
    void setDataRate(DataRate dataRate);

}
