package com.sellenia.walldetection;

import com.sellenia.commons.log.Log;
import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.math.radio.threed.RadioSignalPropagation3D;
import com.sellenia.modelservice.Floor;
import com.sellenia.modelservice.FloorMapAssociation;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.PhysicalSignalSourcePosition;
import com.sellenia.modelservice.RadioProperties;
import com.sellenia.modelservice.SignalSourceAssociation;
import com.sellenia.modelservice.WlanAccessPointProperties;
import com.sellenia.planning.facade.FloorOptimizationRunStatistics;
import com.sellenia.planning.facade.FrequencyPolicy;
import com.sellenia.planning.facade.OptimizationRunStatistics;
import com.sellenia.planning.facade.PlanningManagerFacade;
import com.sellenia.positioning.system.PositioningSystem;
import com.sellenia.progress.SingleTaskProgressListener;
import com.sellenia.shared.collections.ArrayIntList;
import com.sellenia.visualization.WLAN_BAND;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;

/**
 * The "PlanningSystem" subsystem behind the planning facade. initializePlanningSystem reads the
 * radios of a model service (position, floor, channel, transmit power); the radios whose ids are
 * given are planned, the other radios keep their channel and constrain the planned ones.
 * calculate assigns channels band by band (2.4 GHz, then 5 GHz) with the channel planner's
 * graph-colouring solver (ChannelAssignmentUtil), fed with the channel-separation constraints that
 * ConstraintGraph builds for a radio graph: radios of one access point, neighbours one to five
 * hops apart in the floor's triangulation of access points and the nearest access points of
 * adjacent floors, each group ordered by the strongest estimated interference first.
 */
public class ChannelPlanningSystem implements PlanningManagerFacade {
  private static final Log log = Log.get(ChannelPlanningSystem.class);

  private static final int MIN_RSSI = -100;

  /** Transmit power of a radio the model gives none for (100 mW). */
  private static final double DEFAULT_TRANSMIT_POWER_WATTS = 0.1;

  /** Attenuation of one floor slab whose floor gives none. */
  private static final double DEFAULT_FLOOR_ATTENUATION_DB = 15.0;

  /** Hop count used for pairs of access points on adjacent floors. */
  private static final int INTERFLOOR = -1;

  /**
   * Constraint groups {hop count, access point offset in MHz} in ConstraintGraph's priority
   * order; hop 0 means radios of one access point.
   */
  private static final int[][] CONSTRAINT_GROUPS = {
      { 0, 20 }, { 1, 20 }, { 2, 20 }, { INTERFLOOR, 20 }, { 0, 40 }, { 1, 40 }, { 3, 20 },
      { 0, 60 }, { 2, 40 }, { 4, 20 }, { 5, 20 }, { 0, 80 }, { 0, 100 } };

  private final ObjectFactoryService factoryService;

  private final List<Radio> radios = new ArrayList<>();

  private FrequencyPolicy frequencyPolicy;

  private int planningGranularity = PLANNING_GRANULARITY_MEDIUM;

  private Map<Long, Integer> channelSuggestion = Collections.emptyMap();

  private RunStatistics statistics;

  public ChannelPlanningSystem(ObjectFactoryService factoryService) {
    this.factoryService = factoryService;
  }

  /**
   * A radio of the model with a position on a mapped floor and a WLAN channel; a radio to plan may
   * have none yet (0), its band then tells 5 GHz (A) from 2.4 GHz. Coordinates are in metres; z is
   * the floor altitude plus the antenna height.
   */
  private static final class Radio {
    final long id;
    final Floor floor;
    final double x;
    final double y;
    final double z;
    final int channel;
    final WLAN_BAND band;
    final double transmitPowerWatts;
    final double airAbsorption;
    final boolean planned;

    Radio(long id, Floor floor, double x, double y, double z, int channel, WLAN_BAND band,
        double transmitPowerWatts, double airAbsorption, boolean planned) {
      this.id = id;
      this.floor = floor;
      this.x = x;
      this.y = y;
      this.z = z;
      this.channel = channel;
      this.band = band;
      this.transmitPowerWatts = transmitPowerWatts;
      this.airAbsorption = airAbsorption;
      this.planned = planned;
    }

