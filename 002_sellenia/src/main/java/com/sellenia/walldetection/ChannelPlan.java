/*
 * Plans one channel per radio and then writes the result into a deployment editor. create loads
 * the radio graphs and the per-band channel groups. assign then handles each graph and each band
 * group: it keeps the radios of that band, builds a ConstraintGraph for them, splits the radios
 * into one index list per channel group, and gives every radio of a list one channel from its
 * group. The choices collect in the assignments map, which deploy copies into the editor, so
 * assign has to run before deploy.
 */
package com.sellenia.walldetection;

import com.sellenia.planning.api.model.RadioID;
import com.sellenia.shared.collections.ArrayIntList;
import com.sellenia.shared.collections.IndexLists;
import com.sellenia.shared.collections.IntList;
import com.sellenia.wifi.WlanBand;
import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;
import com.sellenia.wifi.channel.NextGenerationRadioChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

public class ChannelPlan {
  private final List<RadioGraph> radioSets;

  private final List<ChannelBandGroups> bandGroups;

  /**
   * Null until assign runs, and deploy does nothing while it is null. A radio met again in a later
   * graph or band group overwrites its earlier entry.
   */
  private Map<RadioNode, NextGenerationRadioChannel> assignments;

  private ChannelPlan(List<RadioGraph> radioSets, List<ChannelBandGroups> bandGroups) {
    this.radioSets = Objects.requireNonNull(radioSets);
    this.bandGroups = Objects.requireNonNull(bandGroups);
    this.assignments = null;
  }

  public static ChannelPlan create(final DeploymentPlanEditor deployment, final PlanningContext planningContext) {
    List<RadioGraph> radioSets = RadioGraph.loadGraphs(deployment, planningContext);
    List<ChannelBandGroups> bandGroups = ChannelBandGroups.createBandGroups(planningContext);
    return new ChannelPlan(radioSets, bandGroups);
  }

  public void assign() {
    this.assignments = new HashMap<>();
    for (RadioGraph radioSet : radioSets) {
      for (ChannelBandGroups bandGroup : bandGroups) {
        final RadioGraph filtered = radioSet.filterByBand(bandGroup.getBand());
        assignGroup(filtered, bandGroup);
      }
    }
  }

  public void deploy(DeploymentPlanEditor deployment) {
    if (assignments == null) return;
    assignments.forEach((radio, channel) -> deployChannel(radio.radioId, channel, deployment));
  }

  private void deployChannel(RadioID radio, NextGenerationRadioChannel channel, DeploymentPlanEditor deployment) {
    // Get previous band of radio:
    WlanBand oldBand = deployment.getChannelNumber(radio).getBand();
    // The radio keeps the band it reported before the change, while the frequency band passed to
    // the editor comes from the new channel.
    NextGenerationRadioBandChannel radioBandChannel = new NextGenerationRadioBandChannel(oldBand, channel);
    deployment.setRadioChannel(radio, channel.getFrequencyBand(), radioBandChannel);
  }

  private ArrayList<ArrayIntList> computeGroups(RadioGraph radioSet, ChannelBandGroups bandGroups, Stream<ChannelConstraint> channelConstraints) {
    IntList numbers = bandGroups.asIntList();
    int[] byteResult = ChannelAssignmentUtil.computeAssignment(numbers, radioSet.getCenterFrequencies(), channelConstraints);
    ArrayList<ArrayIntList> result = IndexLists.newListOfIndexLists(numbers.size());
    for (int i = 0; i < byteResult.length; ++i) {
      int groupIndex = byteResult[i];
      // A negative entry means the radio got no group and is left out. Radio indices are visited
      // in ascending order, so each group's list ends up sorted, which the binarySearch in
      // bestChannelIndex relies on.
      if (groupIndex < 0) continue;
      result.get(groupIndex).add(i);
    }
    return result;
  }

  private void assignGroup(final RadioGraph radioSet, final ChannelBandGroups bandGroups) {
    // An empty band group or a band with no radios adds nothing to assignments from this call.
    if (bandGroups.size() == 0) return;
    if (radioSet.getRadioCount() == 0) return;
    final int bandwidth = bandGroups.getBandwidthMHz();
    ConstraintGraph graph = new ConstraintGraph(radioSet, bandwidth);
    Stream<ChannelConstraint> channelConstraints = graph.constraintStream();
    List<ArrayIntList> radios = computeGroups(radioSet, bandGroups, channelConstraints);

    // Group list i pairs with channel group i of the same band group.
    for (int i = 0; i < bandGroups.size(); ++i) {
      final ChannelGroup channelGroup = bandGroups.getChannelGroup(i);
      assignRadios(radios.get(i), channelGroup, radioSet);
    }
  }

  // All radios of one group get the same channel from the group.
  private void assignRadios(ArrayIntList radioList, ChannelGroup channels, RadioGraph radioSet) {
    if (radioList.size() == 0) return;
    int channelIndex = bestChannelIndex(radioList, channels, radioSet);
    NextGenerationRadioChannel channel = channels.getChannel(channelIndex);
    for (int i = 0; i < radioList.size(); ++i) {
      RadioNode node = radioSet.getRadio(radioList.get(i));
      assignments.put(node, channel);
    }
  }

  private int bestChannelIndex(ArrayIntList radioList, ChannelGroup channels, RadioGraph radioSet) {
    // With a single channel there is nothing to choose.
    if (channels.size() == 1) return 0;
    final int radioListSize = radioList.size();
    final int radioSetSize = radioSet.getRadioCount();
    int bestIndex = 0;
    double bestScore = -Double.MAX_VALUE;
    // Pick the channel of the radio outside the list with the strongest RSSI to any of the radios in the list
    for (int i = 0; i < radioSetSize; ++i) {
      if (radioList.binarySearch(i) >= 0) continue; // Skip self
      RadioNode node = radioSet.getRadio(i);
      RadioChannelInfo info = radioSet.getRadioInfo(node);
      int index = channels.findOverlappingIndex(info.getChannel());
      if (index < 0) continue;
      double rssi = -Double.MAX_VALUE;
      for (int ri = 0; ri < radioListSize; ++ri) {
        rssi = Math.max(rssi, radioSet.getRadio(radioList.get(ri)).getAverageRssiTo(node));
      }
      // The strict comparison keeps the first of equally strong outsiders. Example: outsider X
      // overlaps channel 2 with a best RSSI of -60 and Y overlaps channel 1 with -75, so 2 is
      // returned. With no overlapping outsider the result stays 0.
      if (bestScore < rssi) {
        bestScore = rssi;
        bestIndex = index;
      }
    }
    return bestIndex;
  }
}
