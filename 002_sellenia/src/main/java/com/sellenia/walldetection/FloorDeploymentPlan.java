/*
 * Holds the access points and radios planned for one floor and lets planning code add, query,
 * iterate and edit them. The state is split across two maps: apMap holds each AccessPointPlan,
 * whose radio list names RadioIDs, and radioMap holds the RadioPlan for each of those IDs.
 * Iteration therefore goes AP by AP and looks each radio up in radioMap. Counters of added APs and
 * radios let callers split totals into original and added parts. A plan can be seeded from another
 * DeploymentPlan with addPlan, which copies that plan's floor content and mirrors the source
 * plan's events into this one through PlanEventForwarder.
 */
package com.sellenia.walldetection;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.planning.api.model.APIdManager;
import com.sellenia.planning.api.model.AccessPointID;
import com.sellenia.planning.api.model.AreaPlanningRequirementFulfillmentInfo;
import com.sellenia.planning.api.model.DeploymentPlan;
import com.sellenia.planning.api.model.DeploymentPlan.CompositeApOperation;
import com.sellenia.planning.api.model.DeploymentPlan.RadioChannelOperation;
import com.sellenia.planning.api.model.RadioID;
import com.sellenia.planning.api.propagation.AntennaProperties;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointType;
import com.sellenia.sitesurvey.model.accesspoint.RadioType;
import com.sellenia.util.collections.DiverseObjectPair;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.WlanBand;
import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;
import com.sellenia.wifi.mimo.MimoDefinition;
import com.sellenia.survey.physics.Power;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;

import org.apache.log4j.Logger;