    boolean isTwoGhz() {
      return channel > 0 ? FacadeFrequencyPolicy.isTwoGhzChannel(channel) : band != WLAN_BAND.A;
    }

    double distanceTo(Radio other) {
      double dx = x - other.x;
      double dy = y - other.y;
      double dz = z - other.z;
      return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
  }

  @Override
  public void initializePlanningSystem(ModelService modelService, Set surveyIds)
      throws InterruptedException {
    radios.clear();
    channelSuggestion = Collections.emptyMap();
    statistics = null;

    Map<Long, Floor> floorsById = new HashMap<>();
    for (Iterator<Floor> it = modelService.allFloors(); it.hasNext();) {
      Floor floor = it.next();
      floorsById.put(floor.getFloorId(), floor);
    }
    Map<Long, Floor> floorsByMap = new HashMap<>();
    for (Iterator<FloorMapAssociation> it = modelService.allFloorMapAssociations(); it.hasNext();) {
      FloorMapAssociation association = it.next();
      Floor floor = floorsById.get(association.getFloorId());
      if (floor != null) {
        floorsByMap.put(association.getMapId(), floor);
      }
    }
    Map<Long, com.sellenia.modelservice.Map> maps = new HashMap<>();
    for (Iterator<com.sellenia.modelservice.Map> it = modelService.allMaps(); it.hasNext();) {
      com.sellenia.modelservice.Map map = it.next();
      maps.put(map.getId(), map);
    }
    Map<Long, Long> physicalByLogical = new HashMap<>();
    for (Iterator<SignalSourceAssociation> it = modelService.allSignalSourceAssociations(); it.hasNext();) {
      SignalSourceAssociation association = it.next();
      physicalByLogical.put(association.getLogicalSignalSourceId(), association.getPhysicalSignalSourceId());
    }
    // A radio has one entry per measured band, the first with a channel counts; a radio to plan
    // is kept without one. The extension channel of a bonded channel is not the radio's own channel.
    Map<Long, WlanAccessPointProperties> wlanByPhysical = new HashMap<>();
    for (Iterator<WlanAccessPointProperties> it = modelService.allWlanAccessPointProperties(); it.hasNext();) {
      WlanAccessPointProperties properties = it.next();
      Long physicalId = physicalByLogical.get(properties.getLogicalSignalSourceId());
      if (physicalId != null && properties.getWlanBand() != WLAN_BAND.N_EXTENSION_CHANNEL
          && (properties.getAccessPointChannel() > 0 || surveyIds.contains(physicalId))) {
        wlanByPhysical.merge(physicalId, properties, (first, next) -> first.getAccessPointChannel() > 0 ? first : next);
      }
    }
    Map<Long, Double> wattsByPhysical = new HashMap<>();
    for (Iterator<RadioProperties> it = modelService.allRadioProperties(); it.hasNext();) {
      RadioProperties properties = it.next();
      // The model holds transmit powers in milliwatts.
      wattsByPhysical.put(properties.getPhysicalSignalSourceId(), properties.getTransmitPower() / 1000.0);
    }

    for (Iterator<PhysicalSignalSourcePosition> it = modelService.allPhysicalSignalSourcePositions(); it.hasNext();) {
      if (Thread.interrupted()) {
        throw new InterruptedException("Planning system initialization interrupted");
      }
      PhysicalSignalSourcePosition position = it.next();
      long id = position.getPhysicalSignalSourceId();
      long mapId = position.getPosition().getMapId();
      Floor floor = floorsByMap.get(mapId);
      WlanAccessPointProperties wlan = wlanByPhysical.get(id);
      if (floor == null || wlan == null) {
        continue;
      }
      com.sellenia.modelservice.Map map = maps.get(mapId);
      double pixelsPerMeter = map != null && map.getPixelsPerMeter() > 0 ? map.getPixelsPerMeter() : 1.0;
      double airAbsorption = map != null && map.getAirAbsorption() > 0 ? map.getAirAbsorption() : 0.0;
      int channel = wlan.getAccessPointChannel();
      WLAN_BAND band = wlan.getWlanBand();
      if (band == null || band == WLAN_BAND.UNKNOWN) {
        band = FacadeFrequencyPolicy.isTwoGhzChannel(channel) ? WLAN_BAND.G : WLAN_BAND.A;
      }
      Double watts = wattsByPhysical.get(id);
      radios.add(new Radio(id, floor,
          position.getPosition().getX() / pixelsPerMeter,
          position.getPosition().getY() / pixelsPerMeter,
          floor.getAltitude() + position.getHeight(),
          channel, band,
          watts != null && watts > 0 ? watts : DEFAULT_TRANSMIT_POWER_WATTS,
          airAbsorption,
          surveyIds.contains(id)));
    }
    int planned = 0;
    for (Radio radio : radios) {
      if (radio.planned) {
        ++planned;
      }
    }
    if (planned < surveyIds.size()) {
      log.warn("%d of %d radios to plan have no position or WLAN entry in the model",
          surveyIds.size() - planned, surveyIds.size());
    }
    log.debug("planning system initialized with %d radios, %d to plan", radios.size(), planned);
  }

