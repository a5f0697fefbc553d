package com.sellenia.sitesurvey.service.accesspoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.domainlanguage.time.TimePoint;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.commons.specification.FixedBooleanSpecification;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.AccessPointsGroup;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointType;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointRepository;
import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.DefaultSimulatedAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.IAccessPointMeasurementGroup;
import com.sellenia.sitesurvey.model.accesspoint.NonUndoableRadioGroup;
import com.sellenia.sitesurvey.model.accesspoint.RadioGroup;
import com.sellenia.sitesurvey.model.accesspoint.RadioType;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.grouping.DefaultMeasurementGrouper;
import com.sellenia.sitesurvey.model.accesspoint.grouping.GroupingLogicFactory;
import com.sellenia.sitesurvey.model.accesspoint.grouping.MeasurementGrouper;
import com.sellenia.sitesurvey.model.antenna.AntennaType;
import com.sellenia.sitesurvey.model.antenna.AntennaTypeRepository;
import com.sellenia.sitesurvey.model.survey.DefaultSurveyRepository;
import com.sellenia.sitesurvey.selection.BaseObjectSelection;
import com.sellenia.sitesurvey.selection.MeasurementSelection;
import com.sellenia.sitesurvey.selection.MutableOptionsObjectSelection;
import com.sellenia.sitesurvey.ui.accesspoint.WlanBandOption;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.repository.FilteredRepositoryProxy;
import com.sellenia.survey.repository.RepositoryListener;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.Network;
import com.sellenia.wifi.WlanBand;

/**
 * The access points of the project as the user works with them: planning new ones, assigning
 * measurements from surveys to radios, the user's own access points ("my" group), the current
 * selection, the filter of the access point list, joining and freezing, and the antenna and access
 * point type choices for planning.
 */
public class AccessPointService {

  /** Whether an access point radio was measured or planned (simulated). */
  public enum AccessPointTypeCode {
    MEASURED, SIMULATED;

    public boolean matches(AccessPoint radio) {
      return radio.isSimulated() == (this == SIMULATED);
    }
  }

  /** The access point type whose radio the user configures by hand (one 802.11g radio). */
  public static final AccessPointType CUSTOM_ACCESSPOINT_TYPE = new AccessPointType("Custom", "",
      new RadioType(WlanBand.G, AntennaType.omnidirectional()));

  private final CompositeAccessPointRepository compositeAccessPointRepository;
  private final AntennaTypeRepository antennaTypeRepository;
  private final AccessPointsGroup myAccessPointsGroup;
  private final DefaultSurveyRepository surveyRepository;
  private final GroupingLogicFactory groupingLogicFactory = new GroupingLogicFactory();
  private final RadioGroup selectedAccessPointsGroup;
  private final GroupMeasurementSelection myAccessPointSelection;
  private final GroupMeasurementSelection selectedAccessPointSelection;
  private final BaseObjectSelection<AntennaType> antennaTypeSelection = new BaseObjectSelection<AntennaType>();
  private final BaseObjectSelection<AccessPointType> accessPointTypeSelection;
  private final DefaultSimulatedAccessPoint prototypeSimulatedAccessPoint = new DefaultSimulatedAccessPoint();
  private final CompositeAccessPoint prototypeCompositeAccessPoint = new CompositeAccessPoint();
  private final FilteredRepositoryProxy<CompositeAccessPoint> filteredRepository;
  private Specification<AccessPoint> filter = FixedBooleanSpecification.alwaysMatch();

  public AccessPointService(CompositeAccessPointRepository compositeAccessPointRepository,
      AntennaTypeRepository antennaTypeRepository, AccessPointsGroup myAccessPointsGroup,
      DefaultSurveyRepository surveyRepository) {
    this.compositeAccessPointRepository = compositeAccessPointRepository;
    this.antennaTypeRepository = antennaTypeRepository;
    this.myAccessPointsGroup = myAccessPointsGroup;
    this.surveyRepository = surveyRepository;
    this.selectedAccessPointsGroup = new NonUndoableRadioGroup(compositeAccessPointRepository);
    this.myAccessPointSelection = new GroupMeasurementSelection("My access points") {
      @Override
      public Specification<AccessPointMeasurement> getSpecification() {
        return AccessPointService.this.myAccessPointsGroup.createAccessPointMeasurementSpecification();
      }
    };
    myAccessPointsGroup.addUpdateListener(myAccessPointSelection);
    this.selectedAccessPointSelection = new GroupMeasurementSelection("Selected access points") {
      @Override
      public Specification<AccessPointMeasurement> getSpecification() {
        return selectedAccessPointsGroup.createAccessPointMeasurementSpecification();
      }
    };
    selectedAccessPointsGroup.addUpdateListener(selectedAccessPointSelection);
    this.accessPointTypeSelection = new BaseObjectSelection<AccessPointType>(
        new ArrayList<AccessPointType>(Collections.singletonList(CUSTOM_ACCESSPOINT_TYPE)), CUSTOM_ACCESSPOINT_TYPE);
    this.prototypeCompositeAccessPoint.addRadio(prototypeSimulatedAccessPoint);
    this.filteredRepository = new FilteredRepositoryProxy<CompositeAccessPoint>(compositeAccessPointRepository);
    refreshAntennaTypeOptions();
  }

