/*
 * Maps a Power to its dBm text form; it is passed to the power comparison specifications in this
 * package.
 */
package com.sellenia.sitesurvey.model.requirements;

import com.sellenia.commons.functors.Transformer;
import com.sellenia.survey.physics.Power;

public class PowerDbmTransformer implements Transformer<Power, String> {

    @Override
    public String transform(Power source) {
        return source.toDbmFormat();
    }
}