  /**
   * The positioning system is not needed: interference between radios is estimated from their
   * positions.
   */
  @Override
  public void initializePlanningSystem(PositioningSystem sourcePS, ModelService modelService,
      Set surveyIds) throws InterruptedException {
    initializePlanningSystem(modelService, surveyIds);
  }

  /**
   * Only the channel assignment planner exists. The granularity chooses how many of the
   * constraint groups are tried: LOW the same-access-point, 1- and 2-hop and adjacent-floor groups
   * for 20 MHz, MEDIUM also the wider separations up to 2-hop 40 MHz, HIGH up to 5 hops, ULTIMATE
   * all of them.
   */
  @Override
  public void configurePlanner(String plannerName, FrequencyPolicy frequencyPolicy, int planningGranularity) {
    if (!CHANNEL_ASSIGNMENT_ALGORITHM_NAME.equals(plannerName)) {
      log.error("No planning algorithm available with name: %s", plannerName);
      this.frequencyPolicy = null;
      return;
    }
    this.frequencyPolicy = frequencyPolicy;
    this.planningGranularity = planningGranularity;
  }

  @Override
  public FrequencyPolicy getDefaultFrequencyPolicy() {
    return new FacadeFrequencyPolicy();
  }

  private int constraintGroupCount() {
    switch (planningGranularity) {
    case PLANNING_GRANULARITY_LOW:
      return 4;
    case PLANNING_GRANULARITY_HIGH:
      return 11;
    case PLANNING_GRANULARITY_ULTIMATE:
      return CONSTRAINT_GROUPS.length;
    default:
      return 9;
    }
  }

  @Override
  public void calculate(SingleTaskProgressListener stpl) {
    if (frequencyPolicy == null) {
      log.error("Not configured, exiting...");
      return;
    }
    stpl.taskStarted();
    long start = System.currentTimeMillis();
    Map<Long, Integer> suggestion = new HashMap<>();
    RunStatistics run = new RunStatistics();
    boolean[] twoGhzSteps = { true, false };
    for (int step = 0; step < twoGhzSteps.length; ++step) {
      long stepStart = System.currentTimeMillis();
      List<Radio> bandRadios = new ArrayList<>();
      for (Radio radio : radios) {
        if (radio.isTwoGhz() == twoGhzSteps[step]) {
          bandRadios.add(radio);
        }
      }
      int[] before = new int[bandRadios.size()];
      for (int i = 0; i < before.length; ++i) {
        before[i] = bandRadios.get(i).channel;
      }
      int[] after = planBand(bandRadios, twoGhzSteps[step]);
      for (int i = 0; i < after.length; ++i) {
        Radio radio = bandRadios.get(i);
        if (radio.planned && after[i] > 0) {
          suggestion.put(radio.id, after[i]);
        }
      }
      run.addWorkstep(System.currentTimeMillis() - stepStart, bandRadios, before, after);
      stpl.taskProgress(100.0 * (step + 1) / twoGhzSteps.length);
    }
    run.delayMs = System.currentTimeMillis() - start;
    this.channelSuggestion = suggestion;
    this.statistics = run;
    log.debug("channel plan of %d radios computed in %d ms", suggestion.size(), run.delayMs);
    stpl.taskCompleted();
  }