  /**
   * A measurement selection over a group; it tells its listeners when the group changes.
   */
  private abstract static class GroupMeasurementSelection implements MeasurementSelection, UpdateListener {
    private final UpdateSupport updateSupport = new UpdateSupport();
    private final String name;

    GroupMeasurementSelection(String name) {
      this.name = name;
    }

    @Override
    public void stateUpdated() {
      updateSupport.stateUpdated();
    }

    @Override
    public String getHTMLDescription() {
      return "<html>" + name + "</html>";
    }

    @Override
    public void addUpdateListener(UpdateListener listener) {
      updateSupport.addUpdateListener(listener);
    }

    @Override
    public void removeUpdateListener(UpdateListener listener) {
      updateSupport.removeUpdateListener(listener);
    }

    @Override
    public String toString() {
      return name;
    }
  }

  // ------------------------------------------------------------------ repositories and groups

  public CompositeAccessPointRepository getCompositeAccessPointRepository() {
    return compositeAccessPointRepository;
  }

  public AccessPointsGroup getMyAccessPointsGroup() {
    return myAccessPointsGroup;
  }

  public GroupingLogicFactory getGroupingLogicFactory() {
    return groupingLogicFactory;
  }

  public List<CompositeAccessPoint> getAllCompositeAccessPoints() {
    return compositeAccessPointRepository.listAll();
  }

  public MeasurementSelection getMyAccessPointSelection() {
    return myAccessPointSelection;
  }

  public MeasurementSelection getSelectedAccessPointSelection() {
    return selectedAccessPointSelection;
  }

  // ------------------------------------------------------------------ selection

  public RadioGroup getSelectedAccessPointsGroup() {
    return selectedAccessPointsGroup;
  }

  /**
   * The access points that own the selected radios.
   */
  public Set<CompositeAccessPoint> getSelectedAccessPoints() {
    Set<CompositeAccessPoint> result = new LinkedHashSet<CompositeAccessPoint>();
    for (AccessPoint radio : selectedAccessPointsGroup.listMembers()) {
      if (radio.getOwner() != null) {
        result.add(radio.getOwner());
      }
    }
    return result;
  }

  /**
   * Selects exactly the radios that match the specification.
   */
  public void replaceSelectionByMatchingAccessPoints(Specification<AccessPoint> specification) {
    List<AccessPoint> radios = new ArrayList<AccessPoint>();
    for (Iterator<AccessPoint> iter = compositeAccessPointRepository.findAllRadios(specification); iter.hasNext();) {
      radios.add(iter.next());
    }
    selectedAccessPointsGroup.replaceMembers(radios);
  }

  public void clearSelection() {
    selectedAccessPointsGroup.removeAll();
  }

  /**
   * Selects the radios that are the sources of the measurements.
   */
  public void selectByAccessPointMeasurements(List<AccessPointMeasurement> measurements) {
    Set<AccessPoint> radios = new LinkedHashSet<AccessPoint>();
    for (AccessPointMeasurement measurement : measurements) {
      AccessPoint radio = compositeAccessPointRepository.findRadioFor(measurement);
      if (radio != null) {
        radios.add(radio);
      }
    }
    selectedAccessPointsGroup.replaceMembers(radios);
  }

  /** Editing planned settings is possible when only simulated radios are selected. */
  public boolean isEditingPossibleOnSelection() {
    List<AccessPoint> selected = selectedAccessPointsGroup.listMembers();
    if (selected.isEmpty()) {
      return false;
    }
    for (AccessPoint radio : selected) {
      if (!radio.isSimulated()) {
        return false;
      }
    }
    return true;
  }

