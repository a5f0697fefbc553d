package com.sellenia.sitesurvey.model;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.event.ObservableList;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointReplacementInfo;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointRepository;
import com.sellenia.sitesurvey.model.antenna.AntennaType;
import com.sellenia.sitesurvey.model.antenna.AntennaTypeRepository;
import com.sellenia.sitesurvey.model.building.BuildingRepository;
import com.sellenia.sitesurvey.model.building.FloorRepository;
import com.sellenia.sitesurvey.model.building.FloorTypeRepository;
import com.sellenia.sitesurvey.model.granularity.GranularityConfigurationRepository;
import com.sellenia.sitesurvey.model.infrared.InfraredTransmitterRepository;
import com.sellenia.sitesurvey.model.map.projection.AlignmentAxisRepository;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.requirements.PositioningRequirementsModel;
import com.sellenia.sitesurvey.model.requirements.RequirementRepository;
import com.sellenia.sitesurvey.model.settings.Settings;
import com.sellenia.sitesurvey.model.survey.DefaultSurveyRepository;
import com.sellenia.sitesurvey.model.walls.WallPointRepository;
import com.sellenia.sitesurvey.model.walls.WallSegmentRepository;
import com.sellenia.sitesurvey.model.walls.WallTypeRepository;
import com.sellenia.sitesurvey.model.zone.ZoneRepository;
import com.sellenia.sitesurvey.project.idmanager.IdManager;
import com.sellenia.survey.model.map.DefaultMapRepository;
import com.sellenia.survey.repository.RootIdManager;
import com.sellenia.wifi.Card;

/**
 * The whole model of a site survey project: the repositories of maps, access points, surveys,
 * walls, rails, zones, buildings and requirements, the settings and notes, and one dirty flag
 * telling whether anything changed since the project was last saved or opened.
 */
public interface SiteSurveyDomain {

  DefaultMapRepository getMapRepository();

  CompositeAccessPointRepository getCompositeAccessPointRepository();

  AccessPointsGroup getMyAccessPointsGroup();

  DefaultSurveyRepository getSurveyRepository();

  void setSurveyRepository(DefaultSurveyRepository surveyRepository);

  ZoneRepository getZoneRepository();

  RailModel getRailModel();

  RootIdManager getRootIdManager();

  PositioningRequirementsModel getPositioningRequirements();

  GranularityConfigurationRepository getGranularityConfigurationRepository();

  RequirementRepository getRequirementsRepository();

  /** The card whose signal scale the other cards are normalized to. */
  Card getNormalizationReferenceCard();

  Settings getSettings();

  AlignmentAxisRepository getAlignmentAxisRepository();

  BuildingRepository getBuildingRepository();

  ObservableList<AccessPointReplacementInfo> getAccessPointReplacementInfos();

  FloorTypeRepository getFloorTypeRepository();

  FloorRepository getFloorRepository();

  WallPointRepository getWallPointRepository();

  WallTypeRepository getWallTypeRepository();

  WallSegmentRepository getWallSegmentRepository();

  IdManager<AntennaType> getAntennaTypeIdManager();

  AntennaTypeRepository getAntennaTypeRepository();

  ProjectNotes getProjectNotes();

  InfraredTransmitterRepository getInfraredTransmitterRepository();

  /** Empties every repository and restores the default settings. */
  void clear();

  boolean isDirty();

  void setDirty();

  void setNotDirty();

  /** The listener is told whenever the dirty flag changes. */
  void addDirtynessListener(UpdateListener listener);
}