  /**
   * The channels that every planned radio of the band may use, ascending.
   */
  private List<Integer> allowedChannels(List<Radio> bandRadios, boolean twoGhz) {
    Set<WLAN_BAND> bands = new LinkedHashSet<>();
    for (Radio radio : bandRadios) {
      if (radio.planned) {
        bands.add(radio.band);
      }
    }
    List<Integer> result = null;
    for (WLAN_BAND band : bands) {
      List<Integer> channels = new ArrayList<>();
      for (Object channel : frequencyPolicy.getAllowedChannelsInBand(band)) {
        int number = (Integer) channel;
        if (FacadeFrequencyPolicy.isTwoGhzChannel(number) == twoGhz) {
          channels.add(number);
        }
      }
      if (result == null) {
        result = channels;
      } else {
        result.retainAll(channels);
      }
    }
    if (result == null) {
      return Collections.emptyList();
    }
    Collections.sort(result);
    return result;
  }

  /**
   * Returns the channel of each radio after planning: a planned radio gets a channel from the
   * allowed ones, the others keep theirs. Without a solution all radios keep their channels.
   */
  private int[] planBand(List<Radio> bandRadios, boolean twoGhz) {
    int[] channels = new int[bandRadios.size()];
    boolean anyPlanned = false;
    for (int i = 0; i < channels.length; ++i) {
      channels[i] = bandRadios.get(i).channel;
      anyPlanned |= bandRadios.get(i).planned;
    }
    if (!anyPlanned) {
      return channels;
    }
    String bandName = twoGhz ? "2.4 GHz" : "5 GHz";
    List<Integer> allowed = allowedChannels(bandRadios, twoGhz);
    if (allowed.isEmpty()) {
      log.warn("No channel allowed for the %s radios", bandName);
      return channels;
    }
    ArrayIntList slots = new ArrayIntList(allowed.size());
    for (Integer channel : allowed) {
      slots.add(FacadeFrequencyPolicy.getCenterFrequencyMHz(channel));
    }
    // Planned radios are free (-1); the others are fixed at their channel's centre frequency.
    ArrayIntList limits = new ArrayIntList(channels.length);
    for (Radio radio : bandRadios) {
      limits.add(radio.planned ? -1 : FacadeFrequencyPolicy.getCenterFrequencyMHz(radio.channel));
    }
    Stream<ChannelConstraint> constraints = new RadioConstraints(bandRadios).constraintStream(constraintGroupCount());
    int[] groups = ChannelAssignmentUtil.computeAssignment(slots, limits, constraints);
    if (groups == null) {
      log.error("No channel assignment found for the %s radios", bandName);
      return channels;
    }
    for (int i = 0; i < channels.length; ++i) {
      if (bandRadios.get(i).planned && groups[i] >= 0) {
        channels[i] = allowed.get(groups[i]);
      }
    }
    return channels;
  }

  private int bandwidthOf(Radio radio) {
    return frequencyPolicy != null && frequencyPolicy.isUtilize80211NChannelBonding()
        && radio.planned && radio.band == WLAN_BAND.N ? 40 : 20;
  }

  /**
   * Signal of the sender at the receiver in dBm: free-space propagation at the sender's channel
   * with the map's air absorption, less the floor slabs between them.
   */
  private static double estimateRssi(Radio sender, Radio receiver) {
    RadioSignalPropagation3D propagation = new RadioSignalPropagation3D();
    propagation.setFrequency(FacadeFrequencyPolicy.getCenterFrequencyMHz(sender.channel));
    propagation.setTransmitPower(sender.transmitPowerWatts);
    propagation.setAirAbsorption(sender.airAbsorption);
    return propagation.getReceivedSignalStrength(sender.distanceTo(receiver))
        - floorLoss(sender.floor, receiver.floor);
  }

