/*
 * Builds the accuracy summary rows shown for maps and surveys. Each public method picks a set of
 * surveys (one survey, a given list, or every test survey from the repository) and hands it to the
 * statistics service. It then copies the first statistics result into a MapStatisticsRow. The row
 * is labelled with the given map and survey, or with the ALL_MAPS / ALL_SURVEYS markers when it
 * covers more than one.
 */
package com.sellenia.sitesurvey.ui.accuracy;

import com.sellenia.commons.specification.Specification;
import com.sellenia.commons.specification.Specifications;
import com.sellenia.positioning.analysis.PositioningAccuracyStatistics;
import com.sellenia.sitesurvey.heatmap.updater.AccuracyStatisticsService;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.SurveyByMapSpecification;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.model.survey.TestSurveySpecification;
import com.sellenia.survey.model.map.Map;

import java.util.Arrays;
import java.util.List;

public class MapStatisticsRowFactory {
  private final AccuracyStatisticsService accuracyStatisticsService;
  private final SurveyRepository surveyRepository;
  
  public MapStatisticsRowFactory(AccuracyStatisticsService accuracyStatisticsService, SurveyRepository surveyRepository) {
    this.accuracyStatisticsService = accuracyStatisticsService;
    this.surveyRepository = surveyRepository;
  }
  
  public MapStatisticsRow createAllMapsAllSurveysStatisticsRow() {
    // The totals row covers every survey matching TestSurveySpecification, whatever map it belongs
    // to, so both labels are the shared markers.
    return createStatisticsRow(MapStatisticsRow.ALL_MAPS, MapStatisticsRow.ALL_SURVEYS, analyze(listAllTestSurveys()));
  }
  
  public MapStatisticsRow createSurveyStatisticsRow(Map map, Survey survey) {
    // A single survey is wrapped in a one-element list, because the service only accepts a list.
    return createSurveyStatisticsRow(map, survey, analyze(Arrays.asList(survey)));
  }
  
  public MapStatisticsRow createAllSurveysStatisticsRow(Map map, List<Survey> surveys) {
    return createStatisticsRow(map, MapStatisticsRow.ALL_SURVEYS, analyze(surveys));
  }
  
  
  /**
   * Combines the map filter and the test-survey filter with AND, so a survey must pass both to be
   * listed.
   */
  public List<Survey> listAllTestingSurveysOnMap(Map map) {
    return surveyRepository.listAll(testSurveysOnMap(map));
  }
  
  
  /**
   * Keeps only element 0 of the array the service returns; any further entries are dropped.
   */
  private PositioningAccuracyStatistics analyze(List<Survey> surveys) {
    PositioningAccuracyStatistics[] stats = accuracyStatisticsService.analyzeSurveys(surveys);
    return stats[0];
  }
  
  private List<Survey> listAllTestSurveys() {
    return surveyRepository.listAll(testSurveys());
  }
  
  private MapStatisticsRow createSurveyStatisticsRow(Map map, Survey survey, PositioningAccuracyStatistics singleSurveyStatistics) {
    return createStatisticsRow(map, survey, singleSurveyStatistics);
  }
  
  /**
   * The six figures are read from the statistics and passed straight into the row unchanged.
   */
  private MapStatisticsRow createStatisticsRow(Map map, Survey survey, PositioningAccuracyStatistics statistics) {
    double errorPercentile90 = statistics.get90PercentileError();
    double errorPercentile95 = statistics.get95PercentileError();
    double avgError = statistics.getAverageError();
    double zoneAccuracy = statistics.getCorrectZonePercentage();
    double mapAccuracy = statistics.getCorrectMapPercentage();
    double rejectedPercentage = statistics.getRejectedPercentage();
    // The constructor takes map accuracy before zone accuracy, which is the reverse of the order
    // they are read above. Keep the arguments matched to the constructor's parameters rather than
    // to these locals.
    return new MapStatisticsRow(map, survey, errorPercentile90, errorPercentile95, avgError, mapAccuracy, zoneAccuracy, rejectedPercentage);
  }
  

  private static Specification<Survey> testSurveysOnMap(Map map) {
    return Specifications.and(new SurveyByMapSpecification(map), testSurveys());
  }

  private static TestSurveySpecification testSurveys() {
    return new TestSurveySpecification();
  }

}
