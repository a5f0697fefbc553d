/*
 * Tracks whether the positioning system is ready for the selected heatmap type, using two pieces
 * of state: which model service was built (none, per map or full) and whether a slow
 * initialization ran. Each type's needs come from a PositioningSystemRequirement annotation on its
 * class. An initializer consults canBeInitializedWithFastMode and
 * canBeInitializedWithFilteredModelService, builds accordingly, then calls
 * markModelServiceAsCreated and markPosSysAsInitialized. Domain repository, settings, rail model,
 * granularity, extrapolation and initialization mode changes, and map or building switches, reset
 * that state and notify listeners. Analysis and zone similarity requests instead force a full,
 * slow rebuild.
 */
package com.sellenia.sitesurvey.heatmap;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.heatmap.mode.VisualizationInitializationMode;
import com.sellenia.sitesurvey.heatmap.type.HeatmapType;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.building.Building;
import com.sellenia.sitesurvey.model.building.Floor;
import com.sellenia.sitesurvey.model.building.NullBuilding;
import com.sellenia.sitesurvey.model.granularity.AdjustableGranularityPolicy;
import com.sellenia.sitesurvey.model.map.projection.AlignmentAxis;
import com.sellenia.sitesurvey.model.requirements.Requirement;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.walls.WallSegment;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.selection.ObjectSelection;
import com.sellenia.survey.model.entity.Entity;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.NullMap;
import com.sellenia.survey.repository.RepositoryListener;
import com.sellenia.visualization.VisualizationVariables;

import org.apache.log4j.Logger;

public class PosSysInitializationState
{
  
  /**
   * NONE means nothing usable is built; PER_MAP satisfies only types annotated as per-map; FULL
   * satisfies every type.
   */
  public enum ModelServiceType
  {
    FULL,
    PER_MAP,
    NONE
  }
  
  private final static Logger LOGGER = Logger.getLogger(PosSysInitializationState.class);
  private ModelServiceType usedModelServiceType = ModelServiceType.NONE;
  private HeatmapType lastSelectedType;
  private final SiteSurveyDomain domain;
  private UpdateSupport updateSupport;
  private final VisualizationInitializationMode visualizationInitializationMode;
  /**
   * True only when markPosSysAsInitialized ran while fast mode was refused; every invalidation
   * clears it.
   */
  private boolean slowInitializationPerformed = false;
  /**
   * Set by analysis or zone similarity requests and cleared only by markPosSysAsInitialized. While
   * it is set, fast and filtered initialization are both refused; invalidation leaves it
   * untouched.
   */
  private boolean fullPosSysRequested;
  private final AdjustableGranularityPolicy granularityPolicy;
  private final ObjectSelection<VisualizationVariables.ExtrapolationMode> extrapolationModeSelection;
  /**
   * Null-object initial values let mapSelected compare with equals without null checks.
   */
  private Building currentBuilding = NullBuilding.INSTANCE;
  private Map lastSelectedMap = NullMap.INSTANCE;

  public PosSysInitializationState(SiteSurveyDomain domain, 
      VisualizationInitializationMode visualizationInitializationMode,
      AdjustableGranularityPolicy granularityPolicy,
      ObjectSelection<VisualizationVariables.ExtrapolationMode> extrapolationModeSelection)
  {
    this.domain = domain;
    this.visualizationInitializationMode = visualizationInitializationMode;
    this.granularityPolicy = granularityPolicy;
    this.extrapolationModeSelection = extrapolationModeSelection;
    this.updateSupport = new UpdateSupport();
    
    initalizeListeners();
  }
  
  public boolean isReady()
  {
    // Nothing selected yet counts as ready.
    if (this.lastSelectedType == null)
    {
      return true;
    }
    return isReadyForType(lastSelectedType);
  }