  private static double floorLoss(Floor a, Floor b) {
    if (a.getFloorId() == b.getFloorId()) {
      return 0.0;
    }
    Floor upper = a.getAltitude() >= b.getAltitude() ? a : b;
    double attenuation = upper.getFloorAttenuation();
    if (Double.isNaN(attenuation)) {
      attenuation = DEFAULT_FLOOR_ATTENUATION_DB;
    }
    int slabs = Math.max(1, Math.abs(a.getFloorNumber() - b.getFloorNumber()));
    return slabs * attenuation;
  }

  /**
   * Symmetric: the stronger of the two directions, as RadioGraph.getInterference.
   */
  private static double interference(Radio a, Radio b) {
    return Math.max(estimateRssi(a, b), estimateRssi(b, a));
  }

  /**
   * Builds the constraints for the radios of one band, grouping radios at one position of a
   * floor into an access point.
   */
  private final class RadioConstraints {
    private final List<Radio> radios;
    private final int[] accessPointOf;
    private final List<List<Integer>> accessPointRadios = new ArrayList<>();
    private final List<Radio> accessPointLocations = new ArrayList<>();
    private final boolean[] active;
    /** Hop counts between access points on one floor; -1 when not connected within 5 hops. */
    private final int[][] hops;
    private final List<int[]> interfloorPairs = new ArrayList<>();

    RadioConstraints(List<Radio> radios) {
      this.radios = radios;
      this.accessPointOf = new int[radios.size()];
      Map<String, Integer> accessPointByPosition = new HashMap<>();
      for (int i = 0; i < radios.size(); ++i) {
        Radio radio = radios.get(i);
        String key = radio.floor.getFloorId() + ":" + Math.round(radio.x * 100) + ":" + Math.round(radio.y * 100);
        Integer accessPoint = accessPointByPosition.get(key);
        if (accessPoint == null) {
          accessPoint = accessPointLocations.size();
          accessPointByPosition.put(key, accessPoint);
          accessPointLocations.add(radio);
          accessPointRadios.add(new ArrayList<>());
        }
        accessPointOf[i] = accessPoint;
        accessPointRadios.get(accessPoint).add(i);
      }
      int accessPointCount = accessPointLocations.size();
      this.active = new boolean[accessPointCount];
      for (int i = 0; i < radios.size(); ++i) {
        if (radios.get(i).planned) {
          active[accessPointOf[i]] = true;
        }
      }
      this.hops = buildHops(buildNeighbors(), 5);
      buildInterfloorPairs();
    }

    /**
     * Access points adjacent in the triangulation of their floor. Three or fewer access points
     * are all adjacent, as in their triangulation.
     */
    private List<Set<Integer>> buildNeighbors() {
      int accessPointCount = accessPointLocations.size();
      List<Set<Integer>> neighbors = new ArrayList<>(accessPointCount);
      for (int i = 0; i < accessPointCount; ++i) {
        neighbors.add(new LinkedHashSet<>());
      }
      Map<Long, Map<Integer, Point2D>> floors = new LinkedHashMap<>();
      for (int ap = 0; ap < accessPointCount; ++ap) {
        Radio location = accessPointLocations.get(ap);
        floors.computeIfAbsent(location.floor.getFloorId(), k -> new LinkedHashMap<>())
            .put(ap, new Point2D(location.x, location.y));
      }
      for (Map<Integer, Point2D> locations : floors.values()) {
        if (locations.size() <= 3) {
          for (Integer a : locations.keySet()) {
            for (Integer b : locations.keySet()) {
              if (!a.equals(b)) {
                neighbors.get(a).add(b);
              }
            }
          }
        } else {
          TriangulationBuilder.buildTriangulation(locations).visitAll((a, b, payload) -> {
            neighbors.get(a).add(b);
            neighbors.get(b).add(a);
          });
        }
      }
      return neighbors;
    }

    private int[][] buildHops(List<Set<Integer>> neighbors, int maxHops) {
      int accessPointCount = neighbors.size();
      int[][] result = new int[accessPointCount][accessPointCount];
      for (int from = 0; from < accessPointCount; ++from) {
        java.util.Arrays.fill(result[from], -1);
        result[from][from] = 0;
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        queue.add(from);
        while (!queue.isEmpty()) {
          int current = queue.poll();
          if (result[from][current] == maxHops) {
            continue;
          }
          for (Integer next : neighbors.get(current)) {
            if (result[from][next] < 0) {
              result[from][next] = result[from][current] + 1;
              queue.add(next);
            }
          }
        }
      }
      return result;
    }

