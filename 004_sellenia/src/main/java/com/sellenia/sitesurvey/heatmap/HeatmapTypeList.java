/*
 * Builds the catalogue of heatmap types offered to the user, plus two selections over them: one
 * for site survey work and one for positioning work. The constructor creates every type once and
 * wires it to the detailed, smooth or zone visualization mode and to the shared options model. It
 * appends the positioning types to the flat list only when FeatureManager reports their feature
 * enabled at construction time. The two selections hold fixed lists that ignore features and share
 * instances with the flat list, so the signal strength type is one object in all three.
 */
package com.sellenia.sitesurvey.heatmap;

import com.sellenia.sitesurvey.heatmap.mode.VisualizationMode;
import com.sellenia.sitesurvey.heatmap.mode.VisualizationModes;
import com.sellenia.sitesurvey.heatmap.options.VisualizationOptionsModel;
import com.sellenia.sitesurvey.heatmap.type.CalibrationQualityHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.DataRateHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.EmptyHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.EvaluationHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.HeatmapType;
import com.sellenia.sitesurvey.heatmap.type.InterferenceHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.LocationAccuracyHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.LocationQualityHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.NetworkHealthHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.NetworkIssuesHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.NumberOfAccessPointsHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.SignalStrengthHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.SignalToNoiseHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.SpatialSimilarityHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.StrongestAccessPointHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.ZoneAccuracyHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.locationCoverage.LocationCoverageHeatmapType;
import com.sellenia.sitesurvey.heatmap.updater.VisualizationUpdater;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointRepository;
import com.sellenia.sitesurvey.model.requirements.RequirementsService;
import com.sellenia.sitesurvey.project.idmanager.IdManager;
import com.sellenia.sitesurvey.selection.BaseObjectSelection;
import com.sellenia.sitesurvey.selection.MeasurementSelection;
import com.sellenia.sitesurvey.selection.ObjectSelection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HeatmapTypeList
{
  /**
   * Flat list returned by getHeatmapTypes, fixed once the constructor finishes: the empty type
   * first, then the eight standard types, then whichever positioning types had their feature
   * enabled.
   */
  private final List<HeatmapType> typeList;
  private final VisualizationUpdater updater;
  private final VisualizationMode detailedMode;
  private final VisualizationMode smoothMode;
  private final VisualizationMode zoneMode;
  /**
   * Set once to the signal strength type; getDefaultHeatmapType may still return the empty type
   * instead.
   */
  private HeatmapType defaultHeatmapType;
  private VisualizationOptionsModel optionsModel;
  private final MeasurementSelection measurementSelection;
  private EmptyHeatmapType emptyHeatmapType;
  private BaseObjectSelection<HeatmapType> siteSurveyHeatmapTypeSelection;
  private BaseObjectSelection<HeatmapType> positioningHeatmapTypeSelection;
  private final CompositeAccessPointRepository compositeAccessPointRepository;
  
  /**
   * Every type is built eagerly here; later feature changes do not rebuild or extend anything.
   */
  public HeatmapTypeList(VisualizationUpdater updater,
      VisualizationModes modes,
      VisualizationOptionsModel visualizationOptionsModel,
      RequirementsService requirementsService,
      CompositeAccessPointRepository accessPointRepository,
      MeasurementSelection measurementSelection,
      IdManager<AccessPoint> radioIdManager)
  {
    this.updater = updater;
    this.compositeAccessPointRepository = accessPointRepository;
    this.measurementSelection = measurementSelection;
    this.detailedMode = modes.getDetailedVisualizationMode();
    this.smoothMode = modes.getSmoothVisualizationMode();
    this.zoneMode = modes.getZoneVisualizationMode();
    this.optionsModel = visualizationOptionsModel;

    // Filled completely as a local and only assigned to the field at the end of the constructor.
    List<HeatmapType> typeList = new ArrayList<>();

    // Standard visualizations.
    emptyHeatmapType = new EmptyHeatmapType();
    // Added first, so the empty type leads the flat list whatever features are enabled.
    typeList.add(emptyHeatmapType);
    // Standard types are wrapped in EvaluationHeatmapType with a label string. Network health and
    // network issues use the detailed mode and also take the requirements service; the other six
    // use the smooth mode.
    HeatmapType dataRate =
        new EvaluationHeatmapType("Data Rate Visualization",
            new DataRateHeatmapType(smoothMode, optionsModel));
    
    HeatmapType interference =
        new EvaluationHeatmapType("Interference Visualization",
        new InterferenceHeatmapType(smoothMode, optionsModel));

    HeatmapType networkHealth =
        new EvaluationHeatmapType("Network Health Visualization",
        new NetworkHealthHeatmapType(detailedMode, optionsModel, requirementsService));

    HeatmapType networkIssues =
        new EvaluationHeatmapType("Network Issues Visualization",
        new NetworkIssuesHeatmapType(detailedMode, optionsModel, requirementsService));

    HeatmapType numberOfAccessPoints =
        new EvaluationHeatmapType("Overlap Visualization",
        new NumberOfAccessPointsHeatmapType(smoothMode, optionsModel));

    HeatmapType signalStrength =
        new EvaluationHeatmapType("Signal Strength Visualization",
        new SignalStrengthHeatmapType(smoothMode, optionsModel));
    HeatmapType signalToNoise =
        new EvaluationHeatmapType("Signal To Noise Visualization Feature",
        new SignalToNoiseHeatmapType(smoothMode, optionsModel));
    // Only the strongest access point type receives the access point repository, the radio id
    // manager and the measurement selection.
    HeatmapType strongestAccessPoint =
        new EvaluationHeatmapType("Strongest Access Point Visualization",
        new StrongestAccessPointHeatmapType(
            smoothMode, optionsModel, compositeAccessPointRepository, radioIdManager,
            this.measurementSelection));
    // The order of these adds is the order of the standard types in the flat list after the empty
    // type.
    typeList.add(dataRate);
    typeList.add(interference);
    typeList.add(networkHealth);
    typeList.add(networkIssues);
    typeList.add(numberOfAccessPoints);
    typeList.add(signalStrength);
    typeList.add(signalToNoise);
    typeList.add(strongestAccessPoint);

    this.defaultHeatmapType = signalStrength;

    // Positioning visualizations, listed only when their feature is enabled.
    HeatmapType calibrationQuality =
        new CalibrationQualityHeatmapType(detailedMode, optionsModel);
    HeatmapType locationAccuracy =
        new LocationAccuracyHeatmapType(detailedMode, optionsModel);
    HeatmapType locationCoverage =
        new LocationCoverageHeatmapType(smoothMode, optionsModel);
    HeatmapType locationQuality =
        new LocationQualityHeatmapType(detailedMode, optionsModel);
    HeatmapType zoneAccuracy =
        new ZoneAccuracyHeatmapType(detailedMode, optionsModel);
    // Zone similarity is the only type built through a factory method, and the only one given the
    // updater and the zone mode.
    HeatmapType zoneSimilarity =
        SpatialSimilarityHeatmapType.createZoneSimilarityHeatmapType(
            this.updater, this.zoneMode);

    // The positioning types are created unconditionally above so that the positioning selection
    // can reference them, but addFeature lists them only if enabled. For example, with only
    // Location Coverage enabled, the flat list ends with strongestAccessPoint followed by
    // locationCoverage.
    addFeature(typeList, "Calibration Quality", calibrationQuality);
    addFeature(typeList, "Location Accuracy Visualization", locationAccuracy);
    addFeature(typeList, "Location Coverage Visualization", locationCoverage);
    addFeature(typeList, "Location Quality Visualization", locationQuality);
    addFeature(typeList, "Zone Accuracy Visualization", zoneAccuracy);
    addFeature(typeList, "Zone Similarity Visualization", zoneSimilarity);

    // Fixed-size list holding exactly the nine standard types, the empty type first.
    List<HeatmapType> siteSurveyHeatmapTypes  = 
        Arrays.asList(emptyHeatmapType, dataRate, interference, networkHealth, networkIssues,
        numberOfAccessPoints, signalStrength, signalToNoise, strongestAccessPoint);
    this.siteSurveyHeatmapTypeSelection = 
        new BaseObjectSelection<>(siteSurveyHeatmapTypes, defaultHeatmapType);
    
    // Mixes the six positioning types with the empty type and three standard instances
    // (numberOfAccessPoints, signalStrength, strongestAccessPoint), whether or not the positioning
    // features are enabled.
    List<HeatmapType> positioningHeatmapTypes = 
        Arrays.asList(emptyHeatmapType, calibrationQuality, locationAccuracy, locationCoverage, 
            locationQuality, numberOfAccessPoints, signalStrength, strongestAccessPoint, 
            zoneAccuracy, zoneSimilarity);
    // Both selections receive defaultHeatmapType, which is present in both of their lists.
    this.positioningHeatmapTypeSelection = 
        new BaseObjectSelection<>(positioningHeatmapTypes, defaultHeatmapType);

    this.typeList = typeList;
  }
  
  /**
   * The feature is checked on every call rather than at construction. If Signal Strength
   * Visualization is disabled, the empty type is returned even though both selections were given
   * signal strength.
   */
  public HeatmapType getDefaultHeatmapType()
  {
    if (FeatureManager.getInstance().isDisabled("Signal Strength Visualization"))
    {
      return emptyHeatmapType;
    }
    
    return defaultHeatmapType;
  }

  /**
   * Returns a fresh ArrayList on each call, so callers can change the result without touching
   * typeList.
   */
  public List<HeatmapType> getHeatmapTypes()
  {
    return new ArrayList<>(typeList);
  }
  
  /**
   * Returns the stored selection itself, so every caller shares one selection object.
   */
  public ObjectSelection<HeatmapType> getSiteSurveyHeatmapTypeSelection()
  {
    return this.siteSurveyHeatmapTypeSelection;
  }
  
  public ObjectSelection<HeatmapType> getPositioningHeatmapTypeSelection()
  {
    return this.positioningHeatmapTypeSelection;
  }
  
  /**
   * Static helper that mutates the passed list. Because it runs only from the constructor, a
   * feature enabled later does not add its type.
   */
  private static void addFeature(List<HeatmapType> typeList, String featureName,
      HeatmapType heatmapType)
  {
    if (FeatureManager.getInstance().isEnabled(featureName))
    {
      typeList.add(heatmapType);
    }
  }

}
