package com.sellenia.coverage;

import com.sellenia.routing.HypothesisListener;
import com.sellenia.routing.RouteSample;

import com.sellenia.positioning.model.survey.SurveyModel;

import java.util.ArrayList;
import java.util.Iterator;

class SampleRecorder implements HypothesisListener
{

    public SampleRecorder(TopologyOverlay z, SurveyModel surveyModel)
    {
        owner = z;
        firstTime = 0L;
        lastTime = 0L;
        lastChannel = -1;
        channelSamples = new ArrayList();
        pendingSamples = new ArrayList();
        this.surveyModel = surveyModel;
    }

    public void onHypothesis(RouteSample emblem)
    {
        // A time of 0 means no sample has been seen yet, so the first sample's gap is 0.
        if(firstTime == 0L)
            firstTime = lastTime = emblem.getTime();
        SampleEntry itemfilter = new SampleEntry(emblem);
        // The channel indexes slotStates and must be within its length.
        owner.slotStates[emblem.getSlot()].addEntry(itemfilter);
        // This is the gap since the previous sample, narrowed to int. For example, 1500 after 1000
        // gives 500.
        int i = (int)(emblem.getTime() - lastTime);
        // Pending samples must be flushed under the old channel before lastChannel is overwritten.
        if(lastChannel >= 0 && emblem.getSlot() != lastChannel)
            flushChannel();
        lastChannel = emblem.getSlot();
        lastTime = emblem.getTime();
        pendingSamples.add(new ChannelEntry(owner, i, itemfilter));
    }

    public void finish()
    {
        // This flushes the last group. Resetting lastChannel makes a second call flush nothing.
        if(lastChannel >= 0)
        {
            flushChannel();
            lastChannel = -1;
        }
        channelSamples.trimToSize();
    }

    void flushChannel()
    {
        ChannelEntry apldacliententrys[] = (ChannelEntry[])pendingSamples.toArray(new ChannelEntry[pendingSamples.size()]);
        pendingSamples.clear();
        channelSamples.add(new TransmissionSlot(owner, lastChannel, apldacliententrys));
    }

    public Iterator iterator()
    {
        return new SampleIterator(this);
    }

    private SurveyModel surveyModel;
    long firstTime;
    long lastTime;
    int lastChannel;
    ArrayList channelSamples;
    ArrayList pendingSamples;
    final TopologyOverlay owner;
}
