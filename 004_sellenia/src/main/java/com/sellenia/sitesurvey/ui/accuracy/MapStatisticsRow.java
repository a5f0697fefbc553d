/*
 * Immutable statistics for one map and survey pair, built from raw metre and percent doubles and
 * stored as Length and Percentage values. A null map or survey, named by ALL_MAPS and ALL_SURVEYS,
 * marks a row aggregated over all maps or all surveys. Such rows report a null name for that part
 * and count as summary rows.
 */
package com.sellenia.sitesurvey.ui.accuracy;

import com.sellenia.fraction.Percentage;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.physics.Length;

public class MapStatisticsRow {
  /**
   * Both constants are null, so comparing against them is a plain null check.
   */
  public static final Survey ALL_SURVEYS = null;
  public static final Map ALL_MAPS = null;
  private final Length avgError;
  private final Length errorPercentile90;
  private final Percentage mapAccuracyPercentage;
  private final Percentage zoneAccuracyPercentage;
  private final Map map;
  private final Survey survey;
  private final Percentage rejectedPercentage;
  private final Length errorPercentile95;

  public MapStatisticsRow(Map map, Survey survey, 
      double errorPercentile90InMeters, 
      double errorPercentile95InMeters, 
      double avgErrorInMeters, 
      double mapAccuracyPercentage,
      double zoneAccuracyPercentage, 
      double rejectedPercentage) {
    this.map = map;
    this.survey = survey;
    // The inputs are in metres, so 1.5 becomes a Length of 1.5 metres whatever unit the view later
    // displays.
    this.avgError = Length.metres(avgErrorInMeters);
    this.errorPercentile90 = Length.metres(errorPercentile90InMeters);
    this.errorPercentile95 = Length.metres(errorPercentile95InMeters);
    // The values are passed to fromPercents as given, with no scaling here.
    this.mapAccuracyPercentage = Percentage.fromPercents(mapAccuracyPercentage);
    this.zoneAccuracyPercentage = Percentage.fromPercents(zoneAccuracyPercentage);
    this.rejectedPercentage = Percentage.fromPercents(rejectedPercentage);
  }

  public String getMapName() {
    if (map == ALL_MAPS) {
      return null;
    }
    return map.getName();
  }

  public Length get95PercentileError() {
    return this.errorPercentile95;
  }

  public Length get90PercentileError() {
    return this.errorPercentile90;
  }

  public Length getAverageError() {
    return this.avgError;
  }

  public Percentage getMapAccuracyPercentage() {
    return this.mapAccuracyPercentage;
  }

  public Percentage getZoneAccuracyPercentage() {
    return this.zoneAccuracyPercentage;
  }

  public Percentage getRejectedHypothesisPercentage() {
    return rejectedPercentage;
  }

  public String getSurveyName() {
    if (survey == ALL_SURVEYS) {
      return null;
    }
    return survey.getName();
  }

  public boolean isSummaryRow() {
    // True for every per-map all-surveys row and for any all-maps row.
    return map == ALL_MAPS || survey == ALL_SURVEYS;
  }

}