public class FloorDeploymentPlan extends AbstractTargetMap<AccessPointID>
    implements DeploymentPlanEditor {

  /**
   * Tag attached to the RadioID of every radio stored through addRadio.
   */
  public static final Object PLANNED_AP_TAG = "TAG_CS_PLANNED_AP";

  private static Logger LOG = Logger.getLogger("com.sellenia.planning.api.model");

  private final long floorId;

  private final APIdManager idManager;

  private int addedRadioCount;

  private int addedApCount;

  /**
   * Stays NaN until addPlan copies the source plan's value.
   */
  private double bestValue = Double.NaN;

  /**
   * The per-radio getters below dereference radioMap.get directly, so every ID listed under an AP
   * must have an entry here.
   */
  private Map<RadioID, RadioPlan> radioMap = new HashMap<>();

  private Map<AccessPointID, AccessPointPlan> apMap = new HashMap<>();

  /**
   * Starts as an immutable empty map; setFailedRequirements and addPlan replace it with a mutable
   * copy.
   */
  private Map<DiverseObjectPair<Integer, FrequencyBand>,
      AreaPlanningRequirementFulfillmentInfo> failedRequirementsInAreas = Collections.emptyMap();

  private boolean requirementsFailed = false;

  @Override
  public String toString() {
    // scalastyle:off
    StringBuilder result = new StringBuilder();
    // Lines end with CRLF, and the failed-areas line prints only the map's keys.
    result.append("Deployment plan for floor:" + floorId + ":\r\n");
    result.append("APs total:" + apMap.size() + " added:" + addedApCount + "\r\n");
    result.append("Radios total:" + radioMap.size() + " added:" + addedRadioCount + "\r\n");
    result.append("Requirements fulfilled status:"
                      + (requirementsFailed ? "failed" : "ok") + "\r\n");
    result.append("Requirements failed areas:" + Arrays.toString(failedRequirementsInAreas.keySet()
                                                                     .toArray()) + "\r\n");
    for (Entry<AccessPointID, AccessPointPlan> entry : apMap.entrySet()) {
      result.append("AP id:" + entry.getKey() + " has "
                        + (entry.getValue().getRadios()).size() + " radios \r\n");
      for (RadioID radioId : entry.getValue().getRadios()) {
        result.append(radioMap.get(radioId).toString());
        result.append("\r\n");
      }
    }
    return result.toString();
    // scalastyle:on
  }

  /**
   * Returns total radio count for band.
   *
   * @param frequencyBand the frequency band to count
   * @return total number of obtained radio for the band.
   */
  public int getTotalRadioCount(FrequencyBand frequencyBand) {
    // Counts RadioPlans in radioMap whose band equals the argument; a null argument throws
    // NullPointerException.
    return (int) radioMap.values().stream()
        .filter(rp -> frequencyBand.equals(rp.frequencyBand))
        .count();
  }

  public FloorDeploymentPlan(long floor, APIdManager idManager) {
    this.floorId = floor;
    this.idManager = idManager;
  }

  /**
   * Takes the id manager from the given plan, then copies that plan's content for this floor.
   */
  public FloorDeploymentPlan(long floor, DeploymentPlan plan) {
    this(floor, plan.getIdManager());
    this.addPlan(floor, plan);
  }

  @Override
  public void addPlan(long floor, DeploymentPlan plan) {
    // A plan for another floor is ignored and this plan stays unchanged.
    if (floorId != floor) {
      return;
    }
    // Any result that is not a FloorDeploymentPlan makes this cast throw ClassCastException.
    FloorDeploymentPlan fPlan = (FloorDeploymentPlan) plan.getPlanForFloor(floor);
    this.addedRadioCount = fPlan.addedRadioCount;
    this.addedApCount = fPlan.addedApCount;
    this.bestValue = fPlan.bestValue;
    // Adding or removing entries here leaves fPlan untouched. Each AccessPointPlan is copied with
    // its radio list, so a radio added here is not listed in fPlan, but the RadioPlan objects are
    // shared. So setRadioChannel and setRadioEnabledState change both plans.
    this.radioMap = new HashMap<>(fPlan.radioMap);
    this.apMap = new HashMap<>();
    for (Entry<AccessPointID, AccessPointPlan> entry : fPlan.apMap.entrySet()) {
      AccessPointPlan ap = entry.getValue();
      // A fresh AccessPointPlan is built, so setPosition on this plan does not move the source
      // plan's AP.
      AccessPointPlan copy = new AccessPointPlan(entry.getKey(), ap.position,
                                                 ap.getOptionalIndex(), ap.getAccessPointType());
      copy.getRadios().addAll(ap.getRadios());
      this.apMap.put(entry.getKey(), copy);
    }
    this.requirementsFailed = fPlan.requirementsFailed;
    // Copied, so direct edits to one plan's failed-requirements map do not show in the other.
    this.failedRequirementsInAreas = new HashMap<>(fPlan.failedRequirementsInAreas);

    // After copying, events that fPlan delivers to its listeners are replayed into this plan
    // through put.
    registerListener(floor, fPlan);
  }

  private void registerListener(long floor, FloorDeploymentPlan fPlan) {
    fPlan.addEventListener(new PlanEventForwarder(this));
  }

  public AccessPointID addAccessPoint(MapPoint position, Optional<Integer> index,
                                      Optional<AccessPointType> apType) {
    // Reserves a new ID from the APIdManager first, so each call consumes one ID.
    AccessPointID result = this.idManager.reserveAPId();
    return addAccessPointWithId(result, position, index, apType);
  }

  public AccessPointID addAccessPointWithId(AccessPointID apId, MapPoint position,
                                            Optional<Integer> index,
                                            Optional<AccessPointType> apType) {
    AccessPointPlan ap = new AccessPointPlan(apId, position, index, apType);
    // An apId that is already present is replaced together with its radio list, and addedApCount
    // still grows.
    apMap.put(apId, ap);
    addedApCount++;
    return apId;
  }

  public RadioID addRadio(AccessPointID apId, RadioID radioId,
                          FrequencyBand frequencyBand, NextGenerationRadioBandChannel channel,
                          AntennaProperties antennaProperties,
                          double antennaHeight, Power transmitPower,
                          MimoDefinition mimoDefinition,
                          boolean includedInPlanning, boolean myAp, boolean radioEnabled,
                          Optional<RadioType> sourceRadioType) {
    AccessPointPlan ap = apMap.get(apId);

    // Returns null without tagging or storing anything when the parent AP is unknown, so callers
    // must check the result.
    if (ap == null) {
      LOG.warn("Parent AP does not exist apId:" + apId);
      return null;
    }
    RadioPlan radioPlan =
        new RadioPlan(radioId, antennaProperties, antennaHeight, frequencyBand, channel,
                      transmitPower, mimoDefinition, includedInPlanning, myAp,
                      radioEnabled, sourceRadioType);
    // The caller's RadioID object is tagged in place, so the tag shows wherever that ID is shared.
    radioId.addTag(PLANNED_AP_TAG);

    // The ID is added to the AP's list and to radioMap together, which keeps the two maps
    // consistent.
    ap.getRadios().add(radioId);
    radioMap.put(radioId, radioPlan);
    this.addedRadioCount++;

    return radioId;
  }

  public RadioID addRadio(AccessPointID apId,
                          FrequencyBand frequencyBand, NextGenerationRadioBandChannel channel,
                          AntennaProperties antennaProperties,
                          double antennaHeight, Power transmitPower,
                          MimoDefinition mimoDefinition, boolean includedInPlanning, boolean myAp,
                          boolean radioEnabled,
                          Optional<RadioType> sourceRadioType) {
    AccessPointPlan ap = apMap.get(apId);
    // The check runs before reserving, so no radio ID is consumed for a missing AP.
    if (ap == null) {
      LOG.warn("Parent AP does not exist apId:" + apId);
      return null;
    }
    RadioID radioId = this.idManager.reserveRadioId(apId);
    return addRadio(apId, radioId, frequencyBand, channel, antennaProperties, antennaHeight,
                    transmitPower, mimoDefinition, includedInPlanning, myAp, radioEnabled,
                    sourceRadioType);
  }

  @Override
  public void forEachRadio(RadioChannelOperation op, boolean onlyIncludedInPlanning,
                           boolean onlyMyAp) {
    for (Entry<AccessPointID, AccessPointPlan> e : apMap.entrySet()) {
      // Only radios listed under some AP are visited, in HashMap order, which is unspecified.
      for (RadioID radioId : e.getValue().getRadios()) {
        RadioPlan rp = radioMap.get(radioId);
        boolean included = rp.isIncludedInPlanning();
        boolean my = rp.isMyAp();
        // A false flag disables that filter. With both flags false every listed radio is visited;
        // with only onlyMyAp true, only radios whose RadioPlan is marked as my AP are visited.
        if ((!onlyIncludedInPlanning || included) && (!onlyMyAp || my)) {
          op.oper(radioId, floorId, rp.frequencyBand, rp.channel);
        }
      }
    }
  }

  public void forEachRadioOf(AccessPointID apId, RadioChannelOperation op) {
    // Applies no planning or ownership filter. An unknown apId makes apMap.get return null, and
    // the loop then throws NullPointerException.
    for (RadioID radioId : apMap.get(apId).getRadios()) {
      RadioPlan rp = radioMap.get(radioId);
      boolean included = rp.isIncludedInPlanning();
      boolean my = rp.isMyAp();
      op.oper(radioId, floorId, rp.frequencyBand, rp.channel);
    }
  }

  @Override
  public void forEachCompositeAp(CompositeApOperation op) {
    for (Entry<AccessPointID, AccessPointPlan> entry : apMap.entrySet()) {
      op.oper(entry.getKey(), floorId, entry.getValue().getOptionalIndex(),
              entry.getValue().position);
    }
  }

  /**
   * Visits nothing unless floor equals this plan's floor.
   */
  public void forEachCompositeApInFloor(CompositeApOperation op, long floor) {
    if (floor == floorId) {
      forEachCompositeAp(op);
    }
  }

  public AntennaProperties getAntennaProperties(RadioID radioId) {
    // This getter and the other per-radio getters below require radioId to be in radioMap; an
    // unknown ID throws NullPointerException.
    return radioMap.get(radioId).getAntennaProperties();
  }

  /**
   * The original count is derived as total minus added. With 10 radios of which 3 were added,
   * (true,false) gives 7, (false,true) gives 3, (true,true) gives 10 and (false,false) gives 0.
   */
  public int getApRadioCount(boolean original, boolean added) {
    int total = radioMap.size();
    int originalCount = total - addedRadioCount;
    if (original && added) {
      return total;
    }
    if (original) {
      return originalCount;
    }
    if (added) {
      return this.addedRadioCount;
    }
    return 0;
  }

  @Override
  public int getCompositeAPCount(boolean original, boolean added) {
    int total = apMap.size();
    // Uses the same split as getApRadioCount, applied to apMap and addedApCount.
    int originalCount = total - addedApCount;
    if (original && added) {
      return total;
    }
    if (original) {
      return originalCount;
    }
    if (added) {
      return this.addedApCount;
    }
    return 0;
  }

  @Override
  public MapPoint getCompositeAPLocation(AccessPointID apId) {
    return apMap.get(apId).position;
  }

  public WlanBand getTechnology(RadioID radioId) {
    // The technology comes from the channel's band, not from the stored frequencyBand field.
    return radioMap.get(radioId).channel.getBand();
  }

  public FrequencyBand getBand(RadioID radioId) {
    return radioMap.get(radioId).frequencyBand;
  }

  @Override
  public NextGenerationRadioBandChannel getChannelNumber(RadioID radioId) {
    return radioMap.get(radioId).channel;
  }

  @Override
  public double getAntennaHeight(RadioID radioId) {
    return radioMap.get(radioId).getAntennaHeight();
  }

  @Override
  public boolean isIncludedInPlanning(RadioID radioId) {
    return radioMap.get(radioId).isIncludedInPlanning();
  }

  @Override
  public boolean isRadioEnabled(RadioID radioId) {
    return radioMap.get(radioId).isRadioEnabled();
  }

  @Override
  public void setRadioEnabledState(RadioID radioId, boolean radioEnabled) {
    radioMap.get(radioId).setRadioEnabled(radioEnabled);
  }

  public boolean isMyAp(RadioID radioId) {
    return radioMap.get(radioId).isMyAp();
  }

  public MimoDefinition getMimo(RadioID radioId) {
    return radioMap.get(radioId).getMimoDefinition();
  }

  @Override
  public void setPosition(AccessPointID apId, MapPoint position) {
    apMap.get(apId).position = position;
  }

  @Override
  public DeploymentPlan getPlanForFloor(long floor) {
    // Returns this plan for its own floor and the shared EMPTY plan for any other floor.
    if (this.floorId == floor) {
      return this;
    }
    return DeploymentPlan.EMPTY;
  }

  @Override
  public APIdManager getIdManager() {
    return idManager;
  }

  public void forEachRadioInBand(RadioChannelOperation op,
                                 boolean onlyIncludedInPlanning, boolean onlyMyAp,
                                 FrequencyBand frequencyBand) {
    // The band test runs inside the operation, so forEachRadio still walks every radio and applies
    // the planning and ownership flags before the band check.
    RadioChannelOperation filteredOp = new BandFilteredOperation(this, frequencyBand, op);
    forEachRadio(filteredOp, onlyIncludedInPlanning, onlyMyAp);
  }

  public Power getTransmitPower(RadioID radioId) {
    return radioMap.get(radioId).getTransmitPower();
  }

  public Set<Long> getFloorIds() {
    return Collections.unmodifiableSet(new HashSet<>(Arrays.asList(this.floorId)));
  }

  @Override
  public void setRadioChannel(RadioID radioId, FrequencyBand frequencyBand,
                              NextGenerationRadioBandChannel channel) {
    // Overwrites both fields on the stored RadioPlan; an unknown ID throws NullPointerException.
    RadioPlan rp = radioMap.get(radioId);
    rp.frequencyBand = frequencyBand;
    rp.channel = channel;
  }

  public void setFailedRequirements(
      Map<DiverseObjectPair<Integer, FrequencyBand>,
          AreaPlanningRequirementFulfillmentInfo> failedRequirements) {
    // The caller's map is copied, so its later changes are not seen here. The failed flag is set
    // to true even when the map is empty.
    this.failedRequirementsInAreas = new HashMap<>(failedRequirements);
    this.requirementsFailed = true;
  }

  @Override
  public Map<DiverseObjectPair<Integer, FrequencyBand>,
      AreaPlanningRequirementFulfillmentInfo> getFailedRequirementsInAreas() {
    // Returns the field itself, not a copy.
    return failedRequirementsInAreas;
  }

  @Override
  public boolean isRequirementsFailed() {
    return requirementsFailed;
  }

  public Optional<RadioType> getSourceRadioTypeFor(RadioID radioId) {
    return radioMap.get(radioId).getSourceRadioType();
  }

  @Override
  public Set<RadioID> getRadioIDs() {
    // A read-only view of radioMap's live key set, so radios added later appear in it.
    return Collections.unmodifiableSet(radioMap.keySet());
  }

  public Optional<AccessPointType> getSourceAccessPointTypeFor(AccessPointID apId) {
    AccessPointPlan accessPointPlan = apMap.get(apId);
    // Unlike the radio getters, an unknown apId yields Optional.empty instead of throwing.
    if (accessPointPlan != null) {
      return accessPointPlan.getAccessPointType();
    }
    return Optional.empty();
  }
}