  /**
   * Both conditions must hold. For example, a type annotated PER_MAP with fast init allowed is
   * ready once any model service exists, while an unannotated type needs a FULL service and a
   * completed slow initialization.
   */
  private boolean isReadyForType(HeatmapType type)
  {
    boolean isModelServiceOfRightType = false;
    boolean isPosSystemInitializedInRightMode = false;

    if (isFilterable(type))
    {
      isModelServiceOfRightType =  usedModelServiceType != ModelServiceType.NONE;
    }
    else
    {
      isModelServiceOfRightType = usedModelServiceType == ModelServiceType.FULL;
    }
    
    if (canBeInitializedWithFastMode(type))
    {
      isPosSystemInitializedInRightMode = true;
    }
    else
    {
      isPosSystemInitializedInRightMode = slowInitializationPerformed;
    }
    
    return isModelServiceOfRightType && isPosSystemInitializedInRightMode;
  }

  /**
   * The type is recorded even when the system is ready. State is reset and listeners are notified
   * only when the current state cannot serve the type, so switching to a type with equal or weaker
   * needs keeps what was built.
   */
  public void heatmapTypeSelected(HeatmapType type)
  {
    this.lastSelectedType = type;
    if (!isReadyForType(type))
    {
      markPosSysAsInvalidated();
    }
  }
  
  /**
   * The only method that notifies invalidation listeners; it notifies even when the state was
   * already NONE.
   */
  private void markPosSysAsInvalidated()
  {
    usedModelServiceType =  ModelServiceType.NONE;
    slowInitializationPerformed = false;
    this.updateSupport.stateUpdated();
  }

  private boolean isFilterable(HeatmapType type)
  {
    PositioningSystemRequirement annotation = getPositioningSystemAnnotation(type);
    if (annotation == null)
    {
      return false;
    }
    return annotation.modelServiceType() == ModelServiceType.PER_MAP;
  }

  private PositioningSystemRequirement getPositioningSystemAnnotation(
      HeatmapType type)
  {
    // The annotation is read from the runtime class of the object returned by getType().
    // getAnnotation yields null when that class is unannotated, and both callers then answer
    // false.
    type = type.getType();
    return type.getClass().getAnnotation(PositioningSystemRequirement.class);
  }

  private boolean canBeInitializedWithFastMode(HeatmapType type)
  {
    PositioningSystemRequirement annotation = getPositioningSystemAnnotation(type);
    if (annotation == null)
    {
      return false;
    }
    return annotation.fastInitAllowed();
  }
  
  /**
   * The initialization mode, the absence of a full request and the selected type's annotation must
   * all allow fast mode. A type must have been selected first, since lastSelectedType is passed on
   * to getType().
   */
  public boolean canBeInitializedWithFastMode()
  {
    if (!visualizationInitializationMode.isFastInitAllowed())
    {
      return false;
    }
    if (fullPosSysRequested)
    {
      return false;
    }
    return canBeInitializedWithFastMode(lastSelectedType);
  }
  
  /**
   * Same gates as fast mode, but checks the mode's map filtering flag and whether the selected
   * type is per-map.
   */
  public boolean canBeInitializedWithFilteredModelService()
  {
    if (!visualizationInitializationMode.isMapFilteringAllowed())
    {
      return false;
    }
    if (fullPosSysRequested)
    {
      return false;
    }
    return isFilterable(this.lastSelectedType);
  }

  /**
   * Reselecting the same map does nothing. A new map invalidates when the service was built per
   * map, and separately when the map belongs to a different building. A full service therefore
   * survives map changes within one building, while a per-map service on a building change
   * invalidates, and notifies listeners, twice.
   */
  public void mapSelected(Map map)
  {
    if (map.equals(this.lastSelectedMap))
    {
      return;
    }
    lastSelectedMap = map;
    if (isModelServiceCreatedPerMap())
    {
      markPosSysAsInvalidated();
    }
    Building building = domain.getBuildingRepository().buildingForMap(map);
    if (!building.equals(currentBuilding))
    {
      currentBuilding = building;
      markPosSysAsInvalidated();
    }
  }

  public void addPosSysInvalidationListener(UpdateListener listener)
  {
    this.updateSupport.addUpdateListener(listener);
  }

