/*
 * Takes route samples, files each as a SampleEntry in the owner's slot state, and groups
 * consecutive samples on the same slot into a TransmissionSlot run. Each entry in a run carries
 * the time gap since the previous sample. finish closes the last open run and must be called after
 * the final sample. iterator then walks the runs through a SampleIterator.
 */
package com.sellenia.coverage;

import com.sellenia.routing.HypothesisListener;
import com.sellenia.routing.RouteSample;

import com.sellenia.positioning.model.survey.SurveyModel;

import java.util.ArrayList;
import java.util.Iterator;

class SampleRecorder implements HypothesisListener
{

    public SampleRecorder(TopologyOverlay owner, SurveyModel surveyModel)
    {
        this.owner = owner;
        firstTime = 0L;
        lastTime = 0L;
        lastChannel = -1;
        channelSamples = new ArrayList();
        pendingSamples = new ArrayList();
        this.surveyModel = surveyModel;
    }

    public void onHypothesis(RouteSample sample)
    {
        // The first sample sets both times, so its gap is 0.
        if(firstTime == 0L)
            firstTime = lastTime = sample.getTime();
        SampleEntry entry = new SampleEntry(sample);
        owner.slotStates[sample.getSlot()].addEntry(entry);
        // The gap is truncated to int.
        int gap = (int)(sample.getTime() - lastTime);
        // A slot change closes the run before lastChannel moves on, so the run keeps the old slot.
        // The new sample is added after the flush and opens the next run. For example, slots 3, 3,
        // 5 give a run of two for slot 3, with 5 pending.
        if(lastChannel >= 0 && sample.getSlot() != lastChannel)
            flushChannel();
        lastChannel = sample.getSlot();
        lastTime = sample.getTime();
        pendingSamples.add(new ChannelEntry(owner, gap, entry));
    }

    public void finish()
    {
        if(lastChannel >= 0)
        {
            flushChannel();
            lastChannel = -1;
        }
        channelSamples.trimToSize();
    }

    void flushChannel()
    {
        // The pending list is copied into an array and then cleared, so the run keeps its own
        // entries.
        ChannelEntry entries[] = (ChannelEntry[])pendingSamples.toArray(new ChannelEntry[pendingSamples.size()]);
        pendingSamples.clear();
        channelSamples.add(new TransmissionSlot(owner, lastChannel, entries));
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