  /** Joining needs radios of at least two access points selected. */
  public boolean isJoinPossibleOnSelection() {
    return getSelectedAccessPoints().size() >= 2;
  }

  /**
   * Moves the radios of all selected access points into the first one and removes the others. The
   * joined access point keeps the first one's name and position.
   */
  public void joinSelectedAccessPoints() {
    List<CompositeAccessPoint> selected = new ArrayList<CompositeAccessPoint>(getSelectedAccessPoints());
    if (selected.size() < 2) {
      return;
    }
    CompositeAccessPoint target = selected.get(0);
    for (CompositeAccessPoint other : selected.subList(1, selected.size())) {
      boolean wasMine = myAccessPointsGroup.contains(other);
      for (AccessPoint radio : other.getAccessPoints()) {
        other.removeRadio(radio);
        target.addRadio(radio);
      }
      compositeAccessPointRepository.remove(other);
      if (wasMine && !myAccessPointsGroup.contains(target)) {
        myAccessPointsGroup.add(target);
      }
    }
    selectedAccessPointsGroup.replaceMembers(target.getAccessPoints());
  }

  /** Freezing is possible when only measured radios that are not frozen yet are selected. */
  public boolean isFreezePossibleOnSelection() {
    List<AccessPoint> selected = selectedAccessPointsGroup.listMembers();
    if (selected.isEmpty()) {
      return false;
    }
    for (AccessPoint radio : selected) {
      if (radio.isSimulated() || radio.isFrozen()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Freezes the measured radio: its measurements are replaced, in the radio and in the surveys, by
   * frozen copies with the current time, so that measurements of the same BSSIDs recorded later
   * form a radio of their own.
   */
  public void freezeAccessPoint(DefaultAccessPoint radio) {
    if (radio.isFrozen()) {
      return;
    }
    TimePoint now = TimePoint.from(System.currentTimeMillis());
    java.util.Map<AccessPointMeasurement, AccessPointMeasurement> replacements =
        new HashMap<AccessPointMeasurement, AccessPointMeasurement>();
    List<AccessPointMeasurement> measurements = radio.listAccessPointMeasurements();
    for (AccessPointMeasurement measurement : measurements) {
      replacements.put(measurement, measurement.freeze(now));
    }
    for (AccessPointMeasurement measurement : measurements) {
      radio.removeMeasurement(measurement);
    }
    for (AccessPointMeasurement measurement : measurements) {
      radio.addMeasurement(replacements.get(measurement));
    }
    surveyRepository.replaceAccessPointMeasurements(replacements);
  }

  // ------------------------------------------------------------------ filter

  /**
   * The filtered repository announces the access points that enter or leave the filter. One that
   * undo puts back arrives empty and gets its radios right after, so it counts as matching.
   */
  public void setFilter(Specification<AccessPoint> filter) {
    this.filter = filter == null ? FixedBooleanSpecification.<AccessPoint>alwaysMatch() : filter;
    filteredRepository.setFilter(accessPoint -> accessPoint.getAccessPoints().isEmpty() || passesFilter(accessPoint));
  }

  private boolean passesFilter(CompositeAccessPoint accessPoint) {
    for (AccessPoint radio : accessPoint.getAccessPoints()) {
      if (filter.matches(radio)) {
        return true;
      }
    }
    return false;
  }

  /**
   * The radios that pass the filter.
   */
  public List<AccessPoint> getAccessPoints() {
    List<AccessPoint> result = new ArrayList<AccessPoint>();
    for (Iterator<AccessPoint> iter = compositeAccessPointRepository.findAllRadios(filter); iter.hasNext();) {
      result.add(iter.next());
    }
    return result;
  }

  /**
   * How many access points pass the filter, of how many.
   */
  public FilteredCardinality getFilteredCardinality() {
    int visible = 0;
    List<CompositeAccessPoint> all = compositeAccessPointRepository.listAll();
    for (CompositeAccessPoint accessPoint : all) {
      if (passesFilter(accessPoint)) {
        visible++;
      }
    }
    return new FilteredCardinality(visible, all.size());
  }

  /**
   * The listener hears of access points as they enter or leave the filter, by a change of the
   * repository or of the filter, and of every update.
   */
  public void addFilteredAccessPointRepositoryListener(RepositoryListener<CompositeAccessPoint> listener) {
    filteredRepository.addRepositoryListener(listener);
  }

  public void resetSelectionToFilteredAccessPoints() {
    selectedAccessPointsGroup.replaceMembers(getAccessPoints());
  }

  public List<Network> listAllNetworks() {
    Set<Network> networks = new LinkedHashSet<Network>();
    for (CompositeAccessPoint accessPoint : compositeAccessPointRepository.listAll()) {
      networks.addAll(accessPoint.listNetworks());
    }
    List<Network> result = new ArrayList<Network>(networks);
    Collections.sort(result);
    return result;
  }

  public List<Channel> listUsedChannels() {
    Set<Channel> channels = new java.util.TreeSet<Channel>();
    for (Iterator<AccessPoint> iter = compositeAccessPointRepository.findAllRadios(); iter.hasNext();) {
      iter.next().appendChannels(channels);
    }
    return new ArrayList<Channel>(channels);
  }

  public List<WlanBandOption> listUsedBandOptions() {
    Set<WlanBand> bands = new java.util.TreeSet<WlanBand>();
    for (Iterator<AccessPoint> iter = compositeAccessPointRepository.findAllRadios(); iter.hasNext();) {
      bands.add(iter.next().getBandChannel().getBand());
    }
    List<WlanBandOption> result = new ArrayList<WlanBandOption>();
    for (WlanBand band : bands) {
      result.add(new WlanBandOption(band));
    }
    return result;
  }

  public List<AccessPointTypeCode> listUsedAccessPointTypes() {
    Set<AccessPointTypeCode> codes = new java.util.TreeSet<AccessPointTypeCode>();
    for (Iterator<AccessPoint> iter = compositeAccessPointRepository.findAllRadios(); iter.hasNext();) {
      codes.add(iter.next().isSimulated() ? AccessPointTypeCode.SIMULATED : AccessPointTypeCode.MEASURED);
    }
    return new ArrayList<AccessPointTypeCode>(codes);
  }

  // ------------------------------------------------------------------ measurements

  /**
   * Puts the measurement into the measured radio the grouping logics in use choose, or into a new
   * access point of its own.
   */
  public CompositeAccessPoint assignToAccessPoint(AccessPointMeasurement measurement) {
    MeasurementGrouper grouper = new DefaultMeasurementGrouper(compositeAccessPointRepository, groupingLogicFactory);
    IAccessPointMeasurementGroup group = grouper.suggestGroup(measurement);
    if (group != null) {
      group.addMeasurement(measurement);
      if (group instanceof AccessPoint && ((AccessPoint) group).getOwner() != null) {
        return ((AccessPoint) group).getOwner();
      }
      return compositeAccessPointRepository.findOwnerOf((AccessPoint) group);
    }
    CompositeAccessPoint accessPoint = CompositeAccessPoint.withMeasurements(measurement);
    compositeAccessPointRepository.add(accessPoint);
    return accessPoint;
  }

  public void assignToAccessPoints(Iterator<AccessPointMeasurement> measurements) {
    while (measurements.hasNext()) {
      assignToAccessPoint(measurements.next());
    }
  }

  /**
   * Removes the measurement from the radio; an emptied radio leaves its access point, and an
   * emptied access point leaves the repository.
   */
  public void removeMeasurementFromRadio(DefaultAccessPoint radio, AccessPointMeasurement measurement) {
    radio.removeMeasurement(measurement);
    if (radio.measurementCount() > 0) {
      return;
    }
    CompositeAccessPoint owner = radio.getOwner();
    if (owner == null) {
      return;
    }
    owner.removeRadio(radio);
    if (owner.getAccessPoints().isEmpty()) {
      compositeAccessPointRepository.remove(owner);
    }
  }

  /** Whether some measured radio holds more than one BSSID, i.e. measurements were grouped. */
  public boolean nonTrivialGroupingsExist() {
    for (Iterator<DefaultAccessPoint> iter = compositeAccessPointRepository.findAllMeasuredRadios(); iter.hasNext();) {
      if (iter.next().listBssIdValues().size() > 1) {
        return true;
      }
    }
    return false;
  }

  /**
   * Removes access points that hold no radios, and gives every radio found without an owner one.
   */
  public void ensureAllRadiosHaveAccessPoints() {
    for (CompositeAccessPoint accessPoint : compositeAccessPointRepository.listAll()) {
      if (accessPoint.getAccessPoints().isEmpty()) {
        compositeAccessPointRepository.remove(accessPoint);
        continue;
      }
      for (AccessPoint radio : accessPoint.getAccessPoints()) {
        if (radio.getOwner() != accessPoint) {
          radio.setOwner(accessPoint);
        }
      }
    }
  }

  // ------------------------------------------------------------------ positions and maps

  /** Removes every access point placed on the map. */
  public void removeAccessPoints(Map map) {
    for (CompositeAccessPoint accessPoint : compositeAccessPointRepository.listAll()) {
      if (map.includes(accessPoint.getPosition())) {
        compositeAccessPointRepository.remove(accessPoint);
      }
    }
  }

  public void deleteCompositeAccessPointFromMap(CompositeAccessPoint accessPoint) {
    compositeAccessPointRepository.remove(accessPoint);
  }

  /**
   * Clears the positions of the measured access points; planned ones keep theirs.
   */
  public void resetAllAccessPointLocations() {
    for (CompositeAccessPoint accessPoint : compositeAccessPointRepository.listAll()) {
      if (!accessPoint.isSimulated()) {
        accessPoint.clearPosition();
      }
    }
  }

  // ------------------------------------------------------------------ planning

  public SimulatedAccessPoint getPrototypeSimulatedAccessPoint() {
    return prototypeSimulatedAccessPoint;
  }

  public CompositeAccessPoint getPrototypeCompositeAccessPoint() {
    return prototypeCompositeAccessPoint;
  }

  /**
   * Places a planned access point with a copy of the prototype radio at the position.
   */
  public CompositeAccessPoint newSimulatedAccessPoint(Position position) {
    CompositeAccessPoint accessPoint = CompositeAccessPoint.withRadio(prototypeSimulatedAccessPoint.copy());
    return place(accessPoint, position);
  }

  /**
   * Places a planned access point at the position: with the radios of the selected access point
   * type, or copies of the prototype's radios for the custom type.
   */
  public CompositeAccessPoint newCompositeAccessPoint(Position position) {
    AccessPointType type = accessPointTypeSelection.getSelectedObject();
    CompositeAccessPoint accessPoint;
    if (type == null || type == CUSTOM_ACCESSPOINT_TYPE) {
      accessPoint = new CompositeAccessPoint();
      accessPoint.copyRadiosFrom(prototypeCompositeAccessPoint.getAccessPoints());
    } else {
      accessPoint = CompositeAccessPoint.withRadios(type.createRadios());
      accessPoint.setName(type.toString());
    }
    return place(accessPoint, position);
  }

  private CompositeAccessPoint place(CompositeAccessPoint accessPoint, Position position) {
    accessPoint.setPosition(position);
    compositeAccessPointRepository.add(accessPoint);
    if (accessPoint.getName().length() == 0) {
      accessPoint.setName("AP-" + accessPoint.getId().toLong());
    }
    return accessPoint;
  }

  // ------------------------------------------------------------------ antenna and access point types

  public MutableOptionsObjectSelection<AntennaType> getAntennaTypeSelection() {
    return antennaTypeSelection;
  }

  public MutableOptionsObjectSelection<AccessPointType> getAccessPointTypeSelection() {
    return accessPointTypeSelection;
  }

  /**
   * The types offered: the custom type first, then the given ones.
   */
  public void setAccessPointTypes(List<AccessPointType> types) {
    List<AccessPointType> options = new ArrayList<AccessPointType>();
    options.add(CUSTOM_ACCESSPOINT_TYPE);
    options.addAll(types);
    accessPointTypeSelection.setOptions(options);
  }

  public List<AntennaType> listAntennas() {
    return new ArrayList<AntennaType>(antennaTypeRepository.listAll());
  }

  public void addAntenna(AntennaType antennaType) {
    if (!antennaTypeRepository.contains(antennaType)) {
      antennaTypeRepository.add(antennaType);
    }
    refreshAntennaTypeOptions();
  }

  public AntennaType getDefaultAntennaType() {
    return antennaTypeRepository.getDefaultAntennaType();
  }

  /**
   * Makes the antenna type the default of the repository and selects it for planning.
   */
  public void setDefaultAntennaType(AntennaType antennaType) {
    antennaTypeRepository.setDefaultAntennaType(antennaType);
    refreshAntennaTypeOptions();
    if (antennaType != null) {
      antennaTypeSelection.select(antennaType);
      prototypeSimulatedAccessPoint.setAntenna(antennaType);
    }
  }

  private void refreshAntennaTypeOptions() {
    antennaTypeSelection.setOptions(listAntennas());
  }
}