  private boolean isModelServiceCreatedPerMap()
  {
    return usedModelServiceType == ModelServiceType.PER_MAP;
  }
  
  /**
   * Runs from the constructor, so listeners are registered as soon as the object exists; each one
   * holds a reference to this object.
   */
  private void initalizeListeners()
  {
    enableDataInvalidationWhenSurveysChange();
    enableDataInvalidationWhenZonesChange();
    enableDataInvalidationWhenMapsChange();
    enableDataInvalidationWhenRailModelChanges();
    enableDataInvalidationWhenRailWidthChanges();
    enableDataInvalidationWhenRequirementsChange();
    enableDataInvalidationWhenAccessPointsChange();
    enableDataInvalidationWhenWallsChange();
    enableDataInvalidationWhenBuildingChanges();
    enableDataInvalidationWhenFloorsChange();
    enableDataInvalidationWhenAlignmentAxesChange();
    
    enableDataInvalidationWhenVisualizationInitializationModeChanges();
    enableDataInvalidationWhenGranularityChanges();
    enableDataInvalidationWhenExtrapolationModeChanges();
  }
  
  private void enableDataInvalidationWhenExtrapolationModeChanges()
  {
    this.extrapolationModeSelection.addSelectionUpdateListener(new UpdateListener()
    {
      @Override
      public void stateUpdated()
      {
        markPosSysAsInvalidated();
      }
    });
  }

  private void enableDataInvalidationWhenGranularityChanges()
  {
    this.granularityPolicy.addUpdateListener(new UpdateListener()
    {
      @Override
      public void stateUpdated()
      {
        markPosSysAsInvalidated();
      }
    });
  }

  private void enableDataInvalidationWhenVisualizationInitializationModeChanges()
  {
    this.visualizationInitializationMode.addUpdateListener(new UpdateListener()
    {
      @Override
      public void stateUpdated()
      {
        markPosSysAsInvalidated();
      }
    });
  }

  private void enableDataInvalidationWhenRequirementsChange()
  {
    domain.getRequirementsRepository().addListener(new RepositoryListener<Requirement>()
    {
      @Override
      public void elementAdded(Requirement addedElement)
      {
        markPosSysAsInvalidated();
      }

      @Override
      public void elementRemoved(Requirement removedElement)
      {
        markPosSysAsInvalidated();
      }

      @Override
      public void elementUpdated(Requirement updatedElement, String property)
      {
        // Only updates whose property is exactly "adapter" invalidate; a null property is ignored.
        if (property != null && property.equals("adapter"))
        {
          markPosSysAsInvalidated();
        }
      }
    });

  }

  private void enableDataInvalidationWhenAlignmentAxesChange()
  {
    RepositoryListener<AlignmentAxis> listener = createRepositoryListener();
    domain.getAlignmentAxisRepository().addListener(listener);
  }

  private void enableDataInvalidationWhenAccessPointsChange()
  {
    RepositoryListener<CompositeAccessPoint> listener = createRepositoryListener();
    domain.getCompositeAccessPointRepository().addListener(listener);
  }

  private void enableDataInvalidationWhenRailModelChanges()
  {
    domain.getRailModel().addUpdateListener(new UpdateListener()
    {
      
      @Override
      public void stateUpdated()
      {
        markPosSysAsInvalidated();
      }
    });
  }
  
  /**
   * Any settings update invalidates, not only changes to rail width.
   */
  private void enableDataInvalidationWhenRailWidthChanges()
  {
    domain.getSettings().addUpdateListener(new UpdateListener()
    {
      
      @Override
      public void stateUpdated()
      {
        markPosSysAsInvalidated();
      }
    });
  }

  private void enableDataInvalidationWhenMapsChange()
  {
    RepositoryListener<Map> mapRepositoryListener = createRepositoryListener();
    domain.getMapRepository().addListener(mapRepositoryListener);
    
  }

  private void enableDataInvalidationWhenZonesChange()
  {
    RepositoryListener<Zone> zoneRepositoryListener = createRepositoryListener();
    domain.getZoneRepository().addListener(zoneRepositoryListener);
  }

