/*
 * Fans each pushed position out to every registered sink in registration order; a sink added twice
 * receives each position twice, and no method removes sinks.
 */
package com.sellenia.sitesurvey;

import com.sellenia.sitesurvey.tracking.PositionSink;
import com.sellenia.survey.model.map.Position;

import java.util.ArrayList;
import java.util.List;

public class PositionProvider implements PositionSink {

    private List<PositionSink> sinks = new ArrayList<PositionSink>();

    @Override
    public void push(Position position) {
        for (PositionSink sink : sinks) {
            sink.push(position);
        }
    }

    public void addSink(PositionSink sink) {
        sinks.add(sink);
    }

}