    /**
     * Greedy matching by ascending distance between the access points of adjacent floors of a
     * building, as ConstraintGraph does: each access point gets at most one partner on the other
     * floor, and one of the two must be active.
     */
    private void buildInterfloorPairs() {
      Map<Long, TreeMap<Integer, List<Integer>>> buildings = new HashMap<>();
      for (int ap = 0; ap < accessPointLocations.size(); ++ap) {
        Floor floor = accessPointLocations.get(ap).floor;
        buildings.computeIfAbsent(floor.getBuildingId(), k -> new TreeMap<>())
            .computeIfAbsent(floor.getFloorNumber(), k -> new ArrayList<>()).add(ap);
      }
      for (TreeMap<Integer, List<Integer>> floors : buildings.values()) {
        List<Integer> previous = null;
        for (List<Integer> current : floors.values()) {
          if (previous != null) {
            matchFloors(previous, current);
          }
          previous = current;
        }
      }
    }

    private void matchFloors(List<Integer> lower, List<Integer> upper) {
      List<int[]> pairs = new ArrayList<>();
      for (Integer a : lower) {
        for (Integer b : upper) {
          if (active[a] || active[b]) {
            pairs.add(new int[] { a, b });
          }
        }
      }
      pairs.sort((p, q) -> Double.compare(xyDistance(p[0], p[1]), xyDistance(q[0], q[1])));
      Set<Integer> matched = new java.util.HashSet<>();
      for (int[] pair : pairs) {
        if (matched.contains(pair[0]) || matched.contains(pair[1])) {
          continue;
        }
        matched.add(pair[0]);
        matched.add(pair[1]);
        interfloorPairs.add(pair);
      }
    }

    private double xyDistance(int a, int b) {
      Radio ra = accessPointLocations.get(a);
      Radio rb = accessPointLocations.get(b);
      return Math.hypot(ra.x - rb.x, ra.y - rb.y);
    }

    /**
     * Groups are built only when the stream reaches them, so a solver that stops early never
     * builds the later ones.
     */
    Stream<ChannelConstraint> constraintStream(int groupCount) {
      return Stream.of(CONSTRAINT_GROUPS).limit(groupCount)
          .flatMap(group -> buildConstraints(group[0], group[1]).stream());
    }

    private boolean isPair(int a, int b, int hop) {
      int apA = accessPointOf[a];
      int apB = accessPointOf[b];
      if (hop == INTERFLOOR) {
        for (int[] pair : interfloorPairs) {
          if ((pair[0] == apA && pair[1] == apB) || (pair[0] == apB && pair[1] == apA)) {
            return true;
          }
        }
        return false;
      }
      return hops[apA][apB] == hop;
    }

    private List<ChannelConstraint> buildConstraints(int hop, int accessPointOffset) {
      List<double[]> scored = new ArrayList<>();
      for (int a = 0; a < radios.size(); ++a) {
        for (int b = a + 1; b < radios.size(); ++b) {
          Radio radioA = radios.get(a);
          Radio radioB = radios.get(b);
          if (!(radioA.planned || radioB.planned) || !isPair(a, b, hop)) {
            continue;
          }
          double distance = radioA.distanceTo(radioB);
          // Radios on one access point have no interference value, so closer radios score as
          // stronger; below MIN_RSSI the distance keeps weaker pairs ordered.
          double rssi = hop == 0 ? -distance : interference(radioA, radioB);
          if (rssi < MIN_RSSI) {
            rssi = MIN_RSSI - distance;
          }
          int minSeparation = (bandwidthOf(radioA) + bandwidthOf(radioB)) / 2 + accessPointOffset - 25;
          scored.add(new double[] { a, b, minSeparation, rssi });
        }
      }
      // Strongest pairs first.
      scored.sort((p, q) -> Double.compare(q[3], p[3]));
      List<ChannelConstraint> result = new ArrayList<>(scored.size());
      for (double[] entry : scored) {
        result.add(new ChannelConstraint((int) entry[0], (int) entry[1], (int) entry[2]));
      }
      return result;
    }
  }