  private void enableDataInvalidationWhenSurveysChange()
  {
    RepositoryListener<Survey> listener = createRepositoryListener();
    domain.getSurveyRepository().addListener(listener);
  }
  
  private void enableDataInvalidationWhenWallsChange()
  {
    RepositoryListener<WallSegment> listener = createRepositoryListener();
    domain.getWallSegmentRepository().addListener(listener);
    
  }

  private void enableDataInvalidationWhenBuildingChanges()
  {
    RepositoryListener<Building> listener = createRepositoryListener();
    domain.getBuildingRepository().addListener(listener);
  }
  
  private void enableDataInvalidationWhenFloorsChange()
  {
    RepositoryListener<Floor> listener = createRepositoryListener();
    domain.getFloorRepository().addListener(listener);
  }

  /**
   * Shared listener for entity repositories: any add, remove or update invalidates, whatever its
   * update info.
   */
  private <T extends Entity> RepositoryListener<T> createRepositoryListener()
  {
    return new RepositoryListener<T>()
    {

      @Override
      public void elementAdded(T addedElement)
      {
        markPosSysAsInvalidated();
      }

      @Override
      public void elementRemoved(T removedElement)
      {
        markPosSysAsInvalidated();
      }

      @Override
      public void elementUpdated(T updatedElement, String updateInfo)
      {
        markPosSysAsInvalidated();
      }
    };
  }

  /**
   * Call after the model service is built and before markPosSysAsInitialized, which clears
   * fullPosSysRequested. The recorded kind is re-derived from the current flags, not passed in.
   */
  protected void markModelServiceAsCreated()
  {
    if (canBeInitializedWithFilteredModelService())
    {
      LOGGER.debug("ModelService has been created per map");
      usedModelServiceType = ModelServiceType.PER_MAP;
    }
    else
    {
      LOGGER.debug("ModelService has been creted fully");
      usedModelServiceType = ModelServiceType.FULL;
    }
  }

  protected void markPosSysAsInitialized()
  {
    // Order matters: the slow flag is computed while fullPosSysRequested is still set, so a full
    // request refuses fast mode and the run counts as slow. Clearing the request first could
    // record that run as fast.
    slowInitializationPerformed = !canBeInitializedWithFastMode();
    fullPosSysRequested = false;
  }
  
  public boolean analysisRequested()
  {
    return fullPosSysRequested();
  }

  public boolean zoneSimilarityRequested()
  {
    return fullPosSysRequested();
  }

  /**
   * Returns false when a full service and a slow initialization already exist. Otherwise it
   * records the request and resets state, without notifying listeners, and returns true. Example:
   * after a per-map fast run the first call returns true and sets NONE; after the following full
   * slow run it returns false.
   */
  private boolean fullPosSysRequested()
  {
    if (usedModelServiceType == ModelServiceType.FULL && slowInitializationPerformed)
    {
      return false;
    }
    
    fullPosSysRequested = true;
    usedModelServiceType = ModelServiceType.NONE;
    slowInitializationPerformed = false;
    return true;
  }

  /**
   * Public entry that forces a reset and notifies listeners.
   */
  public void invalidate()
  {
    markPosSysAsInvalidated();
  }
  
  protected boolean isPropagationAllowed()
  {
    // Every extrapolation mode other than RAW allows propagation.
    return extrapolationModeSelection.getSelectedObject()
        != VisualizationVariables.ExtrapolationMode.RAW;
  }
  
  /**
   * Each call returns a new adapter that delegates to this state, so it reflects later changes
   * rather than a snapshot.
   */
  public PositioningSystemInitializationAdvisor getPositioningSystemInitializationAdvisor()
  {
    return new PositioningSystemInitializationAdvisor()
    {
      
      @Override
      public boolean fastInitializationModeAllowed()
      {
        return PosSysInitializationState.this.canBeInitializedWithFastMode();
      }
      
      @Override
      public void markPositioningSystemAsInitialized()
      {
        PosSysInitializationState.this.markPosSysAsInitialized();
      }
    };
  }

}