  /**
   * Interference power in milliwatts that a radio receives from the other radios of its band,
   * each weighted by the spectral overlap of their 20 MHz channels (1 on the same channel, 0 at
   * 20 MHz apart or more).
   */
  private static double overlapInterferenceMw(List<Radio> bandRadios, int[] channels, int receiver) {
    double total = 0.0;
    Radio to = bandRadios.get(receiver);
    for (int i = 0; i < bandRadios.size(); ++i) {
      if (i == receiver) {
        continue;
      }
      int separation = Math.abs(FacadeFrequencyPolicy.getCenterFrequencyMHz(channels[i])
          - FacadeFrequencyPolicy.getCenterFrequencyMHz(channels[receiver]));
      double overlap = Math.max(0.0, 1.0 - separation / 20.0);
      if (overlap > 0.0) {
        total += overlap * Math.pow(10.0, estimateRssi(bandRadios.get(i), to) / 10.0);
      }
    }
    return total;
  }

  /**
   * The optimization criteria value of a floor is the overlapping interference (in milliwatts)
   * that its radios receive; lower is better.
   */
  private static final class FloorStatistics implements FloorOptimizationRunStatistics {
    private final RunStatistics run;
    double before;
    double after;
    final Map<Integer, Double> gains = new HashMap<>();

    FloorStatistics(RunStatistics run) {
      this.run = run;
    }

    /**
     * Channels are planned for all floors at once, so a floor reports the delays of the run.
     */
    @Override
    public double getOptimizationDelayMs() {
      return run.getOptimizationDelayMs();
    }

    @Override
    public double getOptimizationCriteriaValueBeforeOptimization() {
      return before;
    }

    @Override
    public double getOptimizationCriteriaValueAfterOptimization() {
      return after;
    }

    @Override
    public int getWorkstepCount() {
      return run.getWorkstepCount();
    }

    @Override
    public double getOptimizationDelayMs(int workstepId) {
      return run.getOptimizationDelayMs(workstepId);
    }

    @Override
    public double getOptimizationGain(int workstepId) {
      return gains.getOrDefault(workstepId, 0.0);
    }
  }

  /**
   * One workstep per band; its gain is the drop of the band's overlapping interference.
   */
  private static final class RunStatistics implements OptimizationRunStatistics {
    long delayMs;
    final List<Long> delays = new ArrayList<>();
    final List<Double> gains = new ArrayList<>();
    final Map<Long, FloorStatistics> floors = new HashMap<>();

    void addWorkstep(long stepDelayMs, List<Radio> bandRadios, int[] before, int[] after) {
      double gain = 0.0;
      for (int i = 0; i < bandRadios.size(); ++i) {
        double valueBefore = overlapInterferenceMw(bandRadios, before, i);
        double valueAfter = overlapInterferenceMw(bandRadios, after, i);
        FloorStatistics floor = floors.computeIfAbsent(bandRadios.get(i).floor.getFloorId(),
            k -> new FloorStatistics(this));
        floor.before += valueBefore;
        floor.after += valueAfter;
        floor.gains.merge(delays.size(), valueBefore - valueAfter, Double::sum);
        gain += valueBefore - valueAfter;
      }
      delays.add(stepDelayMs);
      gains.add(gain);
    }

    @Override
    public double getOptimizationDelayMs() {
      return delayMs;
    }

    @Override
    public double getOptimizationDelayMs(int workStepID) {
      return delays.get(workStepID);
    }

    @Override
    public int getWorkstepCount() {
      return delays.size();
    }

    @Override
    public FloorOptimizationRunStatistics getStatsForFloor(long floorId) {
      return floors.get(floorId);
    }
  }

  @Override
  public OptimizationRunStatistics getStatsForPreviousRun() {
    return statistics;
  }

  /**
   * Radio id to suggested channel number for the planned radios; empty before calculate.
   */
  @Override
  public Map getChannelSuggestionForPreviousRun() {
    return channelSuggestion;
  }
}
